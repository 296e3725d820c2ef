/*
 * Draws Fibi as a mob at 0.735 scale with its own texture and a blade layer driven by Fibi's combo
 * state. Before each render it copies the current combo and start tick into the held blade's
 * state. For the duration of that call it also points BladeModel.user at Fibi.
 */
package com.taldalix.client.renderer;

import com.taldalix.client.model.FibiModel;
import com.taldalix.entity.FibiEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import mods.flammpfeil.slashblade.client.renderer.layers.LayerMainBlade;
import mods.flammpfeil.slashblade.client.renderer.model.BladeModel;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class FibiRenderer extends MobRenderer<FibiEntity, FibiModel<FibiEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("taldalix", "textures/entity/fibi.png");
    private boolean bladeLayersPrepared;

    public FibiRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new FibiModel<>(ctx.m_174023_(FibiModel.LAYER_LOCATION)), 0.38F);
        // Registered here; the stock LayerMainBlade is removed on the first render.
        m_115326_(new FibiBladeLayer(this));
    }

    @Override
    public void m_7392_(FibiEntity entity, float yaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // Drop the stock main blade layer once; FibiBladeLayer takes its place.
        if (!bladeLayersPrepared) {
            // Exact class comparison removes only the stock layer, so FibiBladeLayer, a subclass,
            // stays.
            f_115291_.removeIf(layer -> layer.getClass() == LayerMainBlade.class);
            bladeLayersPrepared = true;
        }
        syncBladeAttack(entity);
        // BladeModel.user is a shared static, so the previous value is saved and then restored in
        // finally, even if rendering throws.
        LivingEntity previousUser = BladeModel.user;
        BladeModel.user = entity;
        try {
            super.m_7392_(entity, yaw, partialTicks, poseStack, buffer, packedLight);
        } finally {
            BladeModel.user = previousUser;
        }
    }

    // Mirror Fibi's current combo and its start tick into the held blade's state.
    private static void syncBladeAttack(FibiEntity entity) {
        long startTick = entity.getFibiAttackStartTick();
        // A negative start tick leaves the blade state untouched.
        if (startTick < 0) return;
        entity.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            state.setComboSeq(entity.getFibiCombo());
            state.setLastActionTime(startTick);
        });
    }

    @Override
    protected void m_7546_(FibiEntity entity, PoseStack pose, float partialTicks) {
        // Shrinks the model to MODEL_SCALE on every axis before it is drawn.
        pose.m_85841_(FibiEntity.MODEL_SCALE, FibiEntity.MODEL_SCALE, FibiEntity.MODEL_SCALE);
    }

    @Override
    public ResourceLocation m_5478_(FibiEntity entity) {
        return TEXTURE;
    }
}
