// Stand-in for SlashBlade's BladeModel: only the shared user of the blade render pass.
package mods.flammpfeil.slashblade.client.renderer.model;

import net.minecraft.world.entity.LivingEntity;

public class BladeModel {
    /** The entity whose blade is being drawn. */
    public static LivingEntity user;
}
