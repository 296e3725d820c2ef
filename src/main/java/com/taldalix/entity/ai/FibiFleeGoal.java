/*
 * Moves a frightened Fibi away from her threat. The goal runs while she is frightened and the
 * threat is known, and sets a new path whenever the last one ran out or the threat closed in
 * again. moveAwayImmediately is also called straight from the damage handler, so the first step
 * away starts on the same tick as the hit rather than on the next goal evaluation.
 */
package com.taldalix.entity.ai;

import com.taldalix.entity.FibiEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class FibiFleeGoal extends Goal {
    private static final double FLEE_DISTANCE = 8.0;
    private static final double FLEE_SPEED = 1.3;
    /**
     * A threat nearer than 6 blocks (36 squared) makes her pick a new spot.
     */
    private static final double SAFE_DISTANCE_SQR = 36.0;
    private final FibiEntity fibi;

    public FibiFleeGoal(FibiEntity fibi) {
        this.fibi = fibi;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return this.fibi.isFrightened() && this.fibi.getThreat() != null;
    }

    @Override
    public boolean m_8045_() {
        return this.m_8036_();
    }

    @Override
    public void m_8056_() {
        moveAwayImmediately(this.fibi, this.fibi.getThreat());
    }

    @Override
    public void m_8037_() {
        LivingEntity threat = this.fibi.getThreat();
        if (threat != null && (this.fibi.m_21573_().m_26571_() || this.fibi.m_20280_(threat) < SAFE_DISTANCE_SQR)) {
            moveAwayImmediately(this.fibi, threat);
        }
    }

    @Override
    public void m_8041_() {
        this.fibi.m_21573_().m_26573_();
    }

    /**
     * Heads 8 blocks straight away from the attacker, horizontally. When both stand on the same
     * spot there is no direction to flee along, so she runs back along her own facing instead.
     */
    public static void moveAwayImmediately(FibiEntity fibi, LivingEntity attacker) {
        if (attacker == null) {
            return;
        }
        Vec3 away = fibi.m_20182_().m_82546_(attacker.m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
        if (away.m_82556_() == 0.0) {
            double yaw = Math.toRadians(fibi.m_146908_());
            away = new Vec3(Math.sin(yaw), 0.0, -Math.cos(yaw));
        }
        Vec3 destination = fibi.m_20182_().m_82549_(away.m_82490_(FLEE_DISTANCE));
        fibi.m_21573_().m_26519_(destination.f_82479_, destination.f_82480_, destination.f_82481_, FLEE_SPEED);
    }
}
