/*
 * Client-only mod-bus hooks that register the Fibi model layer definition and bind the Fibi entity
 * type to FibiRenderer.
 */
package com.taldalix.client;

import com.taldalix.TestBlade;
import com.taldalix.client.model.FibiModel;
import com.taldalix.client.renderer.FibiRenderer;
import com.taldalix.registry.EntityRegistry;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = TestBlade.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FibiClientEvents
{
	private FibiClientEvents()
	{
	}

	@SubscribeEvent
	public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event)
	{
		// The layer must be registered before FibiRenderer bakes FibiModel from LAYER_LOCATION,
		// which Forge's event order provides.
		event.registerLayerDefinition(FibiModel.LAYER_LOCATION, FibiModel::createBodyLayer);
	}

	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event)
	{
		// EntityRegistry.FIBI.get() is safe here because registries are populated before renderer
		// registration fires.
		event.registerEntityRenderer(EntityRegistry.FIBI.get(), FibiRenderer::new);
	}
}
