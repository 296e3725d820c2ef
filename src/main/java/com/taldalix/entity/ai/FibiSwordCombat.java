/*
 * Drives the SlashBlade combo system for Fibi by writing synthetic button states into the entity's
 * input capability and then advancing the blade's combo sequence, so its moves pass through the
 * same combo states that held input would. attack() picks one action per call from a rotating
 * counter. approach() handles the rush and a short blink toward a distant target. tickMotion()
 * runs once per tick: it resolves timed-out combos, finishes held charges and summons sword
 * volleys. The cooldown timestamps and chargeStart are shared by all of these: while a charge is
 * held, attack() and approach() refuse to act and only tickMotion() can complete it. publish()
 * pushes the combo id and last action time to the entity after each change, and stop() resets
 * everything.
 */
package com.taldalix.entity.ai;

import com.taldalix.entity.FibiEntity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.ability.Untouchable;
import mods.flammpfeil.slashblade.capability.inputstate.CapabilityInputState;
import mods.flammpfeil.slashblade.capability.inputstate.IInputState;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.entity.EntityBlisteringSwords;
import mods.flammpfeil.slashblade.entity.EntityHeavyRainSwords;
import mods.flammpfeil.slashblade.entity.EntitySpiralSwords;
import mods.flammpfeil.slashblade.entity.EntityStormSwords;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.util.InputCommand;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Fibi's stand-in for a human holding the blade.
 *
 * <p>Everything here drives the SlashBlade combo machinery by writing button
 * presses into the entity's {@link IInputState} from {@link CapabilityInputState}.
 */
public final class FibiSwordCombat {

    private final FibiEntity fibi;

    /**
     * Game times before which rush, blink, sword summoning and charge may not start again; they
     * start at zero, so each is available at once.
     */
    private long nextRush;
    private long nextTrick;
    private long nextSwords;
    private long nextCharge;
    /**
     * Game time the current charge began, or -1 when none is held; a non-negative value makes
     * attack() and approach() return early.
     */
    private long chargeStart = -1;
    /**
     * Lets tickMotion() ignore repeated calls within the same game tick.
     */
    private long lastMotionTick = -1;

    /**
     * Counts started attacks, and its residues choose the action; for example the 28th attack is
     * divisible by both 7 and 4, so it becomes a charge if the charge cooldown has passed and an
     * art otherwise.
     */
    private int attackNumber;
    /**
     * Incremented once per volley; taken modulo 5 it cycles through the five formations.
     */
    private int swordFormation;
    /**
     * Both lists are built on the first arts() call and reused afterwards.
     */
    private List<ResourceLocation> groundArts;
    private List<ResourceLocation> airArts;

    public FibiSwordCombat(FibiEntity fibi) {
        this.fibi = fibi;
    }

    /**
     * Returns null when the main-hand stack has no blade state; every caller returns early on
     * null.
     */
    private ISlashBladeState blade() {
        return fibi.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
    }

    /** Replaces the held commands; newly pressed ones get the current game time. */
    private void input(InputCommand... commands) {
        // Only commands that were not held before get a new press time, so a command kept across
        // calls keeps its older time. For example, with {R_DOWN} held, input(R_CLICK, R_DOWN)
        // stamps only R_CLICK. A call with no arguments releases everything.
        fibi.getCapability(CapabilityInputState.INPUT_STATE).ifPresent(inputState -> {
            EnumSet<InputCommand> held = EnumSet.noneOf(InputCommand.class);
            for (InputCommand cmd : commands) held.add(cmd);

            EnumSet<InputCommand> presses = EnumSet.noneOf(InputCommand.class);
            for (InputCommand cmd : held) {
                if (!inputState.getCommands().contains(cmd)) presses.add(cmd);
            }

            // The presses must be computed before this clear, since afterwards every command would
            // look newly pressed.
            inputState.getCommands().clear();
            inputState.getCommands().addAll(held);

            for (InputCommand cmd : presses) {
                inputState.getLastPressTimes().put(cmd, fibi.m_9236_().m_46467_());
            }
        });
    }

