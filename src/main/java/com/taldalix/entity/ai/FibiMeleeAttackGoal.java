/*
 * Fibi's fight with her current target, run only while canDefend holds. Each tick she faces the
 * target and lets FibiSwordCombat.approach rush or blink toward it, repaths every 10 ticks to
 * close in on foot, and once the target is within her entity reach she strikes through m_7327_,
 * which hands the swing to FibiSwordCombat.attack.
 */
package com.taldalix.entity.ai;

import com.taldalix.entity.FibiEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraftforge.common.ForgeMod;

public class FibiMeleeAttackGoal extends Goal {
    private static final double CHASE_SPEED = 1.2;
    private final FibiEntity fibi;
    private int repathTicks;

    public FibiMeleeAttackGoal(FibiEntity fibi) {
        this.fibi = fibi;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return this.fibi.canDefend();
    }

    @Override
    public boolean m_8045_() {
        return this.fibi.canDefend();
    }

    @Override
    public void m_8056_() {
        this.repathTicks = 0;
    }

    @Override
    public void m_8041_() {
        this.fibi.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.fibi.m_5448_();
        if (target == null) {
            return;
        }
        this.fibi.m_21563_().m_24960_(target, 30.0f, 30.0f);
        this.fibi.getSwordCombat().approach(target);
        double reach = this.fibi.m_21133_(ForgeMod.ENTITY_REACH.get());
        double distance = this.fibi.m_20280_(target);
        if (--this.repathTicks <= 0 && distance > reach * reach) {
            this.repathTicks = 10;
            this.fibi.m_21573_().m_5624_(target, CHASE_SPEED);
        }
        if (distance <= reach * reach) {
            this.fibi.m_21573_().m_26573_();
            this.fibi.m_7327_(target);
        }
    }
}
