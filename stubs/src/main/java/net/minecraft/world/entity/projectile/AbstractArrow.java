// Stand-in for Minecraft's AbstractArrow: falls under gravity, damages what it hits and pushes it back by its knockback as vanilla does.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private int knockback;
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public int m_150123_() { return knockback; }
    public void setKnockback(int knockback) { this.knockback = knockback; }

    @Override
    public void m_8119_() {
        if (!isNoGravity()) m_20256_(m_20184_().m_82520_(0, -0.05, 0));
        super.m_8119_();
        // Removed on landing; vanilla arrows stick in the block.
        if (m_20096_()) m_146870_();
    }

    @Override
    protected void onHitEntity(LivingEntity target) {
        float damage = (float) Math.ceil(m_20184_().length() * baseDamage);
        if (target.m_6469_(DamageSource.projectile(this, getOwner()), damage) && knockback > 0) {
            double resistance = Math.max(0.0, 1.0 - target.m_21133_(Attributes.f_22278_));
            Vec3 push = m_20184_().m_82542_(1.0, 0.0, 1.0).m_82541_().m_82490_(knockback * 0.6 * resistance);
            if (push.m_82556_() > 0.0) target.m_5997_(push.x, 0.1, push.z);
        }
        // Removed even when no damage is dealt; vanilla's arrow bounces off then.
        m_146870_();
    }
}
