// Stand-in for Minecraft's MeleeAttackGoal: chases the target and hits it in reach, once a second.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override public boolean m_8036_() { return mob.m_5448_() != null && mob.m_5448_().m_6084_(); }
    @Override public void m_8041_() { mob.m_21573_().m_26573_(); }
    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        mob.m_21573_().m_5624_(target, speed);
        // Squares the whole sum; vanilla squares only twice the mob's width, then adds the
        // target's (widths of 0.6: 3.24 here against 2.04).
        double reach = mob.getBbWidth() * 2.0 + target.getBbWidth();
        if (--cooldown <= 0 && mob.m_20280_(target) <= reach * reach) {
            cooldown = 20;
            mob.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
            mob.m_7327_(target);
        }
    }
}
