/*
 * Registers the "jiubi" slash art. Its function ignores the entity passed in and always returns
 * the id of ComboStateRegistry.JIUBI, so using the art always leads to that combo state.
 */
package com.taldalix.registry;

import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

//九尾必杀
public class SlashArtsRegistry {
    public static final DeferredRegister<SlashArts> SLASH_ARTS = DeferredRegister.create(SlashArts.REGISTRY_KEY,"taldalix");
    // 九尾必杀
    public static final RegistryObject<SlashArts> JIUBI = SLASH_ARTS.register("jiubi",
            () -> new SlashArts(e -> ComboStateRegistry.JIUBI.getId()));
}
