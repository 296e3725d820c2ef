// Stand-in for SlashBlade's blade state: what a blade stack carries and the combo calls the mod makes.
package mods.flammpfeil.slashblade.capability.slashblade;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Declares only the blade-state calls this program makes; passing a null entity stores the target
 * id -1.
 */
public interface ISlashBladeState {
    String getTranslationKey();
    boolean hasSpecialEffect(ResourceLocation effect);
    int getKillCount();
    void setKillCount(int kills);
    float getBaseAttackModifier();
    int getColorCode();
    Entity getTargetEntity(Level level);
    void setTargetEntityId(int id);
    default void setTargetEntityId(Entity entity) { setTargetEntityId(entity == null ? -1 : entity.m_19879_()); }
    int getTargetEntityId();
    ResourceLocation getComboSeq();
    void setComboSeq(ResourceLocation combo);
    long getLastActionTime();
    void setLastActionTime(long time);
    void updateComboSeq(LivingEntity user, ResourceLocation combo);
    void progressCombo(LivingEntity user);
    int getFullChargeTicks(LivingEntity user);
    void doChargeAction(LivingEntity user, int chargeTicks);
}
