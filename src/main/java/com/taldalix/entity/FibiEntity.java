/*
 * Defines a bound or free-roaming mob companion whose mood, target choice, voice lines and sword
 * attacks are driven by damage, owner activity and timers. Each server tick in m_8119_ checks the
 * binding, keeps the blade equipped, picks up the owner's fights, counts down the mood and heals
 * when rested. Damage passes through m_6469_ and m_6475_, which cap player hits, soften arrow
 * knockback and choose between fleeing (SAD) and fighting (ANGRY). Mood, wave and attack start
 * times reach clients through synched data, while threat, binding and voice timing stay in server
 * fields that m_7380_ saves and m_7378_ restores. Voice playback is rate-limited through
 * lastVoiceGameTime, nextVoiceCheckGameTime and voiceBusyUntilGameTime, and is mirrored into the
 * owner's persistent data so the cooldown carries over to the next summon.
 */
package com.taldalix.entity;

import com.taldalix.config.FibiConfig;
import com.taldalix.entity.ai.FibiFleeGoal;
import com.taldalix.entity.ai.FibiFollowOwnerGoal;
import com.taldalix.entity.ai.FibiMeleeAttackGoal;
import com.taldalix.entity.ai.FibiSwordCombat;
import com.taldalix.network.FibiNetwork;
import com.taldalix.registry.SoundRegistry;
import com.taldalix.specialeffects.FeiBaJiubiEffect;
import com.taldalix.util.SlashBladeCompat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Mood, threat, binding and voice timing live in plain server fields. Only what clients need for
 * rendering and animation travels through the five synched accessors below.
 */
