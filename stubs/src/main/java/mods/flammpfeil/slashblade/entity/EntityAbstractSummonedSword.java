// Stand-in for SlashBlade's summoned sword: a plain projectile with damage (colour, roll and delay only show in drawing) that hits the first living thing in its
// way for its damage, credited to its owner; it vanishes after 100 ticks.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class EntityAbstractSummonedSword extends Projectile {
    private double damage = 1.0;

    public EntityAbstractSummonedSword(EntityType<? extends EntityAbstractSummonedSword> type, Level level) {
        super(type, level);
    }

    public void setDamage(double damage) { this.damage = damage; }
    public double getDamage() { return damage; }
    public void setColor(int color) {}
    public void setRoll(float roll) {}
    public void setDelay(int delay) {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ > 100) m_146870_();
    }

    @Override
    protected void onHitEntity(LivingEntity target) {
        target.m_6469_(DamageSource.projectile(this, getOwner()), (float) damage);
        m_146870_();
    }
}
