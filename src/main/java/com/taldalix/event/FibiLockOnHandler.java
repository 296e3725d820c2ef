/*
 * Keeps a player's SlashBlade from staying locked on to a Fibi. On every player tick, and also on
 * SlashBlade's input command event once that is attached, clearTarget reads the held blade's state
 * capability. When the target resolves to a FibiEntity, it writes -1 as the target id. The input
 * event is attached by reflection through registerInputCompatibility, which tries two possible
 * class names. The tick cleanup works whether or not that call succeeds.
 */
package com.taldalix.event;

import com.taldalix.TestBlade;
import com.taldalix.entity.FibiEntity;

import java.lang.reflect.Method;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "taldalix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FibiLockOnHandler {
    private FibiLockOnHandler() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void preventLockOn(TickEvent.PlayerTickEvent event) {
        clearTarget(event.player);
    }

    // Drops the SlashBlade lock-on target when it points at a Fibi.
    private static void clearTarget(Player player) {
        ItemStack stack = player.m_21205_();
        if (!(stack.m_41720_() instanceof ItemSlashBlade)) return;
        stack.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            if (state.getTargetEntity(player.m_9236_()) instanceof FibiEntity) {
                // Writing -1 replaces the Fibi id. Because preventLockOn repeats this check every
                // tick, a lock on a Fibi lasts at most until the player's next tick.
                state.setTargetEntityId(-1);
            }
        });
    }

    public static void registerInputCompatibility() {
        // Candidate names are tried in order, stopping at the first one that registers. A missing
        // class falls through silently to the next name. A class that exists but is not an Event,
        // or has no public getEntity, is logged and the next name is still tried.
        for (String name : new String[]{
                "mods.flammpfeil.slashblade.event.InputCommandEvent",
                "mods.flammpfeil.slashblade.event.handler.InputCommandEvent"}) {
            try {
                Class<? extends Event> type = Class.forName(name).asSubclass(Event.class);
                registerInputListener(type, type.getMethod("getEntity"));
                // Returning here skips the fallback warning below, which is logged only when
                // neither name could be attached.
                return;
            } catch (ClassNotFoundException ignored) {
                // Try the next known class name.
            } catch (ReflectiveOperationException | ClassCastException failure) {
                TestBlade.LOGGER.warn("Could not attach Fibi input target cleanup to {}", name, failure);
            }
        }
        TestBlade.LOGGER.warn("SlashBlade input event unavailable; acquisition filters and tick target cleanup remain active");
    }

    private static <T extends Event> void registerInputListener(Class<T> type, Method entityGetter) {
        // The listener is added at lowest priority with receiveCancelled false, so cancelled input
        // events are skipped. The getter's result is tested with instanceof, so non-player
        // entities are ignored. A reflective failure is rethrown as IllegalStateException from
        // inside the listener.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, type, event -> {
            try {
                Object target = entityGetter.invoke(event);
                if (target instanceof Player player) clearTarget(player);
            } catch (ReflectiveOperationException failure) {
                throw new IllegalStateException("SlashBlade input event player access failed", failure);
            }
        });
    }
}