    public void trackTarget(LivingEntity target) {
        ISlashBladeState state = blade();
        if (state == null) return;

        state.setTargetEntityId(target);
        Vec3 toward = target.m_20182_().m_82546_(fibi.m_20182_());
        // atan2(-dx, dz) gives a yaw in degrees with zero along +Z; a target straight along +X
        // yields -90. The same yaw is copied into the three rotation fields so body and head
        // agree.
        float yaw = (float) Math.toDegrees(Math.atan2(-toward.f_82479_, toward.f_82481_));
        fibi.m_146922_(yaw);
        fibi.f_20883_ = yaw;
        fibi.f_20885_ = yaw;
        fibi.m_20260_(true);
    }

    /** Returns the current combo, advancing it when it has timed out. */
    private ComboState resolve(ISlashBladeState state) {
        ComboState combo = ComboStateRegistry.REGISTRY.get().getValue(state.getComboSeq());
        if (combo == null) {
            // Unknown combo id: fall back to idle.
            state.updateComboSeq(fibi, ComboStateRegistry.NONE.getId());
            return ComboStateRegistry.NONE.get();
        }
        // The idle combo never times out. Elapsed ticks times 50 gives milliseconds at 20 ticks
        // per second, so 10 idle ticks is 500 ms, which exceeds a 400 ms timeout and advances the
        // combo.
        if (!state.getComboSeq().equals(ComboStateRegistry.NONE.getId())) {
            long elapsed = fibi.m_9236_().m_46467_() - state.getLastActionTime();
            if (elapsed * 50 > combo.getTimeoutMS()) {
                ResourceLocation next = combo.getNextOfTimeout(fibi);
                // An unregistered follow-up id falls back to idle, so the lookup below cannot
                // return null.
                if (!ComboStateRegistry.REGISTRY.get().containsKey(next)) {
                    next = ComboStateRegistry.NONE.getId();
                }
                state.updateComboSeq(fibi, next);
                combo = ComboStateRegistry.REGISTRY.get().getValue(next);
            }
        }
        return combo;
    }

    private void publish(ISlashBladeState state) {
        fibi.syncSwordMotion(state.getComboSeq(), state.getLastActionTime());
    }

    // -------------------------------------------------------------------------

    /** @return true when an action was started this call */
    public boolean attack() {
        ISlashBladeState state = blade();
        // A held charge blocks new attacks until tickMotion() releases it.
        if (state == null || chargeStart >= 0 || !fibi.canDefend()) return false;
        resolve(state);

        long now = fibi.m_9236_().m_46467_();
        // Requires at least 4 ticks since the blade's last action, measured after resolve() may
        // have advanced the combo.
        if (now < state.getLastActionTime() + 4) return false;

        attackNumber++;

        // Holding SNEAK with R_DOWN starts the charge, which tickMotion() completes. This path
        // returns before the swing and publish below.
        if (now >= nextCharge && attackNumber % 7 == 0) {
            chargeStart = now;
            nextCharge = now + 100;
            input(InputCommand.SNEAK, InputCommand.R_DOWN);
            return true;
        }

        // Every fourth attack jumps straight to a random art matching Fibi's air or ground state
        // without any input. An empty list leaves the combo unchanged but still counts as a
        // started attack.
        if (attackNumber % 4 == 0) {
            List<ResourceLocation> arts = arts(!fibi.m_20096_());
            if (!arts.isEmpty()) {
                state.updateComboSeq(fibi, arts.get(fibi.m_217043_().m_188503_(arts.size())));
            }
        } else if (fibi.m_20096_() && attackNumber % 5 == 0) {
            // Only available on the ground.
            input(InputCommand.SNEAK, InputCommand.BACK, InputCommand.R_CLICK, InputCommand.R_DOWN);
            state.progressCombo(fibi);
        } else if (attackNumber % 3 == 0) {
            input(InputCommand.BACK, InputCommand.R_DOWN, InputCommand.R_CLICK);
            state.progressCombo(fibi);
        } else {
            input(InputCommand.R_CLICK, InputCommand.R_DOWN);
            state.progressCombo(fibi);
        }

        fibi.m_6674_(InteractionHand.MAIN_HAND);
        publish(state);
        return true;
    }

