// Stand-in for Minecraft's EntityRenderer: draws one kind of entity with its texture.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    /** No shadows are drawn, so the radius is not kept. */
    protected EntityRenderer(EntityRendererProvider.Context context, float shadowRadius) {
    }

    /** render: the pose stands at the entity's feet. */
    public abstract void m_7392_(T entity, float yaw, float partialTicks, PoseStack pose, MultiBufferSource buffers, int light);

    /** getTextureLocation. */
    public abstract ResourceLocation m_5478_(T entity);
}
