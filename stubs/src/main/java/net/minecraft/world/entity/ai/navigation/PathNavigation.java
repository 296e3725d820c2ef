// Stand-in for Minecraft's PathNavigation: straight-line walking toward a spot or an entity, no path finding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 destination;
    private Entity following;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_26519_(double x, double y, double z, double speed) {
        destination = new Vec3(x, y, z);
        following = null;
        this.speed = speed;
        return true;
    }
    /**
     * Always true here; vanilla returns false when no path is found.
     */
    public boolean m_5624_(Entity entity, double speed) {
        m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        following = entity;
        return true;
    }
    public void m_26573_() { destination = null; following = null; }
    public boolean m_26571_() { return destination == null; }

    public void tick() {
        if (destination == null) return;
        if (following != null) destination = following.m_20182_();
        Vec3 toward = destination.m_82546_(mob.m_20182_()).m_82542_(1, 0, 1);
        double distance = Math.sqrt(toward.m_82556_());
        if (distance < (following != null ? 1.0 : 0.5)) {
            m_26573_();
            return;
        }
        // Sets the velocity itself; vanilla finds a path and hands each waypoint to the move
        // control.
        double step = Math.min(distance, mob.m_21133_(Attributes.f_22279_) * speed);
        Vec3 motion = toward.m_82490_(step / distance);
        mob.m_20256_(new Vec3(motion.x, mob.m_20184_().y, motion.z));
        mob.m_146922_((float) Math.toDegrees(Math.atan2(-motion.x, motion.z)));
        mob.f_20883_ = mob.m_146908_();
    }
}
