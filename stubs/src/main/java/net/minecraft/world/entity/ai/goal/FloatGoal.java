// Stand-in for Minecraft's FloatGoal: claims JUMP; the stand-in world has no water, so it never starts.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP));
    }

    @Override public boolean m_8036_() { return mob.m_9236_().isFluid(mob.blockPosition()); }
    @Override public void m_8037_() { mob.m_5997_(0, 0.04, 0); }
}
