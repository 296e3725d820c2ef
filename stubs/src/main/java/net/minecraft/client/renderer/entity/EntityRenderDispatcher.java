// Stand-in for Minecraft's EntityRenderDispatcher: builds the renderers the mods register and draws a client level's entities in world space.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import mods.flammpfeil.slashblade.client.renderer.layers.LayerMainBlade;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public class EntityRenderDispatcher {
    /** Block and sky light both at 15. */
    public static final int FULL_BRIGHT = 0xF000F0;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    /** Collects the layer definitions and renderers from the mod bus, bakes them, and gives every living renderer SlashBlade's blade layer. */
    public void load(IEventBus modBus) {
        EntityRenderersEvent.RegisterLayerDefinitions layerEvent = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layerEvent);
        Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();
        layerEvent.definitions().forEach((location, definition) -> layers.put(location, definition.get()));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(layers);

        EntityRenderersEvent.RegisterRenderers rendererEvent = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(rendererEvent);
        rendererEvent.providers().forEach((type, provider) -> {
            EntityRenderer<?> renderer = provider.create(context);
            if (renderer instanceof LivingEntityRenderer<?, ?> living) addBladeLayer(living);
            renderers.put(type, renderer);
        });
    }

    private static <T extends LivingEntity, M extends EntityModel<T>> void addBladeLayer(LivingEntityRenderer<T, M> renderer) {
        renderer.m_115326_(new LayerMainBlade<>(renderer));
    }

    /** The renderer for the entity's type, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderer<? super E> getRenderer(E entity) {
        return (EntityRenderer<? super E>) renderers.get(entity.m_6095_());
    }

    /** Renders every entity of the level that has a renderer, each from a fresh pose stack moved to its position, at full brightness. */
    public void renderLevel(ClientLevel level, float partialTick, MultiBufferSource buffers) {
        for (Entity entity : level.allEntities()) render(entity, partialTick, buffers);
    }

    private <E extends Entity> void render(E entity, float partialTick, MultiBufferSource buffers) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        PoseStack pose = new PoseStack();
        pose.m_252880_((float) entity.m_20185_(), (float) entity.m_20186_(), (float) entity.m_20189_());
        renderer.m_7392_(entity, entity.m_146908_(), partialTick, pose, buffers, FULL_BRIGHT);
    }
}
