// Stand-in for Forge's ForgeHooks: posts the living events vanilla's damage, death and targeting flows raise.
package net.minecraftforge.common;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public final class ForgeHooks {
    /** False when a listener cancelled the attack. */
    public static boolean onLivingAttack(LivingEntity entity, DamageSource source, float amount) {
        // The amount is ignored; Forge's LivingAttackEvent also carries it.
        return !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(entity, source));
    }

    public static float onLivingHurt(LivingEntity entity, DamageSource source, float amount) {
        // Here and in onLivingDamage the source is not put in the event, unlike Forge.
        LivingHurtEvent event = new LivingHurtEvent(entity, amount);
        return MinecraftForge.EVENT_BUS.post(event) ? 0 : event.getAmount();
    }

    public static float onLivingDamage(LivingEntity entity, DamageSource source, float amount) {
        LivingDamageEvent event = new LivingDamageEvent(entity, amount);
        return MinecraftForge.EVENT_BUS.post(event) ? 0 : event.getAmount();
    }

    /** True when a listener cancelled the death. */
    public static boolean onLivingDeath(LivingEntity entity, DamageSource source) {
        return MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(entity, source));
    }

    public static LivingChangeTargetEvent onLivingChangeTarget(LivingEntity entity, LivingEntity target) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(entity, target);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }
}
