/*
 * Exercises hair skinning and the hair spring simulation against the real body layer built by
 * FibiModel. The skinning test renders the left side strand and its tip into a recording buffer.
 * It then compares vertex positions at rest, under a turned pose and with a bent tip. The physics
 * test feeds per-tick frames of position and rotation and compares the arrays that sample returns.
 * Each call to head() builds a new part tree, so the tip field changed in one test cannot leak
 * into the other.
 */
package com.taldalix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldalix.client.model.FibiHairPhysics;
import com.taldalix.client.model.FibiHairSkinning;
import com.taldalix.client.model.FibiModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** The rules behind Fibi's hair: skinning weights and the spring simulation's resets. */
class HairRulesTest {
    private static final RenderType TYPE = RenderType.entityCutoutNoCull(new ResourceLocation("taldalix", "hair"));

    private static ModelPart head() {
        return FibiModel.createBodyLayer().m_171564_().m_171324_("body").m_171324_("head");
    }

    /**
     * Returns the strand's recorded vertices in draw order, so index i refers to the same corner
     * across calls with different poses or bends. Light and overlay are zero and all colour
     * channels are one.
     */
    private static List<Vector3f> skin(ModelPart side, ModelPart tip, PoseStack pose) {
        RecordingBufferSource buffer = new RecordingBufferSource();
        FibiHairSkinning.renderSide(side, tip, pose, buffer.getBuffer(TYPE), 0, 0, 1.0F, 1.0F, 1.0F, 1.0F);
        return buffer.all().stream().map(v -> new Vector3f(v.x(), v.y(), v.z())).toList();
    }

    @Test
    void hairFollowsTheHeadAndBendsSmoothlyFromRootToTip() {
        ModelPart side = head().m_171324_("hair_side").m_171324_("hair_side_left");
        ModelPart tip = side.m_171324_("hair_tip_left");
        List<Vector3f> rest = skin(side, tip, new PoseStack());
        // 48 vertices are two cubes of 24, and the joint check below reads the first 24 as the
        // side cube.
        assertEquals(48, rest.size());

        PoseStack turned = new PoseStack();
        turned.m_252781_(Axis.f_252436_.m_252977_(90.0F));
        // Each vertex under the 90-degree pose must equal its rest position rotated by pi/2 about
        // Y within 1e-4, so the hair follows the head's pose exactly.
        List<Vector3f> turnedVertices = skin(side, tip, turned);
        for (int i = 0; i < rest.size(); i++) {
            assertTrue(new Vector3f(rest.get(i)).rotateY((float) Math.PI / 2).distance(turnedVertices.get(i)) < 1.0E-4);
        }

        // Only the tip part changes here, so any vertex movement comes from the tip's weight in
        // the skinning.
        tip.f_104203_ = 0.6F;
        List<Vector3f> bent = skin(side, tip, new PoseStack());
        // With an identity pose, the smallest y is the root's top edge and the largest y is the
        // strand's bottom.
        float top = (float) rest.stream().mapToDouble(v -> v.y).min().orElseThrow();
        float bottom = (float) rest.stream().mapToDouble(v -> v.y).max().orElseThrow();
        // f_104201_ is divided by 16 to match the scale of the vertices; for example, 8 gives 0.5.
        float joint = tip.f_104201_ / 16.0F;
        float full = 0, partial = 0;
        for (int i = 0; i < rest.size(); i++) {
            float moved = rest.get(i).distance(bent.get(i));
            if (rest.get(i).y == top) assertEquals(0.0F, moved, 1.0E-5F, "the root's top stays");
            if (rest.get(i).y == bottom) full = Math.max(full, moved);
            // Only the first 24 vertices count at the joint, so partial measures how far the side
            // cube's lower edge follows the tip, and it must lie strictly between zero and the
            // bottom's full swing.
            if (Math.abs(rest.get(i).y - joint) < 1.0E-4 && i < 24) partial = Math.max(partial, moved);
        }
        assertTrue(partial > 0 && partial < full, "the joint blends: " + partial + " of " + full);
    }

    @Test
    void aJumpOfMoreThanTwoBlocksSettlesTheHairAtRest() {
        FibiHairPhysics physics = new FibiHairPhysics(new FibiHairPhysics.Rig(head()));
        // Tick 0 at the origin with no rotation gives the rest sample that the later samples are
        // compared with.
        physics.update(0, new FibiHairPhysics.Frame(Vec3.ZERO, new Quaternionf()));
        float[] rest = physics.sample(1.0F);
        for (int tick = 1; tick <= 10; tick++) {
            // Each tick moves 0.3 along x and turns 0.2 radians further, so by tick 10 she is at x
            // 3.0.
            physics.update(tick, new FibiHairPhysics.Frame(new Vec3(tick * 0.3, 0, 0), new Quaternionf().rotateY(tick * 0.2F)));
        }
        assertFalse(Arrays.equals(rest, physics.sample(1.0F)), "the hair swings while she moves");
        // Jumping from x 3.0 to 10 is a 7-block step, more than two blocks, so even a half-tick
        // sample must equal the rest array within 1e-5.
        physics.update(11, new FibiHairPhysics.Frame(new Vec3(10, 0, 0), new Quaternionf()));
        assertArrayEquals(rest, physics.sample(0.5F), 1.0E-5F);
    }
}