public class FibiEntity
extends PathfinderMob
implements FibiExpressionSource,
FibiAnimationSource {
    public static final float MODEL_SCALE = 0.735f;
    public static final float WIDTH = 1.1f;
    public static final float HEIGHT = 1.5f;
    public static final float EYE_HEIGHT = 1.19f;
    /**
     * Holds a FibiExpression id, not the enum itself. getFibiExpression maps it back with
     * FibiExpression.fromId.
     */
    private static final EntityDataAccessor<Integer> EXPRESSION = SynchedEntityData.m_135353_(FibiEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> SHOW_EXPRESSION_SYMBOLS = SynchedEntityData.m_135353_(FibiEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Both start ticks are game times. The value -1 means nothing is running, and isFibiWaving and
     * isFibiAttacking treat any negative start as inactive.
     */
    private static final EntityDataAccessor<Long> WAVE_START_TICK = SynchedEntityData.m_135353_(FibiEntity.class, EntityDataSerializers.f_244073_);
    private static final EntityDataAccessor<Long> ATTACK_START_TICK = SynchedEntityData.m_135353_(FibiEntity.class, EntityDataSerializers.f_244073_);
    /**
     * Stores a ResourceLocation as a string. The default "slashblade:none" always makes
     * isFibiAttacking return false.
     */
    private static final EntityDataAccessor<String> SWORD_COMBO = SynchedEntityData.m_135353_(FibiEntity.class, EntityDataSerializers.f_135030_);
    private static final String EXPRESSION_TAG = "FibiExpression";
    private static final String SYMBOLS_TAG = "ShowExpressionSymbols";
    private static final String BLADE_BOUND_TAG = "FibiBladeBound";
    private static final String BLADE_OWNER_TAG = "FibiBladeOwner";
    private static final ResourceLocation XIAOFEIBI_BLADE_ID = new ResourceLocation("taldalix", "xiaofeibi");
    public static final int HAPPY_TICKS = 200;
    public static final int SAD_TICKS = 160;
    public static final int ANGRY_TICKS = 160;
    public static final int FEAR_TICKS = 240;
    private static final float FEAR_HEALTH_THRESHOLD = 20.0f;
    private static final int ATTACK_DURATION_TICKS = 32;
    private static final int VOICE_MIN_INTERVAL_TICKS = 100;
    private static final int VOICE_CHECK_INTERVAL_TICKS = 20;
    private static final float RECENT_VOICE_CHANCE = 0.05f;
    private static final double VOICE_RANGE = 10.0;
    private static final float VOICE_BASE_CHANCE = 0.01f;
    private static final float VOICE_CLOSE_CHANCE = 0.035f;
    private static final String INTRO_VOICE_PLAYED_TAG = "FibiIntroVoicePlayed";
    /**
     * Counted down once per server tick in m_8119_, and the expression falls back to NEUTRAL when
     * it reaches zero. A value of 0 stops the countdown, so the current expression holds until
     * another reaction changes it.
     */
    private int moodTicks = HAPPY_TICKS;
    /**
     * Ticks since the last accepted damage, capped at 300. m_8119_ heals only once it reaches 200.
     */
    private int restTicks;
    private boolean frightened;
    /**
     * threat is the live reference; threatId is what survives saving. getThreat rebuilds threat
     * from threatId after a load.
     */
    private LivingEntity threat;
    private UUID threatId;
    /**
     * Counts ticks spent frightened with no resolved threat. Once it passes 40, m_8119_ returns
     * the mood to NEUTRAL.
     */
    private int unresolvedThreatTicks;
    private boolean bladeBound;
    private UUID bladeOwnerId;
    private boolean introVoicePending = true;
    /**
     * Long.MIN_VALUE means no voice has played yet, which lets tryAmbientVoice skip its 100-tick
     * cooldown.
     */
    private long lastVoiceGameTime = Long.MIN_VALUE;
    private long nextVoiceCheckGameTime;
    /**
     * Ambient and intro lines are refused until this game time. Expression lines ignore it because
     * they replace the current line.
     */
    private long voiceBusyUntilGameTime = Long.MIN_VALUE;
    private SoundEvent lastVoiceSound;
    private int voiceSequence;
    /**
     * The arrow push recorded by m_6469_, together with the tick it was recorded in. m_5997_ looks
     * for exactly this vector in that same tick so it can scale it down.
     */
    private Vec3 pendingArrowPush = Vec3.f_82478_;
    private static final String VOICE_HISTORY_TAG = "TaldaLixVoiceHistory";
    /**
     * Compared by identity with the main-hand stack, so ensureWeapon reruns its full check as soon
     * as the stack object changes.
     */
    private ItemStack validatedWeapon;
    /**
     * True only while super.m_6469_ runs for a source carrying the f_268524_ tag. m_147240_ reads
     * it to damp knockback.
     */
    private boolean reducingProjectileKnockback;
    private long pendingArrowPushTick = Long.MIN_VALUE;
    private final FibiSwordCombat swordCombat = new FibiSwordCombat(this);
    /**
     * Earliest game time for the next teleport attempt. It is set before the destination search,
     * so failed searches are throttled as well.
     */
    private long nextFollowTeleportAttempt;

    public FibiEntity(EntityType<? extends FibiEntity> type, Level level) {
        super(type, level);
        // m_7378_ repeats both of these calls after loading saved data.
        this.m_21530_();
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from PathfinderMob's attribute builder, overrides three of its attributes and
        // adds ForgeMod.ENTITY_REACH at 3.0.
        return PathfinderMob.m_21552_().m_22268_(Attributes.f_22276_, 100.0).m_22268_(Attributes.f_22281_, 4.0).m_22268_(ForgeMod.ENTITY_REACH.get(), 3.0).m_22268_(Attributes.f_22279_, 0.25);
    }

    public boolean isBladeBound() {
        return this.bladeBound;
    }

    public UUID getBladeOwnerId() {
        return this.bladeOwnerId;
    }

    public boolean isBladeOwner(Entity entity) {
        // Returns false for a null entity or when no owner is recorded, so callers can pass a
        // missing target directly.
        return entity != null && this.bladeOwnerId != null && this.bladeOwnerId.equals(entity.m_20148_());
    }

    /**
     * Runs only when f_46443_ is false. Existing aggro toward the new owner is cleared
     * immediately. Voice history that an earlier summon saved on the player is loaded back, so the
     * chatter cooldown continues across summons.
     */
    public void bindToBlade(Player player) {
        if (!this.m_9236_().f_46443_) {
            this.bladeBound = true;
            this.bladeOwnerId = player.m_20148_();
            this.clearOwnerAggro();
            if (player.getPersistentData().m_128425_(VOICE_HISTORY_TAG, 10)) {
                this.readVoiceHistory(player.getPersistentData().m_128469_(VOICE_HISTORY_TAG));
            }
            this.m_21530_();
        }
    }

    /**
     * Sets HAPPY for 200 ticks and then, when bound, lets updateOwnerThreat switch to ANGRY if the
     * owner is fighting. The wave is skipped when that switch happened.
     */
    public void greetFromBlade() {
        if (!this.m_9236_().f_46443_) {
            this.react(FibiExpression.HAPPY, HAPPY_TICKS);
            if (this.bladeBound) {
                this.updateOwnerThreat();
            }
            if (this.getFibiExpression() != FibiExpression.ANGRY) {
                this.startFibiWave();
            }
        }
    }

    public void dismissWithSmoke() {
        // The m_213877_ check keeps a second call in the same tick from releasing the binding and
        // spawning smoke twice.
        if (!this.m_9236_().f_46443_ && !this.m_213877_()) {
            if (this.m_9236_() instanceof ServerLevel server) {
                server.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.7, this.m_20189_(), 28, 0.45, 0.7, 0.45, 0.035);
            }
            // The binding is released before m_146870_ runs on this entity.
            FeiBaJiubiEffect.releaseBinding(this);
            this.m_146870_();
        }
    }

    protected float m_6431_(Pose pose, EntityDimensions dimensions) {
        // Every pose has the same eye height.
        return EYE_HEIGHT;
    }

    /**
     * Lower numbers win. Float (0), melee attack (1) and flee (2) sit above the wave hold (3),
     * which sits above following the owner (4), strolling (6) and looking around (7 and 8).
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_148097_(1);
        this.f_21345_.m_25352_(1, new FibiMeleeAttackGoal(this));
        this.f_21345_.m_25352_(2, new FibiFleeGoal(this));
        // Keeps Fibi standing still while the wave animation plays.
        this.f_21345_.m_25352_(3, new Goal(){
            {
                // Claiming the MOVE flag keeps lower-priority movement goals such as follow and
                // stroll from running during the 40-tick wave.
                this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
            }

            public boolean m_8036_() {
                return FibiEntity.this.isFibiWaving();
            }

            public boolean m_8045_() {
                return FibiEntity.this.isFibiWaving();
            }

            public void m_8056_() {
                FibiEntity.this.m_21573_().m_26573_();
            }

            public void m_8037_() {
                // Navigation is stopped on every tick, not only at start, so any path set
                // elsewhere during the wave is cancelled at once.
                FibiEntity.this.m_21573_().m_26573_();
            }
        });
        this.f_21345_.m_25352_(4, new FibiFollowOwnerGoal(this));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 6.0f));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults are HAPPY, symbols shown, no wave, no attack and the "slashblade:none" combo.
        this.f_19804_.m_135372_(EXPRESSION, FibiExpression.HAPPY.id());
        this.f_19804_.m_135372_(SHOW_EXPRESSION_SYMBOLS, true);
        this.f_19804_.m_135372_(WAVE_START_TICK, -1L);
        this.f_19804_.m_135372_(ATTACK_START_TICK, -1L);
        this.f_19804_.m_135372_(SWORD_COMBO, "slashblade:none");
    }

    @Override
    public FibiExpression getFibiExpression() {
        return FibiExpression.fromId(this.f_19804_.m_135370_(EXPRESSION));
    }

    /**
     * Public reset that runs only when f_46443_ is false. It also zeroes moodTicks, so the new
     * expression never times out. canDefend needs a positive moodTicks, so ANGRY set this way does
     * not fight. It clears the threat, target and path, and plays no voice.
     */
    public void setFibiExpression(FibiExpression expression) {
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(EXPRESSION, expression == null ? FibiExpression.NEUTRAL.id() : expression.id());
            this.moodTicks = 0;
            this.frightened = false;
            this.threat = null;
            this.threatId = null;
            this.m_6710_(null);
            this.m_21573_().m_26573_();
        }
    }

    /**
     * Unlike setFibiExpression, this keeps the current threat and target. frightened survives only
     * when the new expression is SAD, and a voice line plays only when the expression actually
     * changes, so renewing the same mood is silent.
     */
    private void react(FibiExpression expression, int duration) {
        FibiExpression previous = this.getFibiExpression();
        this.f_19804_.m_135381_(EXPRESSION, expression.id());
        this.moodTicks = duration;
        if (expression != FibiExpression.SAD) {
            this.frightened = false;
        }
        if (previous != expression) {
            this.playExpressionVoice(expression);
        }
    }

    /**
     * setFibiExpression plays no voice, so the NEUTRAL line is requested separately. The early
     * return keeps an already-neutral mob from repeating it.
     */
    private void transitionToNeutral() {
        if (this.getFibiExpression() == FibiExpression.NEUTRAL) {
            return;
        }
        this.setFibiExpression(FibiExpression.NEUTRAL);
        this.playExpressionVoice(FibiExpression.NEUTRAL);
    }

    public int getMoodTicks() {
        return this.moodTicks;
    }

    /**
     * Looks threatId up in the ServerLevel when no live reference is held, and accepts the result
     * only if it is a living entity passing m_6084_(). Aggro toward the owner is cleared first, so
     * the owner is never returned.
     */
    public LivingEntity getThreat() {
        this.clearOwnerAggro();
        if (this.threat == null && this.threatId != null && this.m_9236_() instanceof ServerLevel server) {
            Entity resolved = server.m_8791_(this.threatId);
            if (resolved instanceof LivingEntity living) {
                if (living.m_6084_()) {
                    this.threat = living;
                    this.unresolvedThreatTicks = 0;
                }
            }
        }
        return this.threat;
    }

    public boolean isFrightened() {
        // All three conditions must hold, so the flag goes stale once the SAD mood times out or is
        // replaced.
        return this.frightened && this.moodTicks > 0 && this.getFibiExpression() == FibiExpression.SAD;
    }

    private boolean canRetaliateAgainst(LivingEntity attacker) {
        // Rejects the owner, self, entities for which m_7307_ is true, and blacklisted entities.
        // Players are also rejected when m_7500_() or m_5833_() is true, or on PEACEFUL
        // difficulty.
        return attacker != null && attacker != this && !this.isBladeOwner(attacker) && attacker.m_6084_() && !this.m_7307_(attacker) && !FibiConfig.isBlacklisted(attacker) && (!(attacker instanceof Player player) || !player.m_7500_() && !player.m_5833_() && this.m_9236_().m_46791_() != Difficulty.PEACEFUL);
    }

    public boolean canDefend() {
        // m_20280_ gives a squared distance, as nearestVoiceListenerDistanceSqr shows by taking
        // its square root. The limits 2500.0 and 64.0 therefore allow a target 50 blocks away when
        // bound and 8 blocks away when free. For example, a target 30 blocks away gives 900, which
        // is allowed only when bound.
        return this.moodTicks > 0 && this.getFibiExpression() == FibiExpression.ANGRY && this.canRetaliateAgainst(this.m_5448_()) && this.m_20280_(this.m_5448_()) <= (this.bladeBound ? 2500.0 : 64.0);
    }

    public Player getBladeOwner() {
        if (this.bladeOwnerId == null) {
            return null;
        }
        Player owner = this.m_20194_() == null ? null : this.m_20194_().m_6846_().m_11259_(this.bladeOwnerId);
        // Returns null unless the player is online, in this same level, passes m_6084_() and fails
        // m_5833_().
        return owner != null && owner.m_9236_() == this.m_9236_() && owner.m_6084_() && !owner.m_5833_() ? owner : null;
    }

    public boolean tryTeleportToOwner(Player owner) {
        if (this.m_9236_() instanceof ServerLevel server) {
            Vec3 destination;
            // Requires a bound mob, a matching owner id, a binding that FeiBaJiubiEffect still
            // attributes to this owner, and a squared distance above 576, i.e. more than 24
            // blocks.
            if (!(!this.bladeBound || owner == null || !owner.m_20148_().equals(this.bladeOwnerId) || !FeiBaJiubiEffect.ownsBinding(owner, this) || this.m_20280_(owner) <= 576.0)) {
                long now = server.m_46467_();
                if (now < this.nextFollowTeleportAttempt) {
                    return false;
                }
                // The 20-tick cooldown is set before the position search, so a failed search also
                // waits a second before retrying.
                this.nextFollowTeleportAttempt = now + 20L;
                Optional<Vec3> destinationOption = FeiBaJiubiEffect.findSafePosition(owner, this, server);
                if (destinationOption.isEmpty()) {
                    return false;
                }
                destination = destinationOption.get();
                server.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.7, this.m_20189_(), 28, 0.45, 0.7, 0.45, 0.035);
            } else {
                return false;
            }
            // Combat, target, threat and path are dropped before the move, so an old fight is not
            // resumed at the destination.
            this.swordCombat.stop();
            this.m_6710_(null);
            this.threat = null;
            this.threatId = null;
            this.m_8127_();
            this.m_21573_().m_26573_();
            this.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
            // Zeroing motion keeps leftover velocity from carrying the mob away from the landing
            // spot.
            this.m_20256_(Vec3.f_82478_);
            this.f_19789_ = 0.0f;
            this.m_146922_(owner.m_146908_());
            this.f_20883_ = owner.m_146908_();
            this.f_20885_ = owner.m_146908_();
            // Smoke appears both at the departure point and at the arrival point.
            server.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 0.7, this.m_20189_(), 28, 0.45, 0.7, 0.45, 0.035);
            // Called after the move so the binding records the new position.
            FeiBaJiubiEffect.refreshBindingPosition(owner, this);
            return true;
        }
        return false;
    }

    @Override
    public void m_6710_(LivingEntity target) {
        // Every target assignment passes through here, so the owner and blacklisted entities are
        // replaced by null before reaching the superclass.
        super.m_6710_((!this.isBladeOwner(target) && !FibiConfig.isBlacklisted(target)) ? target : null);
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // The owner is never reported as a valid target, whatever the superclass would answer.
        return !this.isBladeOwner(target) && super.m_6779_(target);
    }

    @Override
    public void m_6703_(LivingEntity attacker) {
        // Damage from the owner is recorded as coming from nobody.
        super.m_6703_(this.isBladeOwner(attacker) ? null : attacker);
    }

    /**
     * Clears any of the three owner-directed states: current target, recorded attacker, and threat
     * (matched by live reference or stored id). Sword combat and the path are stopped along with
     * the target.
     */
    private void clearOwnerAggro() {
        if (this.isBladeOwner(this.m_5448_())) {
            this.m_6710_(null);
            this.swordCombat.stop();
            this.m_21573_().m_26573_();
        }
        if (this.isBladeOwner(this.m_21188_())) {
            this.m_6703_(null);
        }
        if (this.bladeOwnerId != null && (this.bladeOwnerId.equals(this.threatId) || this.isBladeOwner(this.threat))) {
            this.threat = null;
            this.threatId = null;
            this.unresolvedThreatTicks = 0;
            this.frightened = false;
        }
    }

    /**
     * Runs in full only when the main-hand stack differs from the cached one, or on every 20th
     * tick. It equips the blade registered under XIAOFEIBI_BLADE_ID when the current item is not
     * already that blade.
     */
    private void ensureWeapon() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            ItemStack current = this.m_21205_();
            if (current == this.validatedWeapon && this.f_19797_ % 20 != 0) {
                return;
            }
            boolean alreadyEquipped = SlashBladeCompat.isBlade(current, XIAOFEIBI_BLADE_ID);
            if (!alreadyEquipped) {
                Registry<SlashBladeDefinition> registry = SlashBlade.getSlashBladeDefinitionRegistry(serverLevel);
                SlashBladeDefinition definition = registry.m_7745_(XIAOFEIBI_BLADE_ID);
                // When the definition is missing or its blade stack is empty, the slot is left
                // unchanged but still cached, so the next check comes 20 ticks later.
                if (definition != null) {
                    ItemStack blade = definition.getBlade();
                    if (!blade.m_41619_()) {
                        this.m_8061_(EquipmentSlot.MAINHAND, blade);
                    }
                }
            }
            this.validatedWeapon = this.m_21205_();
        }
    }

    private boolean isSupportTarget(LivingEntity target, Player owner) {
        // A support target must not be another FibiEntity or the owner, must pass
        // canRetaliateAgainst, must be in this level, within 25 blocks of the owner (625) and
        // within 50 blocks of this mob (2500).
        return target != null && !(target instanceof FibiEntity) && target != owner && target.m_6084_() && !target.m_213877_() && this.canRetaliateAgainst(target) && target.m_9236_() == this.m_9236_() && owner.m_20280_(target) <= 625.0 && this.m_20280_(target) <= 2500.0;
    }

    /**
     * Returns false without changes unless this runs where f_46443_ is false, the mob is bound to
     * this owner and not frightened, and the target qualifies.
     */
    public boolean assistOwner(Player owner, LivingEntity target) {
        if (!this.m_9236_().f_46443_ && this.bladeBound && owner.m_20148_().equals(this.bladeOwnerId) && !this.isFrightened() && this.isSupportTarget(target, owner)) {
            // Joining a fight cancels any wave in progress.
            this.f_19804_.m_135381_(WAVE_START_TICK, -1L);
            // The path is reset and react is called only when the target or mood changes, so
            // repeated calls on the same fight do not cut off movement every tick.
            if (target != this.m_5448_() || this.getFibiExpression() != FibiExpression.ANGRY) {
                this.m_21573_().m_26573_();
                this.react(FibiExpression.ANGRY, ANGRY_TICKS);
            }
            this.threat = target;
            this.threatId = target.m_20148_();
            this.m_6710_(target);
            this.m_21563_().m_24960_(target, 30.0f, 20.0f);
            return true;
        }
        return false;
    }

    /**
     * Ticked while bound and also called from greetFromBlade. It looks for someone the owner hit
     * or was hit by within the last 100 ticks, and otherwise for mobs that currently target the
     * owner.
     */
    private void updateOwnerThreat() {
        Player owner = this.getBladeOwner();
        if (owner == null || this.isFrightened()) {
            return;
        }
        // Example: the owner at tick 1000 with m_21213_() at 950 is 50 ticks back, so m_21188_()
        // is used. At 850 it would be 150 ticks back and ignored.
        LivingEntity incoming = owner.f_19797_ - owner.m_21213_() <= 100 ? owner.m_21188_() : null;
        LivingEntity outgoing = owner.f_19797_ - owner.m_21215_() <= 100 ? owner.m_21214_() : null;
        // Prefer whichever of the owner's recent fights happened last, falling back to the other one.
        LivingEntity target = owner.m_21215_() >= owner.m_21213_() ? outgoing : incoming;
        if (!this.isSupportTarget(target, owner)) {
            // If the preferred candidate fails the checks, the other one is tried, which may
            // itself be null.
            target = target == outgoing ? incoming : outgoing;
        }
        if (this.isSupportTarget(target, owner)) {
            this.assistOwner(owner, target);
            return;
        }
        // An ongoing defence is kept rather than replaced by a scan result.
        if (this.canDefend()) {
            return;
        }
        // The area scan runs only every 5th tick, or on any tick while waving, so a greeting can
        // still spot attackers immediately.
        if (this.f_19797_ % 5 != 0 && !this.isFibiWaving()) {
            return;
        }
        Mob closest = null;
        for (Mob mob : this.m_9236_().m_6443_(Mob.class, owner.m_20191_().m_82400_(25.0), candidate -> candidate.m_5448_() == owner && this.isSupportTarget(candidate, owner))) {
            // Keeps the mob closest to the owner. On equal distance the one found first stays.
            if (closest != null && owner.m_20280_(mob) >= owner.m_20280_(closest)) continue;
            closest = mob;
        }
        if (closest != null) {
            this.assistOwner(owner, closest);
        }
    }

    @Override
    public void m_8107_() {
        // m_21203_ runs before the superclass step. Sword motion is advanced afterwards, on the
        // server only, while alive.
        this.m_21203_();
        super.m_8107_();
        if (!this.m_9236_().f_46443_ && this.m_6084_()) {
            this.swordCombat.tickMotion();
        }
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        // Client only. When a new attack start arrives less than 6 ticks old, the swing fields are
        // set as if the swing began then. Example: start 100 seen at 102 gives elapsed 2, so
        // f_20913_ becomes 1. Older or negative starts are ignored.
        if (this.m_9236_().f_46443_ && ATTACK_START_TICK.equals(key)) {
            long elapsed = this.m_9236_().m_46467_() - this.getFibiAttackStartTick();
            if (this.getFibiAttackStartTick() >= 0L && elapsed >= 0L && elapsed < 6L) {
                this.f_20912_ = InteractionHand.MAIN_HAND;
                this.f_20913_ = (int)elapsed - 1;
                this.f_20911_ = true;
            }
        }
    }

    @Override
    public void m_8119_() {
        // Server logic runs in a fixed order: binding check, weapon, intro voice, owner's fights,
        // low-health dismissal, threat resolution, mood countdown, target and threat cleanup, rest
        // healing and ambient voice. super.m_8119_ then runs on both sides.
        if (!this.m_9236_().f_46443_ && this.m_6084_()) {
            if (this.bladeBound && this.m_9236_() instanceof ServerLevel server) {
                Player owner = this.bladeOwnerId == null ? null : server.m_7654_().m_6846_().m_11259_(this.bladeOwnerId);
                // A bound mob with no online owner gets 40 ticks of grace before it vanishes. An
                // online owner whose binding no longer points here dismisses it at once.
                if (owner == null && this.f_19797_ > 40 || owner != null && !FeiBaJiubiEffect.ownsBinding(owner, this)) {
                    this.dismissWithSmoke();
                    // This return and the one after the health check skip super.m_8119_ for that
                    // tick.
                    return;
                }
                if (owner != null) {
                    FeiBaJiubiEffect.refreshBindingPosition(owner, this);
                }
            }
            this.ensureWeapon();
            this.playIntroVoiceIfNeeded();
            if (this.bladeBound) {
                this.updateOwnerThreat();
            }
            // A bound mob below 10 health is dismissed rather than left to die.
            if (this.bladeBound && this.m_21223_() < 10.0f) {
                this.dismissWithSmoke();
                return;
            }
            // Called for its side effects: it resolves threatId into threat and clears any owner
            // aggro.
            this.getThreat();
            // The counter only advances while frightened with no live threat, so after a load a
            // threat that never resolves ends the fear after 41 ticks.
            if (this.isFrightened() && this.threat == null && ++this.unresolvedThreatTicks > 40) {
                this.transitionToNeutral();
            }
            if (this.canDefend()) {
                // While defending, the mood stays pinned at 160 ticks, so ANGRY lasts until
                // canDefend fails and then another 160 ticks.
                this.moodTicks = ANGRY_TICKS;
            } else if (this.moodTicks > 0 && --this.moodTicks == 0) {
                this.transitionToNeutral();
            }
            // Any target that canDefend does not cover is dropped, including one set while not
            // ANGRY.
            if (this.m_5448_() != null && !this.canDefend()) {
                this.m_6710_(null);
            }
            // A threat that is dead, removed or more than 12 blocks away (144 squared) is
            // forgotten, and fear tied to it ends.
            if (this.threat != null && (!this.threat.m_6084_() || this.threat.m_213877_() || this.m_20280_(this.threat) > 144.0)) {
                this.threat = null;
                this.threatId = null;
                if (this.isFrightened()) {
                    this.transitionToNeutral();
                }
            }
            this.restTicks = Math.min(this.restTicks + 1, 300);
            this.tryAmbientVoice();
            // After at least 200 ticks without damage, 1 health is restored on ticks that are
            // multiples of 100, but not while frightened or defending.
            if (this.restTicks >= 200 && this.f_19797_ % 100 == 0 && !this.isFrightened() && !this.canDefend() && this.m_21223_() < this.m_21233_()) {
                this.m_5634_(1.0f);
            }
        }
        super.m_8119_();
    }

    private void playIntroVoiceIfNeeded() {
        // Waits until f_19797_ is at least 2 and retries on every tick until a greeting actually
        // plays.
        if (!this.introVoicePending || this.f_19797_ < 2) {
            return;
        }
        long gameTime = this.m_9236_().m_46467_();
        if (this.playVoice(SoundRegistry.FIBI_GREETING_SOUNDS, false, this.nearestVoiceListenerDistanceSqr())) {
            this.introVoicePending = false;
            this.lastVoiceGameTime = gameTime;
            this.nextVoiceCheckGameTime = gameTime + VOICE_MIN_INTERVAL_TICKS;
        }
    }

    private void tryAmbientVoice() {
        long gameTime = this.m_9236_().m_46467_();
        if (gameTime < this.nextVoiceCheckGameTime) {
            return;
        }
        // Checks happen at most every 20 ticks. A successful line pushes the next check out to 100
        // ticks.
        this.nextVoiceCheckGameTime = gameTime + VOICE_CHECK_INTERVAL_TICKS;
        if (this.lastVoiceGameTime != Long.MIN_VALUE && gameTime - this.lastVoiceGameTime < VOICE_MIN_INTERVAL_TICKS) {
            return;
        }
        double nearestDistanceSqr = this.nearestVoiceListenerDistanceSqr();
        // No player alive and not spectating is within 10 blocks (100 squared).
        if (nearestDistanceSqr > VOICE_RANGE * VOICE_RANGE) {
            return;
        }
        // Closer listeners make ambient chatter more likely.
        double distance = Math.sqrt(nearestDistanceSqr);
        // Example: a listener 5 blocks away gives proximity 0.5 and chance 0.01 + 0.035 × 0.5 =
        // 0.0275 per check. At 0 blocks the chance is 0.045, and at 10 blocks it is 0.01.
        float proximity = (float)(1.0 - distance / VOICE_RANGE);
        float chance = VOICE_BASE_CHANCE + VOICE_CLOSE_CHANCE * proximity;
        if (this.m_217043_().m_188501_() >= chance) {
            return;
        }
        if (this.playVoice(FibiEntity.voiceChoices(this.getFibiExpression()), false, nearestDistanceSqr)) {
            this.lastVoiceGameTime = gameTime;
            this.nextVoiceCheckGameTime = gameTime + VOICE_MIN_INTERVAL_TICKS;
        }
    }

    /**
     * Passes replaceCurrent = true, so the busy window is ignored. A successful line also counts
     * as the intro, and the intro greeting will not play afterwards.
     */
    private void playExpressionVoice(FibiExpression expression) {
        long gameTime = this.m_9236_().m_46467_();
        if (this.playVoice(FibiEntity.voiceChoices(expression), true, this.nearestVoiceListenerDistanceSqr())) {
            this.introVoicePending = false;
            this.lastVoiceGameTime = gameTime;
            this.nextVoiceCheckGameTime = gameTime + VOICE_MIN_INTERVAL_TICKS;
        }
    }

    /**
     * Each expression maps to its own SoundRegistry list, with NEUTRAL using the normal list.
     */
    private static List<RegistryObject<SoundEvent>> voiceChoices(FibiExpression expression) {
        return switch (expression) {
            case ANGRY -> SoundRegistry.FIBI_ANGRY_SOUNDS;
            case SAD -> SoundRegistry.FIBI_SAD_SOUNDS;
            case HAPPY -> SoundRegistry.FIBI_HAPPY_SOUNDS;
            case NEUTRAL -> SoundRegistry.FIBI_NORMAL_SOUNDS;
        };
    }

    /**
     * Ignores players that fail m_6084_() or pass m_5833_(). Returns positive infinity when there
     * is no such player or the level is not a ServerLevel, which makes every distance check fail.
     */
    private double nearestVoiceListenerDistanceSqr() {
        if (this.m_9236_() instanceof ServerLevel server) {
            double nearest = Double.POSITIVE_INFINITY;
            for (ServerPlayer player : server.m_6907_()) {
                if (!player.m_6084_() || player.m_5833_()) continue;
                nearest = Math.min(nearest, this.m_20280_(player));
            }
            return nearest;
        }
        return Double.POSITIVE_INFINITY;
    }

    private boolean playVoice(List<RegistryObject<SoundEvent>> choices, boolean replaceCurrent, double listenerDistanceSqr) {
        long gameTime = this.m_9236_().m_46467_();
        // Refuses when the list is empty, when a non-replacing line would overlap the busy window,
        // or when the nearest listener is more than 10 blocks away.
        if (choices.isEmpty() || !replaceCurrent && gameTime < this.voiceBusyUntilGameTime || listenerDistanceSqr > VOICE_RANGE * VOICE_RANGE) {
            return false;
        }
        // Avoid repeating the last line unless it is the only option or a small random chance hits.
        List<SoundEvent> alternatives = new ArrayList<>();
        SoundEvent recent = null;
        for (RegistryObject<SoundEvent> choice : choices) {
            SoundEvent candidate = choice.get();
            if (candidate == this.lastVoiceSound) {
                recent = candidate;
                continue;
            }
            alternatives.add(candidate);
        }
        // When the last sound is in the list and other sounds exist, an alternative is picked 95%
        // of the time and the last sound is repeated 5% of the time. When the last sound is not in
        // the list, the pick is uniform over all entries.
        SoundEvent sound;
        if (recent != null && !alternatives.isEmpty() && this.m_217043_().m_188501_() >= RECENT_VOICE_CHANCE) {
            sound = alternatives.get(this.m_217043_().m_188503_(alternatives.size()));
        } else if (recent != null) {
            sound = recent;
        } else {
            RegistryObject<SoundEvent> choice = choices.get(this.m_217043_().m_188503_(choices.size()));
            sound = choice.get();
        }
        // Pitch falls between 0.96 and 1.04.
        float pitch = 0.96f + this.m_217043_().m_188501_() * 0.08f;
        // The sequence number increases with every line sent.
        FibiNetwork.send(this, ++this.voiceSequence, sound.m_11660_(), pitch, replaceCurrent);
        this.lastVoiceSound = sound;
        this.lastVoiceGameTime = gameTime;
        this.nextVoiceCheckGameTime = gameTime + VOICE_MIN_INTERVAL_TICKS;
        // The busy window is taken from the chosen sound's duration at this pitch, as given by
        // SoundRegistry.voiceDurationTicks.
        this.voiceBusyUntilGameTime = gameTime + SoundRegistry.voiceDurationTicks(sound.m_11660_(), pitch);
        // Every successful line rewrites the owner's stored history, so a later summon starts from
        // the latest timing.
        this.rememberOwnerVoice();
        return true;
    }

    /**
     * Sound and LastVoice are written only when set. NextCheck is always written.
     */
    private CompoundTag writeVoiceHistory() {
        CompoundTag history = new CompoundTag();
        if (this.lastVoiceSound != null) {
            history.m_128359_("Sound", this.lastVoiceSound.m_11660_().toString());
        }
        if (this.lastVoiceGameTime != Long.MIN_VALUE) {
            history.m_128356_("LastVoice", this.lastVoiceGameTime);
        }
        history.m_128356_("NextCheck", this.nextVoiceCheckGameTime);
        return history;
    }

    private void readVoiceHistory(CompoundTag history) {
        ResourceLocation sound = ResourceLocation.m_135820_(history.m_128461_("Sound"));
        this.lastVoiceSound = sound == null ? null : ForgeRegistries.SOUND_EVENTS.getValue(sound);
        long now = this.m_9236_().m_46467_();
        // A stored time later than the current game time is lowered to now, so a history written
        // under a later clock cannot produce negative elapsed times.
        this.lastVoiceGameTime = history.m_128425_("LastVoice", 4) ? Math.min(history.m_128454_("LastVoice"), now) : Long.MIN_VALUE;
        // Caps the next check at 100 ticks ahead. Example: a stored NextCheck of 5000 read at game
        // time 1000 becomes 1100.
        this.nextVoiceCheckGameTime = Math.min(history.m_128454_("NextCheck"), now + VOICE_MIN_INTERVAL_TICKS);
    }

    private void rememberOwnerVoice() {
        if (this.bladeBound && this.m_9236_() instanceof ServerLevel server) {
            Player owner = server.m_7654_().m_6846_().m_11259_(this.bladeOwnerId);
            if (owner != null) {
                owner.getPersistentData().m_128365_(VOICE_HISTORY_TAG, this.writeVoiceHistory());
            }
        }
    }

    /**
     * Places m_6426_() of the original player's history compound under the same key on the
     * replacement player. Nothing happens when the original has no such compound.
     */
    public static void copyVoiceHistory(Player original, Player replacement) {
        if (original.getPersistentData().m_128425_(VOICE_HISTORY_TAG, 10)) {
            replacement.getPersistentData().m_128365_(VOICE_HISTORY_TAG, original.getPersistentData().m_128469_(VOICE_HISTORY_TAG).m_6426_());
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Hits delivered by EntityAbstractSummonedSword entities are refused outright.
        if (source.m_7640_() instanceof EntityAbstractSummonedSword) {
            return false;
        }
        if (FibiEntity.isPlayerDamage(source)) {
            // Player damage is capped at 10 before the superclass sees it, and capped again in
            // m_6475_.
            amount = Math.min(amount, 10.0f);
        }
        float before = this.m_21223_();
        boolean previousReduction = this.reducingProjectileKnockback;
        // The previous flag is restored in finally, so a nested call or an exception cannot leave
        // knockback damping switched on.
        this.reducingProjectileKnockback = source.m_269533_(DamageTypeTags.f_268524_);
        boolean accepted = false;
        try {
            accepted = super.m_6469_(source, amount);
        }
        finally {
            this.reducingProjectileKnockback = previousReduction;
        }
        if (accepted && source.m_7640_() instanceof AbstractArrow arrow) {
            double resistance;
            // Resistance is 1 minus the m_21133_(Attributes.f_22278_) value, floored at 0. Arrows
            // with a non-positive m_150123_() record no push.
            if (arrow.m_150123_() > 0 && (resistance = Math.max(0.0, 1.0 - this.m_21133_(Attributes.f_22278_))) > 0.0) {
                Vec3 direction = arrow.m_20184_().m_82542_(1.0, 0.0, 1.0).m_82541_();
                if (direction.m_82556_() > 0.0) {
                    this.pendingArrowPushTick = this.m_9236_().m_46467_();
                    // Uses the arrow's horizontal direction scaled by m_150123_() × 0.6 ×
                    // resistance, plus 0.1 upward. Example: 2 with resistance 1 gives a horizontal
                    // length of 1.2, which m_5997_ then cuts to 0.3.
                    this.pendingArrowPush = direction.m_82490_(arrow.m_150123_() * 0.6 * resistance).m_82520_(0.0, 0.1, 0.0);
                }
            }
        }
        // Loss is measured from health, so damage fully absorbed by m_6103_ counts as zero and
        // triggers no reaction.
        float lost = before - this.m_21223_();
        // A bound mob pushed below 10 health is dismissed before any mood reaction.
        if (!this.m_9236_().f_46443_ && accepted && lost > 0.0f && this.bladeBound && this.m_21223_() < 10.0f) {
            this.dismissWithSmoke();
            return accepted;
        }
        if (!this.m_9236_().f_46443_ && accepted && lost > 0.0f && this.m_6084_()) {
            this.restTicks = 0;
            this.f_19804_.m_135381_(WAVE_START_TICK, -1L);
            LivingEntity attacker = source.m_7639_() instanceof LivingEntity living && living != this ? living : null;
            // The owner's hits never create a threat or a target. Below 20 health they make the
            // mob SAD, otherwise ANGRY, unless it is already defending or frightened.
            if (this.isBladeOwner(attacker)) {
                this.clearOwnerAggro();
                if (!this.canDefend() && !this.isFrightened()) {
                    this.react(this.m_21223_() < FEAR_HEALTH_THRESHOLD ? FibiExpression.SAD : FibiExpression.ANGRY, this.m_21223_() < FEAR_HEALTH_THRESHOLD ? SAD_TICKS : ANGRY_TICKS);
                }
            } else if (attacker != null && this.m_21223_() < FEAR_HEALTH_THRESHOLD) {
                this.react(FibiExpression.SAD, FEAR_TICKS);
                this.frightened = true;
                this.threat = attacker;
                this.threatId = attacker.m_20148_();
                this.unresolvedThreatTicks = 0;
                this.m_6710_(null);
                this.m_21573_().m_26573_();
                FibiFleeGoal.moveAwayImmediately(this, attacker);
            } else if (attacker != null) {
                this.react(FibiExpression.ANGRY, ANGRY_TICKS);
                this.threat = attacker;
                this.threatId = attacker.m_20148_();
                // The mood turns ANGRY even when the attacker cannot be targeted. The mob then
                // only looks at it.
                if (this.canRetaliateAgainst(attacker)) {
                    this.m_6710_(attacker);
                }
                this.m_21563_().m_24960_(attacker, 30.0f, 20.0f);
            } else {
                // Damage with no living attacker gives SAD for 160 ticks without fear, threat or
                // target.
                this.react(FibiExpression.SAD, SAD_TICKS);
                this.frightened = false;
                this.threat = null;
                this.threatId = null;
                this.m_6710_(null);
                this.m_21573_().m_26573_();
            }
        }
        return accepted;
    }

    private static boolean isPlayerDamage(DamageSource source) {
        // Checks both the source's m_7639_() and m_7640_(), so a player counts whether they caused
        // the hit or delivered it directly.
        return source.m_7639_() instanceof Player || source.m_7640_() instanceof Player;
    }

    @Override
    public void m_147240_(double strength, double x, double z) {
        Vec3 before = this.m_20184_();
        super.m_147240_(strength, x, z);
        if (this.reducingProjectileKnockback) {
            // Keeps a quarter of the velocity change. Example: before (0, 0, 0) and after (0.4,
            // 0.1, 0) leaves (0.1, 0.025, 0).
            this.m_20256_(before.m_82549_(this.m_20184_().m_82546_(before).m_82490_(0.25)));
        }
    }

    // Scales down the arrow knockback push recorded in the same tick.
    @Override
    public void m_5997_(double x, double y, double z) {
        // Only a vector matching pendingArrowPush in the same tick is scaled to 25%, and only
        // once, because the tick is cleared. A pending push from an earlier tick is discarded on
        // the next call.
        if (this.pendingArrowPushTick == this.m_9236_().m_46467_() && this.pendingArrowPush.m_82557_(new Vec3(x, y, z)) < 1.0E-12) {
            this.pendingArrowPushTick = Long.MIN_VALUE;
            super.m_5997_(x * 0.25, y * 0.25, z * 0.25);
        } else {
            if (this.pendingArrowPushTick != this.m_9236_().m_46467_()) {
                this.pendingArrowPushTick = Long.MIN_VALUE;
            }
            super.m_5997_(x, y, z);
        }
    }

    /**
     * Follows the superclass damage flow with Forge's hurt and damage hooks: both armor steps,
     * then m_6103_ absorbs first. The remaining damage is capped for players and taken from
     * health.
     */
    protected void m_6475_(DamageSource source, float amount) {
        if (this.m_6673_(source)) {
            return;
        }
        amount = ForgeHooks.onLivingHurt(this, source, amount);
        if (amount <= 0.0f) {
            return;
        }
        amount = this.m_21161_(source, amount);
        amount = this.m_6515_(source, amount);
        // Example: 8 damage against 3 of m_6103_ gives 5 damage and 3 absorbed, and m_6103_ drops
        // to 0.
        float damage = Math.max(amount - this.m_6103_(), 0.0f);
        this.m_7911_(this.m_6103_() - (amount - damage));
        float absorbed = amount - damage;
        // Absorption is credited to the attacking ServerPlayer's Stats.f_12929_ in tenths, so 3
        // absorbed adds 30. Values of 3.4028235E37 or more are not credited.
        if (absorbed > 0.0f && absorbed < 3.4028235E37f && source.m_7639_() instanceof ServerPlayer player) {
            player.m_36222_(Stats.f_12929_, Math.round(absorbed * 10.0f));
        }
        damage = ForgeHooks.onLivingDamage(this, source, damage);
        // Player damage stays capped even after other mods adjust it.
        if (FibiEntity.isPlayerDamage(source)) {
            damage = Math.min(damage, 10.0f);
        }
        if (damage != 0.0f) {
            this.m_21231_().m_289194_(source, damage);
            this.m_21153_(this.m_21223_() - damage);
            this.m_7911_(this.m_6103_() - damage);
            this.m_146850_(GameEvent.f_223706_);
        }
    }

    /**
     * These three overrides have empty bodies, so the superclass behaviour for them never runs
     * here.
     */
    protected void m_6668_(DamageSource source) {
    }

    protected void m_5907_() {
    }

    protected void m_21226_() {
    }

    public boolean m_7327_(Entity victim) {
        // Only the current target is attacked, and only while canDefend holds. An attack cancels
        // any wave, and the result comes from FibiSwordCombat.attack.
        if (this.canDefend() && victim == this.m_5448_()) {
            this.f_19804_.m_135381_(WAVE_START_TICK, -1L);
            return this.swordCombat.attack();
        }
        return false;
    }

    public FibiSwordCombat getSwordCombat() {
        return this.swordCombat;
    }

    public void celebrateSwordKill(LivingEntity victim) {
        // Reacts only when the victim is the current target. It drops the fight and turns HAPPY
        // for 200 ticks.
        if (!this.m_9236_().f_46443_ && victim == this.m_5448_()) {
            this.threat = null;
            this.threatId = null;
            this.m_6710_(null);
            this.react(FibiExpression.HAPPY, HAPPY_TICKS);
        }
    }

    /**
     * Writes the combo before the start tick, so m_7350_ on the client sees the new start only
     * after the combo is already set.
     */
    public void syncSwordMotion(ResourceLocation combo, long start) {
        this.f_19804_.m_135381_(SWORD_COMBO, combo.toString());
        this.f_19804_.m_135381_(ATTACK_START_TICK, start);
    }

    public ResourceLocation getFibiCombo() {
        // Parses the synched string, which defaults to "slashblade:none".
        return new ResourceLocation(this.f_19804_.m_135370_(SWORD_COMBO));
    }

    @Override
    public boolean showFibiExpressionSymbols() {
        return this.f_19804_.m_135370_(SHOW_EXPRESSION_SYMBOLS);
    }

    public void setShowFibiExpressionSymbols(boolean showSymbols) {
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(SHOW_EXPRESSION_SYMBOLS, showSymbols);
        }
    }

    @Override
    public long getFibiWaveStartTick() {
        return this.f_19804_.m_135370_(WAVE_START_TICK);
    }

    public long getFibiAttackStartTick() {
        return this.f_19804_.m_135370_(ATTACK_START_TICK);
    }

    public boolean isFibiAttacking() {
        long start = this.getFibiAttackStartTick();
        long elapsed = this.m_9236_().m_46467_() - start;
        String combo = this.f_19804_.m_135370_(SWORD_COMBO);
        // The attack counts as running for 32 ticks after its start. The none and standby combos
        // never count, and neither does any combo ending in _end followed by optional digits, such
        // as "slashblade:combo_a1_end2".
        return start >= 0L && elapsed >= 0L && !combo.equals("slashblade:none") && !combo.equals("slashblade:standby") && !combo.matches(".*_end[0-9]*$") && elapsed < ATTACK_DURATION_TICKS;
    }

    public boolean isFibiWaving() {
        long start = this.getFibiWaveStartTick();
        long elapsed = this.m_9236_().m_46467_() - start;
        // A wave counts as running for 40 ticks after its start.
        return start >= 0L && elapsed >= 0L && elapsed < 40L;
    }

    public void startFibiWave() {
        // A wave already running is not restarted, so its 40-tick window keeps its first start.
        if (!this.m_9236_().f_46443_ && this.m_6084_() && !this.isFibiWaving()) {
            this.f_19804_.m_135381_(WAVE_START_TICK, this.m_9236_().m_46467_());
            this.m_21573_().m_26573_();
        }
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Main hand only. The client answers SUCCESS without changing state, and the server
        // answers CONSUME. The mob looks at the player and, unless frightened or ANGRY, turns
        // HAPPY for 80 ticks and waves.
        if (hand == InteractionHand.MAIN_HAND && this.m_6084_()) {
            if (this.m_9236_().f_46443_) {
                return InteractionResult.SUCCESS;
            }
            this.m_21563_().m_24960_(player, 30.0f, 20.0f);
            if (!this.isFrightened() && this.getFibiExpression() != FibiExpression.ANGRY) {
                this.react(FibiExpression.HAPPY, 80);
                this.startFibiWave();
            }
            return InteractionResult.CONSUME;
        }
        return super.m_6071_(player, hand);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_(EXPRESSION_TAG, this.getFibiExpression().id());
        tag.m_128379_(SYMBOLS_TAG, this.showFibiExpressionSymbols());
        tag.m_128379_(BLADE_BOUND_TAG, this.bladeBound);
        if (this.bladeOwnerId != null) {
            tag.m_128362_(BLADE_OWNER_TAG, this.bladeOwnerId);
        }
        tag.m_128405_("FibiMoodTicks", this.moodTicks);
        tag.m_128405_("FibiRestTicks", this.restTicks);
        tag.m_128379_("FibiFrightened", this.frightened);
        // Prefers the live threat's id and falls back to the unresolved stored id.
        if (this.threat != null) {
            tag.m_128362_("FibiThreat", this.threat.m_20148_());
        } else if (this.threatId != null) {
            tag.m_128362_("FibiThreat", this.threatId);
        }
        // Saved inverted, so data missing the key loads with the intro still pending.
        tag.m_128379_(INTRO_VOICE_PLAYED_TAG, !this.introVoicePending);
        tag.m_128365_(VOICE_HISTORY_TAG, this.writeVoiceHistory());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.m_21530_();
        this.bladeBound = tag.m_128471_(BLADE_BOUND_TAG);
        this.bladeOwnerId = tag.m_128403_(BLADE_OWNER_TAG) ? tag.m_128342_(BLADE_OWNER_TAG) : null;
        // Accepts any numeric tag type under the expression key.
        if (tag.m_128425_(EXPRESSION_TAG, 99)) {
            this.setFibiExpression(FibiExpression.fromId(tag.m_128451_(EXPRESSION_TAG)));
            // Assigned after setFibiExpression, which zeroes moodTicks. The value is clamped to
            // 0–240.
            this.moodTicks = FibiEntity.clampMoodTicks(tag.m_128451_("FibiMoodTicks"));
        } else {
            // Without a saved expression the mob starts HAPPY for 200 ticks, as a new spawn does.
            this.react(FibiExpression.HAPPY, HAPPY_TICKS);
        }
        // Fear is restored only alongside a live SAD mood, and it is dropped again below if no
        // threat id was saved.
        this.frightened = tag.m_128471_("FibiFrightened") && this.getFibiExpression() == FibiExpression.SAD && this.moodTicks > 0;
        this.threatId = tag.m_128403_("FibiThreat") ? tag.m_128342_("FibiThreat") : null;
        this.unresolvedThreatTicks = 0;
        if (this.frightened && this.threatId == null) {
            this.frightened = false;
        }
        // Clamped to the same 0–300 range that m_8119_ enforces.
        this.restTicks = Math.max(0, Math.min(tag.m_128451_("FibiRestTicks"), 300));
        this.introVoicePending = !tag.m_128471_(INTRO_VOICE_PLAYED_TAG);
        if (tag.m_128425_(VOICE_HISTORY_TAG, 10)) {
            this.readVoiceHistory(tag.m_128469_(VOICE_HISTORY_TAG));
        }
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
        // Symbols default to shown when the key is absent.
        this.setShowFibiExpressionSymbols(!tag.m_128441_(SYMBOLS_TAG) || tag.m_128471_(SYMBOLS_TAG));
        // Runs last, so a saved target or threat that is the owner is cleared right after loading.
        this.clearOwnerAggro();
    }

    private static int clampMoodTicks(int ticks) {
        // FEAR_TICKS is the longest duration react receives in this class.
        return Math.max(0, Math.min(ticks, FEAR_TICKS));
    }
}
