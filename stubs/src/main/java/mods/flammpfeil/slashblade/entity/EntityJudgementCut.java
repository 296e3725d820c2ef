// Stand-in for SlashBlade's judgement cut: a plain entity that stays for 20 ticks; its owner and colour are
// not kept.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityJudgementCut extends Entity {
    public EntityJudgementCut(EntityType<? extends EntityJudgementCut> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public void setOwner(Entity owner) {}
    public void setColor(int color) {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= 20) m_146870_();
    }
}
