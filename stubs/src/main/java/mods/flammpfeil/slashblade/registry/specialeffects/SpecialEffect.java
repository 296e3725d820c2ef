// Stand-in for SlashBlade's SpecialEffect: an effect a blade may carry, unlocked at a kill count.
package mods.flammpfeil.slashblade.registry.specialeffects;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class SpecialEffect {
    public static final ResourceKey<Registry<SpecialEffect>> REGISTRY_KEY = ResourceKey.createRegistryKey(new ResourceLocation("slashblade", "special_effect"));
    /** The kill count that unlocks it and whether it may be copied or removed; the stand-in reads none of them. */
    public SpecialEffect(int requestLevel, boolean copiable, boolean removable) {
    }
}
