/*
 * Registers FeiBaJiubiEffect as the SlashBlade special effect fei_ba_jiubi. The constructor
 * reference serves as the supplier, so the effect instance is created when the register fires, not
 * when this class loads.
 */
package com.taldalix.registry;

import com.taldalix.specialeffects.FeiBaJiubiEffect;

import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class SpecialEffectsRegistry {
    private SpecialEffectsRegistry() {}

    public static final DeferredRegister<SpecialEffect> SPECIAL_EFFECTS =
            DeferredRegister.create(SpecialEffect.REGISTRY_KEY, "taldalix");

    public static final RegistryObject<SpecialEffect> FEI_BA_JIUBI =
            SPECIAL_EFFECTS.register("fei_ba_jiubi", FeiBaJiubiEffect::new);
}
