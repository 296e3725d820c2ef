// Stand-in for Minecraft's LookControl: turns the head toward what it was asked to look at, for that tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 lookAt;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24960_(Entity entity, float maxYaw, float maxPitch) { lookAt = entity.m_146892_(); }

    public void tick() {
        if (lookAt == null) return;
        Vec3 toward = lookAt.m_82546_(mob.m_146892_());
        mob.f_20885_ = (float) Math.toDegrees(Math.atan2(-toward.x, toward.z));
        mob.m_146926_((float) -Math.toDegrees(Math.atan2(toward.y, Math.sqrt(toward.x * toward.x + toward.z * toward.z))));
        lookAt = null;
    }
}
