// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest attackable entity of a class within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType) {
        this.mob = mob;
        this.targetType = targetType;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        // Tests on every call without line of sight; by default vanilla tries about one call in
        // ten and needs sight.
        double range = mob.m_21133_(Attributes.f_22277_);
        T nearest = mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(range),
                        e -> e != mob && e.m_6084_() && mob.m_6779_(e) && mob.m_20280_(e) <= range * range).stream()
                .min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        if (nearest == null || nearest == mob.m_5448_()) return false;
        mob.m_6710_(nearest);
        return true;
    }

    @Override public boolean m_8045_() { return mob.m_5448_() != null && mob.m_5448_().m_6084_() && mob.m_6779_(mob.m_5448_()); }
    @Override public void m_8041_() { mob.m_6710_(null); }
}
