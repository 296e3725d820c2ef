/*
 * Registers the SlashBlade combo state "jiubi" in the taldalix namespace, spanning 0 to 30, with
 * priority 50, allowed in the air, at speed 1. Both its next transition and its timeout transition
 * lead to SlashBlade's "none" state. Its click action calls HexagramSlashArts.doHexagram.
 */
package com.taldalix.registry;

import com.taldalix.slasharts.HexagramSlashArts;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.registry.combo.ComboState;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ComboStateRegistry {
    public static final DeferredRegister<ComboState> COMBO_STATES = DeferredRegister.create(ComboState.REGISTRY_KEY, "taldalix");
    /**
     * The builder instance is made at class load, but only its build method is passed as the
     * supplier, so the ComboState itself is created when the register fires.
     */
    public static final RegistryObject<ComboState> JIUBI = COMBO_STATES.register("jiubi",
            ComboState.Builder.newInstance()
                    .startAndEnd(0, 30)
                    .priority(50)
                    .aerial()
                    .speed(1f)
                    .next(e -> SlashBlade.prefix("none"))
                    .nextOfTimeout(e -> SlashBlade.prefix("none"))
                    .clickAction(HexagramSlashArts::doHexagram)::build);
}