    /**
     * The lists are split by the state's isAerial flag and contain only ids in the slashblade
     * namespace.
     */
    private List<ResourceLocation> arts(boolean air) {
        if (groundArts == null) {
            groundArts = new ArrayList<>();
            airArts = new ArrayList<>();
            for (ResourceLocation id : ComboStateRegistry.REGISTRY.get().getKeys()) {
                // Skip idle, ending, looping, landing and quick states.
                String path = id.m_135815_();
                if (!id.m_135827_().equals("slashblade")
                        || path.equals("none")
                        || path.equals("standby")
                        || path.matches(".*_end[0-9]*$")
                        || path.endsWith("_loop")
                        || path.endsWith("_landing")
                        || path.endsWith("_quick")) {
                    continue;
                }
                ComboState s = ComboStateRegistry.REGISTRY.get().getValue(id);
                (s.isAerial() ? airArts : groundArts).add(id);
            }
        }
        return air ? airArts : groundArts;
    }

    // -------------------------------------------------------------------------

    public void approach(LivingEntity target) {
        long now = fibi.m_9236_().m_46467_();
        double dist = fibi.m_20280_(target);
        // The bounds are squared distances, as the 25.0 * 25.0 term shows, so this acts only
        // between about 3.5 and 25 blocks and only when the target is in sight.
        if (chargeStart >= 0
                || !fibi.m_21574_().m_148306_(target)
                || dist < 12
                || dist > 25.0 * 25.0) {
            return;
        }

        ISlashBladeState state = blade();
        if (state == null) return;
        resolve(state);

        // The rush sets RAPID_SLASH directly; tickMotion() then keeps holding that state each
        // tick.
        if (now >= nextRush && fibi.m_20096_()) {
            input(InputCommand.SNEAK, InputCommand.FORWARD, InputCommand.SPRINT, InputCommand.R_CLICK, InputCommand.R_DOWN);
            state.updateComboSeq(fibi, ComboStateRegistry.RAPID_SLASH.getId());
            nextRush = now + 40;
            publish(state);
            return;
        }

        // Blinks only when the target is beyond 10 blocks (squared 100). The destination is the
        // target's position plus the unit vector from target to Fibi, scaled to 2 blocks.
        if (dist > 100 && now >= nextTrick) {
            // Blink to a spot two blocks from the target on Fibi's side
            // instead of walking.
            Vec3 behind = target.m_20182_().m_82549_(
                    fibi.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(2.0));
            // The cooldown is set only after a successful blink, so failing destination checks are
            // retried on the next call. Fibi is made untouchable for 10 ticks around the jump.
            if (fibi.m_9236_().m_46805_(BlockPos.m_274446_(behind))
                    && fibi.m_9236_().m_45756_(fibi, fibi.m_20191_().m_82383_(behind.m_82546_(fibi.m_20182_())))) {
                Untouchable.setUntouchable(fibi, 10);
                fibi.m_6021_(behind.f_82479_, behind.f_82480_, behind.f_82481_);
                fibi.m_21573_().m_26573_();
                nextTrick = now + 80;
            }
        }
    }

    // -------------------------------------------------------------------------

    /** Runs at most once per game tick. */
    public void tickMotion() {
        long now = fibi.m_9236_().m_46467_();
        // Both ticking and publishing must happen once per tick, even if several AI paths call
        // this.
        if (lastMotionTick == now) return;
        lastMotionTick = now;

        ISlashBladeState state = blade();
        if (state == null) return;
        ComboState combo = resolve(state);

        // Losing the ability to defend drops any charge, releases all inputs and clears the
        // blade's target.
        if (!fibi.canDefend()) {
            chargeStart = -1;
            input();
            fibi.m_20260_(false);
            state.setTargetEntityId(-1);
        } else {
            LivingEntity target = fibi.m_5448_();
            if (target != null) trackTarget(target);

            if (chargeStart >= 0) {
                combo.holdAction(fibi);
                long charged = now - chargeStart;
                // Once the held ticks reach the full-charge count, the charge fires with that
                // count. input(R_DOWN) releases SNEAK but keeps R_DOWN's old press time, and
                // combo is re-read so the new combo is the one ticked below.
                if (charged >= state.getFullChargeTicks(fibi)) {
                    state.doChargeAction(fibi, (int) charged);
                    chargeStart = -1;
                    input(InputCommand.R_DOWN);
                    combo = ComboStateRegistry.REGISTRY.get().getValue(state.getComboSeq());
                }
            } else if (state.getComboSeq().equals(ComboStateRegistry.RAPID_SLASH.getId())) {
                combo.holdAction(fibi);
                combo = ComboStateRegistry.REGISTRY.get().getValue(state.getComboSeq());
            }

            // The range limit is 20 blocks (400 squared); a successful summon starts an 80-tick
            // cooldown.
            if (target != null && now >= nextSwords && fibi.m_20280_(target) <= 20 * 20
                    && fibi.m_21574_().m_148306_(target)) {
                summonSwords(state, target);
                nextSwords = now + 80;
            }
        }

        // combo can be null after a re-read if the new combo id is not registered.
        if (combo != null) combo.tickAction(fibi);

        fibi.getCapability(CapabilityInputState.INPUT_STATE).ifPresent(inputState -> {
            inputState.getScheduler().onTick(fibi);
        });

        publish(state);
    }

