/*
 * Drives Fibi's model parts from SlashBlade player-sword VMD motions. apply keeps one Playback per
 * entity that tracks the current combo name and its start tick, and picks a frame range from the
 * static MOTIONS table. While that range is still playing, it poses a shared MMD player at the
 * matching time and copies the bone rotations and body offset onto the given parts. A false result
 * means no pose was applied, and after any load or playback exception the instance stops trying
 * for good.
 */
package com.taldalix.client.model;

import com.taldalix.TestBlade;
import com.taldalix.entity.FibiEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import jp.nyatla.nymmd.MmdMotionPlayerGL2;
import jp.nyatla.nymmd.MmdPmdModelMc;
import jp.nyatla.nymmd.core.PmdBone;

import mods.flammpfeil.slashblade.client.renderer.model.BladeMotionManager;
import mods.flammpfeil.slashblade.init.DefaultResources;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Quaterniond;

/** Applies SlashBlade player-sword VMD poses to Fibi's model parts. */
final class FibiPlayerSwordAnimation {
    private static final ResourceLocation PLAYER_MOTION =
            new ResourceLocation("slashblade", "model/pa/player_motion.vmd");
    /**
     * Built once at class load; keys are combo names as returned by getFibiCombo, values are frame
     * ranges inside a VMD file.
     */
    private static final Map<String, Motion> MOTIONS = motions();

    /**
     * Weak keys let a Playback be dropped once its entity is no longer referenced elsewhere.
     */
    private final Map<FibiEntity, Playback> playbacks = new WeakHashMap<>();
    private MmdMotionPlayerGL2 player;
    /**
     * Set after the first exception; from then on apply always returns false.
     */
    private boolean unavailable;

    boolean apply(FibiEntity entity, float partialTick, ModelPart root, ModelPart body, ModelPart head,
                  ModelPart rightArm, ModelPart leftArm, ModelPart rightLeg, ModelPart leftLeg) {
        if (entity.isFibiWaving() || unavailable) return false;

        Playback playback = playbacks.computeIfAbsent(entity, ignored -> new Playback());
        String action = entity.getFibiCombo().m_135815_();
        long actionStart = entity.getFibiAttackStartTick();
        // Playback state is reset only when the combo name or its start tick changes, so repeated
        // calls during the same attack keep the same animation start.
        if (actionStart != playback.comboStart || !action.equals(playback.combo)) {
            playback.combo = action;
            playback.comboStart = actionStart;
            Motion resolved = MOTIONS.get(action);
            // An unknown name other than none or standby leaves the previous motion and its start
            // in place, so that motion keeps playing; none and standby stop it.
            if (resolved != null) {
                playback.motion = resolved;
                playback.animationStart = actionStart;
            } else if (action.equals("none") || action.equals("standby")) {
                playback.motion = null;
            }
        }
        Motion motion = playback.motion;
        if (motion == null) return false;

        // Elapsed ticks since the motion started, counted from entity.m_9236_().m_46467_() plus
        // the fraction of the current tick.
        double ticks = entity.m_9236_().m_46467_() - playback.animationStart + partialTick;
        // Playback advances 1.5 VMD frames per tick. For combo_a1 (frames 1 to 41) that gives 40 /
        // 1.5, so it ends after about 26.7 ticks and the model's own pose is used again.
        if (ticks < 0.0D || ticks * 1.5D >= motion.end - motion.start) return false;

        try {
            // The PMD model and player are built lazily on first use and then shared by every
            // entity this instance animates.
            if (player == null) {
                player = new MmdMotionPlayerGL2();
                player.setPmd(new MmdPmdModelMc(new ResourceLocation("slashblade", "model/pa/alex.pmd")));
            }
            // The VMD is set on every call because entities may be playing motions from different
            // files.
            player.setVmd(BladeMotionManager.getInstance().getMotion(motion.location));
            // Converts to milliseconds at 30 frames per second: the start frame times 1000/30,
            // plus 50 ms per tick, which matches the 1.5 frames per tick checked above. For
            // combo_a1 at 10 ticks this is about 33.3 + 500 = 533.3 ms.
            player.updateMotion((float) (motion.start * (1000.0D / 30.0D) + ticks * 50.0D));

            // Body and head add onto their existing rotation and arms replace theirs. Legs replace
            // theirs only for motions flagged legs; otherwise they add to the existing leg
            // rotation.
            rotate(body, "body", true, true);
            rotate(head, "head", false, true);
            rotate(rightArm, "right arm", false, false);
            rotate(leftArm, "left arm", false, false);
            rotate(rightLeg, "right leg", false, !motion.legs);
            rotate(leftLeg, "left leg", false, !motion.legs);

            PmdBone center = player.getBoneByName("body");
            if (center != null) {
                // Shifts root by the body bone's position times 16, with x and z negated and y
                // kept, so the whole model follows that bone.
                root.f_104200_ -= center.m_vec3Position.x * 16.0F;
                root.f_104201_ += center.m_vec3Position.y * 16.0F;
                root.f_104202_ -= center.m_vec3Position.z * 16.0F;
            }
            return true;
        } catch (Exception exception) {
            unavailable = true;
            TestBlade.LOGGER.warn("Unable to load SlashBlade player sword motion", exception);
            return false;
        }
    }

