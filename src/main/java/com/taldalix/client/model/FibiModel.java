/*
 * Fibi's model: the part tree that FibiAnimator and the hair rig look up, and the per-frame setup
 * that joins them. setupAnim resets and poses the parts with FibiAnimator, lets a running
 * SlashBlade player-sword motion override them, then adds the hair angles of the entity's own
 * FibiHairPhysics, stepped once per game tick from the head frame. It last shows the face of the
 * current expression and, while symbols are on, that expression's symbol. The model is authored
 * facing +Z with Y down, in pixels an eighth of the usual size, so its render turns 180 degrees
 * about Y and scales by 0.125 first; FibiHairPhysics.headFrame rebuilds that same chain. The hair
 * sides are drawn through FibiHairSkinning so each side and its tip bend as one mesh.
 */
package com.taldalix.client.model;

import com.taldalix.entity.FibiAnimationSource;
import com.taldalix.entity.FibiEntity;
import com.taldalix.entity.FibiExpression;
import com.taldalix.entity.FibiExpressionSource;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

/** Fibi's body, hair, hat and faces, posed by FibiAnimator, sword motions and hair physics. */
public class FibiModel<T extends FibiEntity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(new ResourceLocation("taldalix", "fibi"), "main");
    /**
     * Model pixels are eight times finer than the usual ones: the feet stand at y = 192, which
     * this scale and the renderer's 1.501 offset bring to the ground.
     */
    private static final float SCALE = 0.125F;
    /** The palm, 44 pixels down the right arm from the shoulder, in part units of 16 pixels. */
    private static final float PALM_Y = 44.0F / 16.0F;

    private final ModelPart root, body, head, leftArm, rightArm, leftLeg, rightLeg;
    private final ModelPart hairSide, hairLeft, hairRight, tipLeft, tipRight;
    /** Indexed by FibiExpression ordinal. */
    private final ModelPart[] faces, symbols;
    private final FibiAnimator animator;
    private final FibiPlayerSwordAnimation playerSword = new FibiPlayerSwordAnimation();
    /** One simulation per entity, dropped with the entity. */
    private final Map<T, FibiHairPhysics> hair = new WeakHashMap<>();
    private final float[] hairAngles;

    public FibiModel(ModelPart root) {
        this.root = root;
        body = root.m_171324_("body");
        head = body.m_171324_("head");
        leftArm = body.m_171324_("arm_left");
        rightArm = body.m_171324_("arm_right");
        leftLeg = root.m_171324_("leg_left");
        rightLeg = root.m_171324_("leg_right");
        hairSide = head.m_171324_("hair_side");
        hairLeft = hairSide.m_171324_("hair_side_left");
        hairRight = hairSide.m_171324_("hair_side_right");
        tipLeft = hairLeft.m_171324_("hair_tip_left");
        tipRight = hairRight.m_171324_("hair_tip_right");
        FibiExpression[] expressions = FibiExpression.values();
        faces = new ModelPart[expressions.length];
        symbols = new ModelPart[expressions.length];
        for (FibiExpression expression : expressions) {
            faces[expression.ordinal()] = head.m_171324_("face_" + key(expression));
            symbols[expression.ordinal()] = head.m_171324_("symbol_" + key(expression));
        }
        animator = new FibiAnimator(root);
        hairAngles = new float[animator.hairRig().partCount() * 2];
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("leg_left", box(-6, 0, -6, 12, 72, 12), PartPose.m_171419_(-9, 120, 0));
        root.m_171599_("leg_right", box(-6, 0, -6, 12, 72, 12), PartPose.m_171419_(9, 120, 0));
        // Torso from the neck down, then a skirt over the hips.
        PartDefinition body = root.m_171599_("body",
                box(-16, 0, -10, 32, 56, 20).m_171481_(-22, 48, -14, 44, 32, 28), PartPose.m_171419_(0, 40, 0));
        // Fibi faces +Z, so her left side is at -X.
        body.m_171599_("arm_left", box(-4, -2, -5, 8, 48, 10), PartPose.m_171419_(-22, 4, 0));
        body.m_171599_("arm_right", box(-4, -2, -5, 8, 48, 10), PartPose.m_171419_(22, 4, 0));
        PartDefinition head = body.m_171599_("head", box(-32, -64, -28, 64, 64, 56), PartPose.f_171404_);

        head.m_171599_("hair_back", box(-30, 0, -4, 60, 72, 6), PartPose.m_171419_(0, -56, -26));
        head.m_171599_("hair_fringe", box(-30, 0, -2, 60, 18, 6), PartPose.m_171419_(0, -64, 26));
        // The twin tails: each side hangs from the head's edge and carries its tip below it.
        PartDefinition side = head.m_171599_("hair_side", CubeListBuilder.m_171558_(), PartPose.m_171419_(0, -48, 0));
        side.m_171599_("hair_side_left", box(-8, 0, -6, 8, 40, 12), PartPose.m_171419_(-32, 0, 0))
                .m_171599_("hair_tip_left", box(-4, 0, -5, 8, 48, 10), PartPose.m_171419_(-4, 40, 0));
        side.m_171599_("hair_side_right", box(0, 0, -6, 8, 40, 12), PartPose.m_171419_(32, 0, 0))
                .m_171599_("hair_tip_right", box(-4, 0, -5, 8, 48, 10), PartPose.m_171419_(4, 40, 0));

        // Brim and crown, with a bow at the back of the brim whose two ribbons hang down.
        PartDefinition hat = head.m_171599_("hat",
                box(-36, -4, -32, 72, 4, 64).m_171481_(-24, -44, -20, 48, 40, 40), PartPose.m_171419_(0, -64, 0));
        PartDefinition ribbon = hat.m_171599_("hat_ribbon", box(-6, -6, -4, 12, 12, 4), PartPose.m_171419_(0, -6, -32));
        ribbon.m_171599_("ribbon_left", box(-3, 0, -1, 6, 20, 2), PartPose.m_171419_(-4, 4, -2))
                .m_171599_("ribbon_tip_left", box(-3, 0, -1, 6, 16, 2), PartPose.m_171419_(0, 20, 0));
        ribbon.m_171599_("ribbon_right", box(-3, 0, -1, 6, 20, 2), PartPose.m_171419_(4, 4, -2))
                .m_171599_("ribbon_tip_right", box(-3, 0, -1, 6, 16, 2), PartPose.m_171419_(0, 20, 0));

        // Eyes and mouth lie on the front of the head (z = 28); symbols float above the hat.
        for (FibiExpression expression : FibiExpression.values()) {
            head.m_171599_("face_" + key(expression), face(expression), PartPose.f_171404_);
            head.m_171599_("symbol_" + key(expression), symbol(expression), PartPose.f_171404_);
        }
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    private static CubeListBuilder face(FibiExpression expression) {
        return switch (expression) {
            case NEUTRAL -> box(-18, -34, 28, 8, 12, 1).m_171481_(10, -34, 28, 8, 12, 1).m_171481_(-4, -16, 28, 8, 2, 1);
            // Closed, smiling eyes and an open mouth.
            case HAPPY -> box(-18, -30, 28, 8, 3, 1).m_171481_(10, -30, 28, 8, 3, 1).m_171481_(-7, -18, 28, 14, 5, 1);
            // Lowered brows over smaller eyes.
            case SAD -> box(-18, -29, 28, 8, 8, 1).m_171481_(10, -29, 28, 8, 8, 1).m_171481_(-20, -34, 28, 8, 2, 1)
                    .m_171481_(12, -34, 28, 8, 2, 1).m_171481_(-5, -14, 28, 10, 2, 1);
            // Brows pressed down onto the eyes.
            case ANGRY -> box(-18, -32, 28, 8, 9, 1).m_171481_(10, -32, 28, 8, 9, 1).m_171481_(-20, -36, 28, 10, 3, 1)
                    .m_171481_(10, -36, 28, 10, 3, 1).m_171481_(-6, -15, 28, 12, 3, 1);
        };
    }

    private static CubeListBuilder symbol(FibiExpression expression) {
        return switch (expression) {
            // Three dots.
            case NEUTRAL -> box(-9, -118, -1.5F, 4, 4, 3).m_171481_(-2, -118, -1.5F, 4, 4, 3).m_171481_(5, -118, -1.5F, 4, 4, 3);
            // A sparkle.
            case HAPPY -> box(-6, -119, -1, 12, 2, 2).m_171481_(-1, -124, -1, 2, 12, 2);
            // A cloud letting fall a drop.
            case SAD -> box(-8, -126, -4, 16, 6, 8).m_171481_(-1, -117, -1, 2, 5, 2);
            // A vein mark.
            case ANGRY -> box(-7, -122, -1, 14, 2, 2).m_171481_(-7, -117, -1, 14, 2, 2)
                    .m_171481_(-4, -125, -1, 2, 14, 2).m_171481_(2, -125, -1, 2, 14, 2);
        };
    }

    private static CubeListBuilder box(float x, float y, float z, float width, float height, float depth) {
        // The texture is a blank 64 by 64 sheet, so every box starts at the same offset.
        return CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(x, y, z, width, height, depth);
    }

    private static String key(FibiExpression expression) {
        return expression.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The renderer passes tickCount + partialTick as ageInTicks.
        float partialTick = ageInTicks - entity.f_19797_;
        long gameTime = entity.m_9236_().m_46467_();
        // f_102608_ is the swing the renderer read from the entity, which FibiEntity.m_7350_ starts
        // from the synched attack start.
        animator.apply(limbSwing, limbAmount, ageInTicks, netHeadYaw, headPitch, waveTicks(entity, gameTime, partialTick), this.f_102608_);
        // When no sword motion is playing, the animator's pose stays.
        playerSword.apply(entity, partialTick, root, body, head, rightArm, leftArm, rightLeg, leftLeg);

        FibiHairPhysics physics = hair.computeIfAbsent(entity, ignored -> new FibiHairPhysics(animator.hairRig()));
        // The head frame is built only on the first frame of a tick, since update ignores the rest.
        if (physics.needsUpdate(entity.f_19797_)) {
            physics.update(entity.f_19797_, FibiHairPhysics.headFrame(entity.m_20182_(), entity.f_20883_, root));
        }
        physics.sampleInto(partialTick, hairAngles);
        animator.applyHair(hairAngles);
        showExpression(entity);
    }

    /** Ticks since the greeting wave started, or -1 when none was started. */
    private static float waveTicks(FibiAnimationSource source, long gameTime, float partialTick) {
        long start = source.getFibiWaveStartTick();
        return start >= 0L ? gameTime - start + partialTick : -1.0F;
    }

    private void showExpression(FibiExpressionSource source) {
        FibiExpression current = source.getFibiExpression();
        boolean showSymbols = source.showFibiExpressionSymbols();
        for (FibiExpression expression : FibiExpression.values()) {
            faces[expression.ordinal()].f_104207_ = expression == current;
            symbols[expression.ordinal()].f_104207_ = expression == current && showSymbols;
        }
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float red, float green, float blue, float alpha) {
        pose.m_85836_();
        toModelSpace(pose);
        // The sides, with their tips as children, are hidden while the tree renders and are then
        // drawn as skinned meshes from hair_side's pose.
        boolean left = hairLeft.f_104207_;
        boolean right = hairRight.f_104207_;
        hairLeft.f_104207_ = false;
        hairRight.f_104207_ = false;
        root.m_104306_(pose, out, light, overlay, red, green, blue, alpha);
        hairLeft.f_104207_ = left;
        hairRight.f_104207_ = right;
        root.m_104299_(pose);
        body.m_104299_(pose);
        head.m_104299_(pose);
        hairSide.m_104299_(pose);
        if (left) FibiHairSkinning.renderSide(hairLeft, tipLeft, pose, out, light, overlay, red, green, blue, alpha);
        if (right) FibiHairSkinning.renderSide(hairRight, tipRight, pose, out, light, overlay, red, green, blue, alpha);
        pose.m_85849_();
    }

    /** Moves the pose from the renderer's model space to the palm of the right arm, which holds the blade. */
    public void translateToBladeHand(PoseStack pose) {
        toModelSpace(pose);
        root.m_104299_(pose);
        body.m_104299_(pose);
        rightArm.m_104299_(pose);
        pose.m_252880_(0.0F, PALM_Y, 0.0F);
    }

    private static void toModelSpace(PoseStack pose) {
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        pose.m_85841_(SCALE, SCALE, SCALE);
    }
}
