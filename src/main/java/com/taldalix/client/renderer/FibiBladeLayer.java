/*
 * Renders SlashBlade's main blade for Fibi inside an open FibiBladeAttachment scope, so override
 * events fired during the pass can find the hand pose. setUserPose builds that pose from the
 * current stack and hands it to the scope.
 */
package com.taldalix.client.renderer;

import com.taldalix.client.model.FibiModel;
import com.taldalix.entity.FibiEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import mods.flammpfeil.slashblade.client.renderer.layers.LayerMainBlade;

import net.minecraft.client.renderer.MultiBufferSource;

/** SlashBlade's main blade layer for Fibi, capturing the blade-hand pose during each pass. */
final class FibiBladeLayer extends LayerMainBlade<FibiEntity, FibiModel<FibiEntity>> {
    private final FibiRenderer renderer;

    FibiBladeLayer(FibiRenderer renderer) {
        super(renderer);
        this.renderer = renderer;
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, FibiEntity entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // try-with-resources closes the scope even if the pass throws, so a later render never
        // sees a stale hand.
        try (FibiBladeAttachment.Scope ignored = FibiBladeAttachment.begin(entity)) {
            super.render(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw, headPitch);
        }
    }

    @Override
    public void setUserPose(PoseStack stack, FibiEntity entity, float partialTicks) {
        // Both matrices are copied into a fresh stack so that translateToBladeHand changes only
        // the copy, not the stack SlashBlade keeps rendering with.
        PoseStack handPose = new PoseStack();
        handPose.m_85850_().m_252922_().set(stack.m_85850_().m_252922_());
        handPose.m_85850_().m_252943_().set(stack.m_85850_().m_252943_());
        // Record the blade hand's pose for the active attachment scope.
        renderer.m_7200_().translateToBladeHand(handPose);
        FibiBladeAttachment.captureHand(entity, handPose);
    }
}
