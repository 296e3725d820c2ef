// Stand-in for SlashBlade's TargetSelector: the conditions its lock-on, tests and area attacks pick targets with, and the lock-on itself.
package mods.flammpfeil.slashblade.util;

import java.util.Comparator;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

public final class TargetSelector {
    public static final TargetingConditions lockon = TargetingConditions.forCombat().range(12.0).m_26888_(new AttackablePredicate());
    public static final TargetingConditions test = TargetingConditions.forCombat().m_26888_(new AttackablePredicate());
    public static final TargetingConditions areaAttack = TargetingConditions.forCombat().m_26888_(new AttackablePredicate());

    /** The stock check: alive, not spectating, not a creative player. */
    public static class AttackablePredicate implements Predicate<LivingEntity> {
        @Override
        public boolean test(LivingEntity target) {
            return target.m_6084_() && !target.m_5833_() && !(target instanceof Player player && player.m_7500_());
        }
    }

    /** The nearest entity the lock-on condition accepts, or null. */
    public static LivingEntity getLockOnTarget(LivingEntity user) {
        return user.m_9236_().m_6443_(LivingEntity.class, user.m_20191_().m_82400_(12.0), target -> lockon.test(user, target)).stream()
                .min(Comparator.comparingDouble(user::m_20280_)).orElse(null);
    }
}
