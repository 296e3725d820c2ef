// Stand-in for SlashBlade's Untouchable: for a number of ticks every attack on the entity is cancelled.
package mods.flammpfeil.slashblade.ability;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Cancels attacks until the world time reaches the stored end tick, which is kept per entity in a
 * weak map.
 */
public final class Untouchable {
    private static final Map<LivingEntity, Long> UNTIL = new WeakHashMap<>();

    public static void setUntouchable(LivingEntity entity, int ticks) {
        UNTIL.put(entity, entity.m_9236_().m_46467_() + ticks);
    }

    public static boolean isUntouchable(LivingEntity entity) {
        return UNTIL.getOrDefault(entity, Long.MIN_VALUE) > entity.m_9236_().m_46467_();
    }

    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (isUntouchable(event.getEntity())) event.setCanceled(true);
    }
}
