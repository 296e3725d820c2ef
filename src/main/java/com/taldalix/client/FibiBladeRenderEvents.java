/*
 * Client-only Forge-bus hook on SlashBlade's per-part blade render override that acts only while
 * the model's current user is a FibiEntity. It cancels drawing while Fibi waves, or sheath parts
 * while she attacks. Otherwise it passes the event to FibiBladeAttachment.attach.
 */
package com.taldalix.client;

import com.taldalix.TestBlade;
import com.taldalix.client.renderer.FibiBladeAttachment;
import com.taldalix.entity.FibiEntity;

import mods.flammpfeil.slashblade.client.renderer.model.BladeModel;
import mods.flammpfeil.slashblade.event.client.RenderOverrideEvent;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = TestBlade.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FibiBladeRenderEvents
{
	private FibiBladeRenderEvents()
	{
	}

	@SubscribeEvent
	public static void hideBladeDuringWave(RenderOverrideEvent event)
	{
		if (BladeModel.user instanceof FibiEntity fibi)
		{
			// && binds tighter than ||, so waving hides every part, while attacking hides only
			// targets whose name starts with "sheath".
			if (fibi.isFibiWaving() || fibi.isFibiAttacking() && event.getTarget().startsWith("sheath"))
			{
				event.setCanceled(true);
			}
			else
			{
				FibiBladeAttachment.attach(event);
			}
		}
	}
}
