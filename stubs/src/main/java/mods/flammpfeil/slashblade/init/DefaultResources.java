// Stand-in for SlashBlade's DefaultResources: the one location the mod reads.
package mods.flammpfeil.slashblade.init;

import net.minecraft.resources.ResourceLocation;

public class DefaultResources {
    /** The piercing player motion. */
    public static ResourceLocation testPLLocation = new ResourceLocation("slashblade", "model/pa/piercing.vmd");
}