    /**
     * Reads a bone's rotation quaternion and turns it into X, Y and Z angles through
     * rotation-matrix terms, then writes them to part. With local true the angles are added to the
     * part's current rotation; otherwise they replace it. A missing bone leaves part unchanged.
     */
    private void rotate(ModelPart part, String bone, boolean specialUpperBody, boolean local) {
        PmdBone source = player.getBoneByName(bone);
        if (source == null) return;
        Quaterniond q = new Quaterniond(source.m_vec4Rotate.x, source.m_vec4Rotate.y,
                source.m_vec4Rotate.z, source.m_vec4Rotate.w).normalize();
        double m00 = 1.0D - 2.0D * (q.y * q.y + q.z * q.z);
        double m01 = 2.0D * (q.x * q.y + q.w * q.z);
        double m02 = 2.0D * (q.x * q.z - q.w * q.y);
        double m12 = 2.0D * (q.y * q.z + q.w * q.x);
        double m22 = 1.0D - 2.0D * (q.x * q.x + q.y * q.y);
        float x = (float) Math.atan2(m12, m22);
        // Rounding in the normalized quaternion can push -m02 just outside the range asin accepts,
        // which is why it is passed with the bounds -1 and 1.
        float y = (float) Math.asin(Mth.m_14008_(-m02, -1.0D, 1.0D));
        float z = (float) -Math.atan2(m01, m00);
        // The body flips X and keeps Y; every other part keeps X and flips Y. Z is always negated
        // on the line above.
        x *= specialUpperBody ? -1.0F : 1.0F;
        y *= specialUpperBody ? 1.0F : -1.0F;
        part.f_104203_ = (local ? part.f_104203_ : 0.0F) + x;
        part.f_104204_ = (local ? part.f_104204_ : 0.0F) + y;
        part.f_104205_ = (local ? part.f_104205_ : 0.0F) + z;
    }

    /**
     * combo and comboStart detect a new attack, while animationStart and motion describe what is
     * currently playing. combo starts null, so the first call always counts as a change.
     */
    private static final class Playback {
        private String combo;
        private long comboStart = -1L;
        private long animationStart;
        private Motion motion;
    }

    /**
     * A frame range from start to end within location; legs marks motions whose leg rotations
     * replace the model's own.
     */
    private record Motion(ResourceLocation location, int start, int end, boolean legs) {}

    private static Map<String, Motion> motions() {
        Map<String, Motion> map = new HashMap<>();
        put(map, "combo_a1", 1, 41, false);
        put(map, "combo_a1_end2", 21, 41, false);
        put(map, "combo_a2", 100, 151, false);
        put(map, "combo_c", 400, 488, false);
        put(map, "combo_a3", 200, 306, false);
        put(map, "combo_a4", 500, 608, false);
        put(map, "combo_a4_ex", 800, 894, false);
        put(map, "combo_a5", 900, 1061, false);
        put(map, "combo_b1", 700, 787, false);
        // combo_b2 through combo_b7 share one range that starts ten frames into combo_b1's.
        for (int i = 2; i <= 7; ++i) put(map, "combo_b" + i, 710, 787, false);
        put(map, "circle_slash", 725, 787, false);
        put(map, "aerial_rave_a1", 1100, 1132, true);
        put(map, "aerial_rave_a2", 1200, 1241, true);
        put(map, "aerial_rave_a3", 1300, 1338, true);
        put(map, "aerial_rave_b3", 1400, 1443, true);
        put(map, "aerial_rave_b4", 1500, 1547, true);
        put(map, "upperslash", 1600, 1693, false);
        put(map, "upperslash_jump", 1700, 1717, true);
        put(map, "aerial_cleave", 1800, 1817, true);
        put(map, "aerial_cleave_loop", 1812, 1817, true);
        put(map, "aerial_cleave_landing", 1816, 1886, false);
        put(map, "rapid_slash", 2000, 2073, true);
        put(map, "rapid_slash_quick", 2000, 2073, true);
        put(map, "rising_star", 2100, 2147, true);
        put(map, "judgement_cut", 1900, 1963, false);
        put(map, "judgement_cut_slash_air", 1923, 1963, true);
        put(map, "judgement_cut_slash_just", 1923, 1963, true);
        put(map, "judgement_cut_end", 1923, 1963, false);
        put(map, "void_slash", 2200, 2299, false);
        put(map, "sakura_end_left", 1816, 1859, false);
        put(map, "sakura_end_right", 204, 314, false);
        put(map, "sakura_end_left_air", 1300, 1328, false);
        put(map, "sakura_end_right_air", 1200, 1241, false);
        put(map, "drive_horizontal", 400, 488, false);
        put(map, "drive_vertical", 1600, 1693, false);
        put(map, "wave_edge_vertical", 1600, 1693, false);

        // Both piercing entries read from DefaultResources.testPLLocation rather than
        // PLAYER_MOTION.
        ResourceLocation piercing = DefaultResources.testPLLocation;
        map.put("piercing", new Motion(piercing, 6, 92, false));
        map.put("piercing_just", new Motion(piercing, 37, 92, false));
        return map;
    }

    /**
     * Registers a frame range in the shared player_motion.vmd.
     */
    private static void put(Map<String, Motion> map, String name, int start, int end, boolean legs) {
        map.put(name, new Motion(PLAYER_MOTION, start, end, legs));
    }
}
