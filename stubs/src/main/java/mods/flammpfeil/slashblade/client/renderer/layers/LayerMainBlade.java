// Stand-in for SlashBlade's LayerMainBlade: draws the held blade's parts as plain boxes, each after a RenderOverrideEvent, and records which were drawn.
package mods.flammpfeil.slashblade.client.renderer.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mods.flammpfeil.slashblade.event.client.RenderOverrideEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

public class LayerMainBlade<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    public static final List<String> PARTS = List.of("blade", "sheath", "effect");
    /** One box per part, in blade units (1/16 of the layer's unit); the grip sits at (-4, 8, 0). */
    private static final ModelPart SHAPES = shapes();
    private static final Map<LivingEntity, List<String>> DRAWN = new WeakHashMap<>();

    public LayerMainBlade(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    /** Each part draws into its own render type, so its vertices can be told apart. */
    public static RenderType renderType(String part) {
        return RenderType.entityCutoutNoCull(new ResourceLocation("slashblade", "model/" + part + ".png"));
    }

    /** The parts the latest blade layer pass drew for this entity, in order; empty when it held no blade. */
    public static List<String> drawnParts(LivingEntity entity) {
        return DRAWN.getOrDefault(entity, List.of());
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        List<String> drawn = new ArrayList<>();
        DRAWN.put(entity, drawn);
        ItemStack stack = entity.m_21205_();
        if (stack.m_41619_() || !(stack.m_41720_() instanceof ItemSlashBlade)) return;
        pose.m_85836_();
        setUserPose(pose, entity, partialTick);
        pose.m_85841_(0.0625F, 0.0625F, 0.0625F);
        for (String part : PARTS) {
            pose.m_85836_();
            if (!MinecraftForge.EVENT_BUS.post(new RenderOverrideEvent(stack, part, pose))) {
                // The part's pixels were divided by 16 on baking; blade units are those pixels.
                pose.m_85841_(16.0F, 16.0F, 16.0F);
                SHAPES.m_171324_(part).m_104306_(pose, buffers.getBuffer(renderType(part)), light, LivingEntityRenderer.NO_OVERLAY, 1.0F, 1.0F, 1.0F, 1.0F);
                drawn.add(part);
            }
            pose.m_85849_();
        }
        pose.m_85849_();
    }

    /** Lets a subclass place the blade for its model; no change by default. */
    public void setUserPose(PoseStack pose, T entity, float partialTicks) {
    }

    private static ModelPart shapes() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("blade", CubeListBuilder.m_171558_().m_171481_(-4.5F, -10.0F, -0.5F, 1.0F, 20.0F, 1.0F), PartPose.f_171404_);
        root.m_171599_("sheath", CubeListBuilder.m_171558_().m_171481_(-5.0F, -8.0F, -1.0F, 2.0F, 16.0F, 2.0F), PartPose.f_171404_);
        root.m_171599_("effect", CubeListBuilder.m_171558_().m_171481_(-4.25F, -10.0F, -2.0F, 0.5F, 16.0F, 4.0F), PartPose.f_171404_);
        return root.bake(16, 16);
    }
}