    // -------------------------------------------------------------------------

    private void summonSwords(ISlashBladeState state, LivingEntity target) {
        // Formation 0 fires one sword; the others use six. Spiral and storm delays are spaced 360
        // / 6 = 60 apart (0, 60 … 300), while blistering and heavy rain use delays 0 to 5.
        int formation = swordFormation++ % 5;
        int count = formation == 0 ? 1 : 6;
        for (int i = 0; i < count; i++) {
            EntityAbstractSummonedSword sword = switch (formation) {
                case 1 -> {
                    EntitySpiralSwords s = new EntitySpiralSwords(SlashBlade.RegistryEvents.SpiralSwords, fibi.m_9236_());
                    s.setDelay(360 / count * i);
                    s.m_7998_(fibi, true);
                    yield s;
                }
                case 2 -> {
                    EntityStormSwords s = new EntityStormSwords(SlashBlade.RegistryEvents.StormSwords, fibi.m_9236_());
                    s.setDelay(360 / count * i);
                    s.m_7998_(target, true);
                    yield s;
                }
                case 3 -> {
                    EntityBlisteringSwords s = new EntityBlisteringSwords(SlashBlade.RegistryEvents.BlisteringSwords, fibi.m_9236_());
                    s.setDelay(i);
                    s.m_7998_(fibi, true);
                    yield s;
                }
                case 4 -> {
                    EntityHeavyRainSwords s = new EntityHeavyRainSwords(SlashBlade.RegistryEvents.HeavyRainSwords, fibi.m_9236_());
                    s.setDelay(i);
                    s.m_7998_(fibi, true);
                    // i % 3 - 1 gives -1, 0 or 1, and integer i / 3 - 0.5 gives -0.5 or 0.5, so
                    // six swords form a 3 by 2 grid 0.7 apart, 7 blocks above the target, pitched
                    // straight down.
                    s.m_146884_(target.m_20182_().m_82520_((i % 3 - 1) * 0.7, 7.0, (i / 3 - 0.5) * 0.7));
                    s.m_146926_(-90.0f);
                    yield s;
                }
                default -> new EntityAbstractSummonedSword(SlashBlade.RegistryEvents.SummonedSword, fibi.m_9236_());
            };
            // Heavy rain keeps its grid position; every other formation starts at Fibi's m_146892_
            // position.
            if (formation != 4) sword.m_146884_(fibi.m_146892_());
            sword.m_5602_(fibi);
            sword.setColor(state.getColorCode());
            sword.setRoll(0.0f);
            sword.setDamage(1.0);
            // Only the single sword is launched, straight at the target with speed 3 and no
            // spread; the other formations have their own movement.
            if (formation == 0) {
                Vec3 toward = target.m_146892_().m_82546_(sword.m_20182_()).m_82541_();
                sword.m_6686_(toward.f_82479_, toward.f_82480_, toward.f_82481_, 3.0f, 0.0f);
            }
            fibi.m_9236_().m_7967_(sword);
        }
    }

    // -------------------------------------------------------------------------

    public void stop() {
        // Clears the charge, inputs, target and combo together so a later attack() starts from
        // idle.
        chargeStart = -1;
        input();
        fibi.m_20260_(false);
        ISlashBladeState state = blade();
        if (state != null) {
            state.setTargetEntityId(-1);
            state.updateComboSeq(fibi, ComboStateRegistry.NONE.getId());
            publish(state);
        }
        // Discard summoned swords still riding Fibi.
        for (Entity passenger : List.copyOf(fibi.m_20197_())) {
            if (passenger instanceof EntityAbstractSummonedSword) {
                passenger.m_146870_();
            }
        }
    }
}
