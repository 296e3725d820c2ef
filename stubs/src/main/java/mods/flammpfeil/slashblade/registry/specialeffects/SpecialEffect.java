// Stand-in for SlashBlade's SpecialEffect: an effect a blade may carry, unlocked at a kill count.
package mods.flammpfeil.slashblade.registry.specialeffects;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class SpecialEffect {
    public static final ResourceKey<Registry<SpecialEffect>> REGISTRY_KEY = ResourceKey.createRegistryKey(new ResourceLocation("slashblade", "special_effect"));
    private final int requestLevel;
    private final boolean copiable, removable;

    public SpecialEffect(int requestLevel, boolean copiable, boolean removable) {
        this.requestLevel = requestLevel;
        this.copiable = copiable;
        this.removable = removable;
    }

    public int getRequestLevel() { return requestLevel; }
    public boolean isCopiable() { return copiable; }
    public boolean isRemovable() { return removable; }
}
