// Stand-in for Minecraft's LivingEntity: health, attributes, equipment, vanilla's hurt -> actuallyHurt -> knockback -> death flow with Forge's events.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import mods.flammpfeil.slashblade.capability.inputstate.CapabilityInputState;
import mods.flammpfeil.slashblade.capability.inputstate.IInputState;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private final Map<Attribute, Double> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final CombatTracker combatTracker = new CombatTracker();
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    private float absorption, lastHurt;
    public int invulnerableTime, hurtTime, deathTime;
    private boolean dead;
    public float f_20883_, f_20885_;
    public boolean f_20911_;
    public InteractionHand f_20912_;
    public int f_20913_;
    private float attackAnim, oAttackAnim;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.get(type);
        if (supplier != null) attributes.putAll(supplier.values());
        m_21153_(m_21233_());
        capabilities.put(CapabilityInputState.INPUT_STATE, new IInputState.InputState());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22278_, 0.0).m_22268_(Attributes.f_22279_, 0.7);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_HEALTH, 1.0F);
    }

    public double m_21133_(Attribute attribute) { return attributes.getOrDefault(attribute, attribute.defaultValue()); }
    public void setBaseAttribute(Attribute attribute, double value) { attributes.put(attribute, value); }
    public float m_21223_() { return f_19804_.m_135370_(DATA_HEALTH); }
    public float getHealth() { return m_21223_(); }
    public void m_21153_(float health) { f_19804_.m_135381_(DATA_HEALTH, Mth.m_14036_(health, 0.0F, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /**
     * No Forge heal event is posted, unlike Minecraft's heal under Forge.
     */
    public void m_5634_(float amount) { if (m_21223_() > 0) m_21153_(m_21223_() + amount); }
    public float m_6103_() { return absorption; }
    public void m_7911_(float amount) { absorption = Math.max(amount, 0.0F); }
    public CombatTracker m_21231_() { return combatTracker; }
    @Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getMainHandItem() { return m_21205_(); }

    public LivingEntity m_21188_() { return lastHurtByMob; }
    public LivingEntity getLastHurtByMob() { return m_21188_(); }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    public void m_6703_(LivingEntity attacker) { lastHurtByMob = attacker; lastHurtByMobTimestamp = f_19797_; }
    public LivingEntity m_21214_() { return lastHurtMob; }
    public LivingEntity getLastHurtMob() { return m_21214_(); }
    public int m_21215_() { return lastHurtMobTimestamp; }
    public void m_21335_(Entity victim) { if (victim instanceof LivingEntity living) { lastHurtMob = living; lastHurtMobTimestamp = f_19797_; } }

    /** canAttack: no creative or spectating players. */
    public boolean m_6779_(LivingEntity target) {
        // Difficulty is not checked; on peaceful, Minecraft refuses any player target.
        return !(target instanceof net.minecraft.world.entity.player.Player player && (player.m_7500_() || player.m_5833_()));
    }

    public void m_6674_(InteractionHand hand) { f_20911_ = true; f_20912_ = hand; f_20913_ = -1; }
    /** updateSwingTime: a swing lasts 6 ticks. */
    protected void m_21203_() {
        // The swing always lasts 6 ticks, while Minecraft lengthens or shortens it with Haste and
        // Mining Fatigue.
        if (f_20911_ && ++f_20913_ >= 6) {
            f_20913_ = 0;
            f_20911_ = false;
        }
        oAttackAnim = attackAnim;
        attackAnim = f_20913_ / 6.0F;
    }

    /** getAttackAnim: how far the swing has gone, 0 to 1, between the last two ticks. */
    public float m_21324_(float partialTick) {
        float delta = attackAnim - oAttackAnim;
        return oAttackAnim + (delta < 0 ? delta + 1.0F : delta) * partialTick;
    }

    public boolean m_6673_(DamageSource source) { return false; }
    /**
     * Both reductions pass the amount through unchanged; Minecraft lowers it by armor, the
     * Resistance effect and protection enchantments.
     */
    public float m_21161_(DamageSource source, float amount) { return amount; }
    public float m_6515_(DamageSource source, float amount) { return amount; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike Minecraft's hurt, there is no shield blocking, no waking a sleeper and no totem
        // check before death.
        if (!ForgeHooks.onLivingAttack(this, source, amount) || m_9236_().f_46443_ || m_6673_(source) || !m_6084_()) return false;
        boolean fullHit = invulnerableTime <= 10;
        if (!fullHit) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
        } else {
            invulnerableTime = 20;
            hurtTime = 10;
            m_6475_(source, amount);
        }
        lastHurt = amount;
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) m_6703_(living);
        if (fullHit && attacker != null) m_147240_(0.4, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
        if (m_21223_() <= 0.0F) m_6667_(source);
        return true;
    }

    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        amount = ForgeHooks.onLivingHurt(this, source, amount);
        if (amount <= 0) return;
        amount = m_6515_(source, m_21161_(source, amount));
        float damage = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - damage));
        damage = ForgeHooks.onLivingDamage(this, source, damage);
        if (damage != 0.0F) {
            m_21231_().m_289194_(source, damage);
            m_21153_(m_21223_() - damage);
        }
    }

    /** knockback: pushed away from the given direction, less by knockback resistance. */
    public void m_147240_(double strength, double dx, double dz) {
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        // Forge's knockback event is not posted, and a near-zero direction cancels the push, where
        // Minecraft's hurt picks a random direction instead.
        if (strength <= 0 || dx * dx + dz * dz < 1.0E-5) return;
        Vec3 old = m_20184_();
        Vec3 push = new Vec3(dx, 0, dz).m_82541_().m_82490_(strength);
        m_20256_(new Vec3(old.x / 2 - push.x, m_20096_() ? Math.min(0.4, old.y / 2 + strength) : old.y, old.z / 2 - push.z));
    }

    /** die: LivingDeathEvent, then the drops. */
    public void m_6667_(DamageSource source) {
        if (dead || m_213877_() || ForgeHooks.onLivingDeath(this, source)) return;
        dead = true;
        m_6668_(source);
    }
    protected void m_6668_(DamageSource source) { m_5907_(); m_21226_(); }
    protected void m_5907_() {}
    protected void m_21226_() {}

    @Override
    public void m_8119_() {
        Vec3 before = m_20182_();
        super.m_8119_();
        m_8107_();
        walkAnimation.update((float) Math.sqrt(m_20182_().m_82546_(before).m_82542_(1, 0, 1).m_82556_()));
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (m_21223_() <= 0.0F && ++deathTime >= 20) m_146870_();
    }

    /** aiStep: the AI on the server, then gravity and friction. */
    public void m_8107_() {
        if (!m_9236_().f_46443_ && m_6084_()) serverAiStep();
        Vec3 motion = m_20184_();
        // Ground friction is that of an ordinary block (0.6 × 0.91 = 0.546) whatever lies
        // underfoot, and no movement input or speed attribute is applied.
        double friction = m_20096_() ? 0.546 : 0.91;
        m_20256_(new Vec3(motion.x * friction, isNoGravity() || m_20096_() ? motion.y : (motion.y - 0.08) * 0.98, motion.z * friction));
    }

    protected void serverAiStep() {}
}
