// Stand-in for SlashBlade's judgement cut: a plain owned entity that stays for 20 ticks (its colour only shows in drawing).
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityJudgementCut extends Entity {
    private Entity owner;

    public EntityJudgementCut(EntityType<? extends EntityJudgementCut> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public void setOwner(Entity owner) { this.owner = owner; }
    public Entity getOwner() { return owner; }
    public void setColor(int color) {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= 20) m_146870_();
    }
}
