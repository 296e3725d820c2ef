/*
 * Passes combat that involves a player to that player's bound Fibi, and filters the Fibi's own
 * sword hits. Three lowest-priority listeners feed into alert: the player attacking an entity,
 * damage whose source entity is a player, and a mob switching its target to a player. alert looks
 * up the bound Fibi through FeiBaJiubiEffect and asks it to assist the owner against that target.
 * A highest-priority listener cancels Fibi damage against victims it must not hit. A
 * lowest-priority death listener lets the Fibi react to kills it scored.
 */
package com.taldalix.event;

import com.taldalix.config.FibiConfig;
import com.taldalix.entity.FibiEntity;
import com.taldalix.specialeffects.FeiBaJiubiEffect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "taldalix")
public final class FibiCombatHandler {
    private FibiCombatHandler() {}

    private static void alert(Player owner, LivingEntity target) {
        if (owner.m_9236_().f_46443_) return;
        FibiEntity fibi = FeiBaJiubiEffect.getBoundFibi(owner);
        // Both checks must pass: a Fibi is found by getBoundFibi, but it is only told to assist
        // when ownsBinding also confirms the binding belongs to this owner.
        if (fibi != null && FeiBaJiubiEffect.ownsBinding(owner, fibi)) fibi.assistOwner(owner, target);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void playerAttack(AttackEntityEvent event) {
        if (event.getTarget() instanceof LivingEntity target) alert(event.getEntity(), target);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void playerDamage(LivingAttackEvent event) {
        // Nothing here removes repeats, so alert can run for the same owner and target from
        // several of these listeners in one exchange; assistOwner receives every call.
        if (event.getSource().m_7639_() instanceof Player owner) alert(owner, event.getEntity());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void enemyTargetsPlayer(LivingChangeTargetEvent event) {
        if (event.getEntity() instanceof Mob enemy && event.getNewTarget() instanceof Player owner) {
            alert(owner, enemy);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void companionSwordDamage(LivingAttackEvent event) {
        if (!(event.getSource().m_7639_() instanceof FibiEntity fibi)) return;
        LivingEntity victim = event.getEntity();
        // A victim is valid when it is the Fibi's own m_5448_ target. It is also valid when it is
        // a mob whose m_5448_ is the Fibi itself, or is the player whose UUID equals the Fibi's
        // blade owner id. For example, a mob aiming at the owner counts even while the Fibi
        // targets something else.
        boolean validTarget = victim == fibi.m_5448_()
                || (victim instanceof Mob mob && (mob.m_5448_() == fibi
                || mob.m_5448_() instanceof Player owner && owner.m_20148_().equals(fibi.getBladeOwnerId())));
        // Running at highest priority means later listeners already see the hit cancelled. The hit
        // is cancelled when the victim is the blade owner, is blacklisted in FibiConfig, is
        // another Fibi, or fails the target test above.
        if (fibi.isBladeOwner(victim) || FibiConfig.isBlacklisted(victim) || victim instanceof FibiEntity || !validTarget) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void companionSwordKill(LivingDeathEvent event) {
        if (event.getSource().m_7639_() instanceof FibiEntity fibi) {
            // Lowest priority, so the Fibi reacts only after other death listeners have run.
            fibi.celebrateSwordKill(event.getEntity());
        }
    }

}
