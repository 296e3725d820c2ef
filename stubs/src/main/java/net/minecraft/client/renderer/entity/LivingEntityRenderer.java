// Stand-in for Minecraft's LivingEntityRenderer: the body-yaw, mirror and scale chain, setupAnim, the model's quads, then the layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    /** Overlay u 0, v 10: no hurt tint. */
    public static final int NO_OVERLAY = 10 << 16;
    protected M model;
    /** layers. */
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, shadowRadius);
        this.model = model;
    }

    /** addLayer. */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    /** getModel. */
    @Override
    public M m_7200_() {
        return model;
    }

    /** scale: a renderer's own scaling hook, none by default. */
    protected void m_7546_(T entity, PoseStack pose, float partialTicks) {
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTicks, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        float bodyRot = entity.f_20883_;
        // Takes this tick's body rotation as it stands, while Minecraft interpolates it from the
        // previous tick's value by partialTicks.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyRot));
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, pose, partialTicks);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        float limbSwing = entity.walkAnimation.position(partialTicks);
        float limbSwingAmount = Math.min(entity.walkAnimation.speed(partialTicks), 1.0F);
        float ageInTicks = entity.f_19797_ + partialTicks;
        float netHeadYaw = Mth.m_14177_(entity.f_20885_ - bodyRot);
        float headPitch = entity.m_146909_();
        model.f_102608_ = entity.m_21324_(partialTicks);
        model.m_6839_(entity, limbSwing, limbSwingAmount, partialTicks);
        model.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // Always passes no overlay, so a hurt entity gets no red tint here; Minecraft derives the
        // overlay from the entity's hurt and death time.
        model.m_7695_(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(m_5478_(entity))), light, NO_OVERLAY, 1.0F, 1.0F, 1.0F, 1.0F);
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.render(pose, buffers, light, entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
        }
        pose.m_85849_();
    }
}
