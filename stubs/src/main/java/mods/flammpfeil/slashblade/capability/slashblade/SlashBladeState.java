// Stand-in for SlashBlade's blade state: the data of one blade and its combo steps; a full charge runs the blade's slash art.
package mods.flammpfeil.slashblade.capability.slashblade;

import java.util.List;

import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds one blade's data and drives its combo. updateComboSeq stamps the world time and runs the
 * new state's click action. progressCombo moves to the current state's next, and an unregistered
 * id falls back to the next of none. A charge of 9 or more ticks with a registered slash art
 * enters the state that art returns, while 8 ticks does nothing.
 */
public class SlashBladeState implements ISlashBladeState {
    private static final int FULL_CHARGE_TICKS = 9;
    private String translationKey = "";
    private List<ResourceLocation> specialEffects = List.of();
    private ResourceLocation slashArts;
    private float baseAttackModifier;
    private int colorCode, killCount, targetEntityId = -1;
    private ResourceLocation comboSeq = ComboStateRegistry.NONE.getId();
    private long lastActionTime;

    public SlashBladeState copy() {
        SlashBladeState copy = new SlashBladeState();
        copy.define(translationKey, specialEffects, slashArts, baseAttackModifier, colorCode);
        copy.killCount = killCount;
        copy.targetEntityId = targetEntityId;
        copy.comboSeq = comboSeq;
        copy.lastActionTime = lastActionTime;
        return copy;
    }

    public void define(String translationKey, List<ResourceLocation> specialEffects, ResourceLocation slashArts, float baseAttack, int color) {
        this.translationKey = translationKey;
        this.specialEffects = List.copyOf(specialEffects);
        this.slashArts = slashArts;
        this.baseAttackModifier = baseAttack;
        this.colorCode = color;
    }

    public String getTranslationKey() { return translationKey; }
    public boolean hasSpecialEffect(ResourceLocation effect) { return specialEffects.contains(effect); }
    public int getKillCount() { return killCount; }
    public void setKillCount(int kills) { killCount = kills; }
    public float getBaseAttackModifier() { return baseAttackModifier; }
    public int getColorCode() { return colorCode; }
    public Entity getTargetEntity(Level level) { return targetEntityId < 0 ? null : level.m_6815_(targetEntityId); }
    public void setTargetEntityId(int id) { targetEntityId = id; }
    public int getTargetEntityId() { return targetEntityId; }
    public ResourceLocation getComboSeq() { return comboSeq; }
    public void setComboSeq(ResourceLocation combo) { comboSeq = combo; }
    public long getLastActionTime() { return lastActionTime; }
    public void setLastActionTime(long time) { lastActionTime = time; }
    public int getFullChargeTicks(LivingEntity user) { return FULL_CHARGE_TICKS; }

    /** Sets the combo and its start time, then runs the new state's click action. */
    public void updateComboSeq(LivingEntity user, ResourceLocation combo) {
        setComboSeq(combo);
        setLastActionTime(user.m_9236_().m_46467_());
        ComboState state = ComboStateRegistry.REGISTRY.get().getValue(combo);
        if (state != null) state.clickAction(user);
    }

    /** Follows the current state's next state. */
    public void progressCombo(LivingEntity user) {
        ComboState current = ComboStateRegistry.REGISTRY.get().getValue(comboSeq);
        updateComboSeq(user, (current == null ? ComboStateRegistry.NONE.get() : current).getNext(user));
    }

    /** A full charge runs the blade's slash art, which names the combo state to enter. */
    public void doChargeAction(LivingEntity user, int chargeTicks) {
        SlashArts art = slashArts == null ? null : ForgeRegistries.get(SlashArts.REGISTRY_KEY).getValue(slashArts);
        if (chargeTicks >= FULL_CHARGE_TICKS && art != null) updateComboSeq(user, art.doArts(user));
    }
}
