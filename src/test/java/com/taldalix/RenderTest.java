/*
 * Renders Fibi through the test client and checks the recorded vertex buffers. It checks the skin
 * layer's vertex count, her height, which parts SlashBlade's main blade layer draws and how close
 * the blade grip is to her hand. It also checks how the blade and sheath hide while she waves and
 * attacks, and how sword-motion combos pose her model. Fibi is summoned on the server, and the
 * client entity with the same id is the one drawn. Each state change on the server is followed by
 * ticks before the next render, and every cube counts as 24 vertices.
 */
package com.taldalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldalix.client.model.FibiModel;
import com.taldalix.client.renderer.FibiRenderer;
import com.taldalix.entity.FibiEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import mods.flammpfeil.slashblade.client.renderer.layers.LayerMainBlade;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** Fibi drawn on the client. */
class RenderTest {
    private static final RenderType SKIN = RenderType.entityCutoutNoCull(new ResourceLocation("taldalix", "textures/entity/fibi.png"));

    /**
     * Looks the entity up in the client level by the server entity's m_19879_ value.
     */
    private static FibiEntity clientCopy(TestWorld world, FibiEntity fibi) {
        return (FibiEntity) world.client.f_91073_.m_6815_(fibi.m_19879_());
    }

    /** Cubes the model draws for the expression: all but the other faces and symbols, and its own symbol only when shown. */
    private static int visibleCubes(String expression, boolean symbols) {
        int[] cubes = {0};
        FibiModel.createBodyLayer().m_171564_().m_171309_(new PoseStack(), (pose, path, index, cube) -> {
            boolean face = path.contains("/face_"), symbol = path.contains("/symbol_");
            // For example, with expression "happy", a cube path ending in /face_sad is skipped and
            // one ending in /face_happy is counted.
            if (!face && !symbol || face && path.endsWith(expression) || symbol && symbols && path.endsWith(expression)) cubes[0]++;
        });
        return cubes[0];
    }

    @Test
    void sheIsDrawnAtHerScaleWithSkinnedHairHerFaceAndHerBladeInHand() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        // Rendered before these 45 ticks, she would show no blade parts at all, as the next test
        // shows.
        world.tick(45);
        FibiEntity copy = clientCopy(world, fibi);
        FibiRenderer renderer = assertInstanceOf(FibiRenderer.class, world.client.getEntityRenderDispatcher().getRenderer(copy));
        RecordingBufferSource frame = world.client.renderFrame(0.0F);

        List<RecordingBufferSource.Vertex> skin = frame.vertices(SKIN);
        // After 45 ticks the skin must hold the happy face with its symbol shown.
        assertEquals(visibleCubes("happy", true) * 24, skin.size());
        double top = skin.stream().mapToDouble(RecordingBufferSource.Vertex::y).max().orElseThrow() - copy.m_20186_();
        // Her highest vertex, measured from her m_20186_ value, must lie between 1.4 and 1.7
        // blocks.
        assertTrue(top > 1.4 && top < 1.7, "height " + top);
        assertEquals(List.of("blade", "sheath", "effect"), LayerMainBlade.drawnParts(copy));
        List<RecordingBufferSource.Vertex> blade = frame.vertices(LayerMainBlade.renderType("blade"));
        // 24 vertices is one cube, so any second layer drawing with this blade render type would
        // raise the count.
        assertEquals(24, blade.size(), "only her own blade layer draws");

        // The hand point is the origin mapped through this pose after translateToBladeHand. The
        // grip check below only holds while these steps and constants (180 minus f_20883_, 0.735
        // with two negated axes, -1.501) match how she is drawn.
        PoseStack pose = new PoseStack();
        pose.m_252880_((float) copy.m_20185_(), (float) copy.m_20186_(), (float) copy.m_20189_());
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - copy.f_20883_));
        pose.m_85841_(-0.735F, -0.735F, 0.735F);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        renderer.m_7200_().translateToBladeHand(pose);
        Vector3f hand = pose.m_85850_().m_252922_().transformPosition(new Vector3f());
        double nearest = blade.stream().mapToDouble(v -> hand.distance(v.x(), v.y(), v.z())).min().orElseThrow();
        // At least one blade vertex must lie within 0.15 blocks of the hand point.
        assertTrue(nearest < 0.15, "blade grip " + nearest + " from her hand");

        fibi.setShowFibiExpressionSymbols(false);
        world.tick(1);
        // With symbols hidden, the skin count drops by exactly the cubes of the happy symbol.
        assertEquals(visibleCubes("happy", false) * 24, world.client.renderFrame(0.0F).vertices(SKIN).size());
    }

    @Test
    void herBladeIsHiddenWhileSheWavesAndItsSheathWhileSheAttacks() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        // Drawn at once after summoning, while she waves, the blade layer draws nothing.
        world.client.renderFrame(0.0F);
        assertEquals(List.of(), LayerMainBlade.drawnParts(clientCopy(world, fibi)));
        world.tick(45);
        // assistOwner against a zombie 1.5 blocks away starts an attack; two ticks later the
        // sheath is gone but the blade and effect remain.
        fibi.assistOwner(world.player, world.spawn(EntityType.ZOMBIE, fibi.m_20185_() + 1.5, fibi.m_20189_()));
        world.tick(2);
        world.client.renderFrame(0.0F);
        assertEquals(List.of("blade", "effect"), LayerMainBlade.drawnParts(clientCopy(world, fibi)));
    }

    @Test
    void swordMotionsPoseHerFromTheVmdAndAnAbsentMotionKeepsHerOwnPose() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        world.tick(45);
        FibiEntity copy = clientCopy(world, fibi);
        // Starting the motion five ticks before m_46467_ puts every draw five ticks into its
        // combo.
        long start = world.level.m_46467_() - 5;
        List<RecordingBufferSource.Vertex> own = draw(copy, "none", start);
        // combo_a1 must change her pose, while piercing, which has no motion, must leave every
        // vertex as in the none draw.
        assertNotEquals(own, draw(copy, "combo_a1", start));
        assertEquals(own, draw(copy, "piercing", start));
    }

    /** Sets the combo on her client copy and draws her with a model of her own at that moment. */
    private static List<RecordingBufferSource.Vertex> draw(FibiEntity copy, String combo, long start) {
        copy.syncSwordMotion(new ResourceLocation("slashblade", combo), start);
        // A new model for each draw keeps the pose set for one combo out of the next.
        ModelPart root = FibiModel.createBodyLayer().m_171564_();
        FibiModel<FibiEntity> model = new FibiModel<>(root);
        RecordingBufferSource buffer = new RecordingBufferSource();
        model.m_6973_(copy, 0.0F, 0.0F, copy.f_19797_, 0.0F, 0.0F);
        model.m_7695_(new PoseStack(), buffer.getBuffer(SKIN), 0, 0, 1.0F, 1.0F, 1.0F, 1.0F);
        return buffer.all();
    }
}
