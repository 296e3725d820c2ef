// Stand-in for Minecraft's Projectile: an owned entity that flies by its velocity and hits the first living entity in its way.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) { this.owner = owner; }
    public void setOwner(Entity owner) { m_5602_(owner); }
    public Entity getOwner() { return owner; }

    /** shoot: sets the velocity along the direction at the given speed, spread by inaccuracy. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).m_82541_().m_82520_(random.nextDouble() * 0.0075 * inaccuracy,
                random.nextDouble() * 0.0075 * inaccuracy, random.nextDouble() * 0.0075 * inaccuracy);
        m_20256_(direction.m_82490_(velocity));
        m_146922_((float) Math.toDegrees(Math.atan2(direction.x, direction.z)));
    }
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) { m_6686_(x, y, z, velocity, inaccuracy); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_() || getVehicle() != null || m_9236_().f_46443_) return;
        for (LivingEntity hit : m_9236_().m_6443_(LivingEntity.class, m_20191_(), e -> e != owner && e.m_6084_())) {
            onHitEntity(hit);
            return;
        }
    }

    protected abstract void onHitEntity(LivingEntity target);
}
