// Stand-in for Minecraft's Mob: goals, target with LivingChangeTargetEvent, navigation, look control, sensing, melee hit.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeHooks;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final Sensing sensing = new Sensing(this);
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.f_46443_) m_8099_();
    }

    /**
     * Adds attack damage 2 where vanilla's createMobAttributes adds attack knockback and leaves
     * attack damage to subclasses.
     */
    public static AttributeSupplier.Builder m_21552_() {
        return createLivingAttributes().m_22268_(Attributes.f_22277_, 16.0).m_22268_(Attributes.f_22281_, 2.0);
    }

    protected void m_8099_() {}
    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }
    public Sensing m_21574_() { return sensing; }
    public void m_21530_() { persistenceRequired = true; }
    /** setDropChance: nothing is dropped in the stand-in, so the chance is not kept. */
    public void m_21409_(EquipmentSlot slot, float chance) {}

    public LivingEntity m_5448_() { return target; }
    public LivingEntity getTarget() { return m_5448_(); }
    public void m_6710_(LivingEntity newTarget) {
        net.minecraftforge.event.entity.living.LivingChangeTargetEvent event = ForgeHooks.onLivingChangeTarget(this, newTarget);
        if (!event.isCanceled()) target = event.getNewTarget();
    }

    /** doHurtTarget: a plain melee hit with the attack damage attribute. */
    public boolean m_7327_(Entity victim) {
        boolean hurt = victim.m_6469_(DamageSource.mobAttack(this), (float) m_21133_(Attributes.f_22281_));
        if (hurt) m_21335_(victim);
        return hurt;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) { return m_6071_(player, hand); }
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /**
     * Saves only persistence and health; vanilla's mob also saves equipment, drop chances, loot
     * pickup and leash.
     */
    public void m_7380_(CompoundTag tag) { tag.m_128379_("PersistenceRequired", persistenceRequired); tag.m_128350_("Health", m_21223_()); }
    public void m_7378_(CompoundTag tag) { persistenceRequired = tag.m_128471_("PersistenceRequired"); if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health")); }

    @Override
    protected void serverAiStep() {
        sensing.tick();
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        lookControl.tick();
    }
}
