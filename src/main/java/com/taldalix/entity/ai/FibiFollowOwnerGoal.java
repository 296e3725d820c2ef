/*
 * Keeps a bound Fibi near her owner. It starts when the owner is more than 4 blocks away and she
 * is neither defending nor frightened, and stops within 2 blocks. Every 10 ticks it first lets
 * tryTeleportToOwner jump her over when the owner is beyond 24 blocks, and otherwise sets a new
 * path to the owner.
 */
package com.taldalix.entity.ai;

import com.taldalix.entity.FibiEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class FibiFollowOwnerGoal extends Goal {
    private static final double START_DISTANCE_SQR = 16.0;
    private static final double STOP_DISTANCE_SQR = 4.0;
    private static final double FOLLOW_SPEED = 1.1;
    private final FibiEntity fibi;
    private Player owner;
    private int recalculateTicks;

    public FibiFollowOwnerGoal(FibiEntity fibi) {
        this.fibi = fibi;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        Player candidate = this.fibi.getBladeOwner();
        if (candidate == null || this.fibi.canDefend() || this.fibi.isFrightened() || this.fibi.m_20280_(candidate) <= START_DISTANCE_SQR) {
            return false;
        }
        this.owner = candidate;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return this.owner == this.fibi.getBladeOwner() && this.owner != null && !this.fibi.canDefend() && !this.fibi.isFrightened()
                && this.fibi.m_20280_(this.owner) > STOP_DISTANCE_SQR;
    }

    @Override
    public void m_8056_() {
        this.recalculateTicks = 0;
    }

    @Override
    public void m_8041_() {
        this.owner = null;
        this.fibi.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        this.fibi.m_21563_().m_24960_(this.owner, 10.0f, 40.0f);
        if (--this.recalculateTicks > 0) {
            return;
        }
        this.recalculateTicks = 10;
        if (!this.fibi.tryTeleportToOwner(this.owner)) {
            this.fibi.m_21573_().m_5624_(this.owner, FOLLOW_SPEED);
        }
    }
}
