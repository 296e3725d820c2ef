/*
 * Mod entry point that wires everything onto the mod event bus at construction: the deferred
 * registers, the config and its change listener, the network channel, and a common-setup listener.
 * Common setup runs queued work that registers lock-on input compatibility. That work also swaps
 * the lock-on, test and area-attack target filters of the SlashBlade TargetSelector for one that
 * skips FibiEntity. Apart from that one exclusion, the filter still uses the stock attackable
 * check.
 */
package com.taldalix;

import com.taldalix.config.FibiConfig;
import com.taldalix.entity.FibiEntity;
import com.taldalix.event.FibiLockOnHandler;
import com.taldalix.network.FibiNetwork;
import com.taldalix.registry.ComboStateRegistry;
import com.taldalix.registry.EntityRegistry;
import com.taldalix.registry.ItemRegistry;
import com.taldalix.registry.SlashArtsRegistry;
import com.taldalix.registry.SoundRegistry;
import com.taldalix.registry.SpecialEffectsRegistry;
import com.mojang.logging.LogUtils;

import java.util.function.Predicate;

import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(TestBlade.MOD_ID)
public class TestBlade
{
    public static final String MOD_ID = "taldalix";
    public static final Logger LOGGER = LogUtils.getLogger();
    public TestBlade()
    {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        SlashArtsRegistry.SLASH_ARTS.register(modEventBus);
        ComboStateRegistry.COMBO_STATES.register(modEventBus);
        ItemRegistry.ITEMS.register(modEventBus);
        EntityRegistry.ENTITIES.register(modEventBus);
        SoundRegistry.SOUNDS.register(modEventBus);
        SpecialEffectsRegistry.SPECIAL_EFFECTS.register(modEventBus);
        FibiConfig.register();
        // Config change events arrive on the mod bus, so the listener goes here rather than on the
        // Forge bus.
        modEventBus.addListener(FibiConfig::onConfigChanged);
        FibiNetwork.register();

        modEventBus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event)
    {
        // enqueueWork defers the lambda to run on the main thread after the parallel setup phase,
        // so the shared TargetSelector conditions are not mutated from a worker thread.
        event.enqueueWork(() -> {
            FibiLockOnHandler.registerInputCompatibility();
            TargetSelector.AttackablePredicate original = new TargetSelector.AttackablePredicate();
            // The FibiEntity check short-circuits before the original predicate runs, so a
            // FibiEntity is always rejected. Any other entity, such as a zombie, gets exactly the
            // verdict original.test gives it.
            Predicate<LivingEntity> filtered = target -> !(target instanceof FibiEntity) && original.test(target);
            // The same filtered instance is passed to all three conditions, so lock-on, test and
            // area attacks agree on which targets to skip.
            TargetSelector.lockon.m_26888_(filtered);
            TargetSelector.test.m_26888_(filtered);
            TargetSelector.areaAttack.m_26888_(filtered);
        });
    }
}
