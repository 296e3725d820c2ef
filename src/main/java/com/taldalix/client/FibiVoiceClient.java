/*
 * Plays server-sent voice lines for Fibi on the client, with at most one voice audible at a time.
 * Incoming packets and client ticks both first resync with the current level, then route through
 * INBOX, which calls play with a tick timestamp. Voice is a tickable sound that tracks the
 * entity's eye position. It stops itself when its computed duration runs out or the entity becomes
 * invalid. Level changes, entity removal and priority packets all go through stopActive, so the
 * shared active reference is always cleared together with the sound.
 */
package com.taldalix.client;

import com.taldalix.TestBlade;
import com.taldalix.entity.FibiEntity;
import com.taldalix.network.FibiVoiceInbox;
import com.taldalix.network.FibiVoicePacket;
import com.taldalix.registry.SoundRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = TestBlade.MOD_ID, value = Dist.CLIENT)
public final class FibiVoiceClient
{
	private static final FibiVoiceInbox INBOX = new FibiVoiceInbox();
	/**
	 * Compared by identity each call; any change, including becoming null on disconnect, counts as
	 * a new level.
	 */
	private static ClientLevel previousLevel;
	private static Voice active;
	/**
	 * Counts END-phase ticks since the last level change, giving INBOX a clock that restarts at 0
	 * per level.
	 */
	private static long clientTicks;

	private static void synchronizeLevel(Minecraft mc)
	{
		if (mc.f_91073_ != previousLevel)
		{
			// The old voice and queued packets refer to entities of the previous level, so both
			// are discarded before the clock resets.
			stopActive(mc);
			INBOX.clear();
			previousLevel = mc.f_91073_;
			clientTicks = 0;
		}
	}

	public static void receive(FibiVoicePacket packet)
	{
		Minecraft mc = Minecraft.m_91087_();
		synchronizeLevel(mc);
		// Packets for another dimension are dropped before queueing, since their entity ids would
		// resolve against the wrong level.
		if (mc.f_91073_ == null || !mc.f_91073_.m_46472_().m_135782_().equals(packet.dimension()))
		{
			return;
		}
		INBOX.receive(packet, clientTicks, event -> play(mc, event));
	}

	/**
	 * Returns false only when there is no player or the entity id is not found yet. Every other
	 * outcome, played or deliberately dropped, returns true.
	 */
	private static boolean play(Minecraft mc, FibiVoicePacket packet)
	{
		if (mc.f_91074_ == null)
		{
			return false;
		}
		Entity entity = mc.f_91073_.m_6815_(packet.entityId());
		if (entity == null)
		{
			return false;
		}
		// A reused entity id now belonging to a different entity fails the UUID check and the
		// packet is dropped.
		if (!(entity instanceof FibiEntity fibi) || !fibi.m_20148_().equals(packet.entityUuid()))
		{
			return true;
		}
		if (!fibi.m_6084_() || fibi.m_20280_(mc.f_91074_) > 100.0)
		{
			return true;
		}
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(packet.sound());
		if (sound == null)
		{
			return true;
		}
		// A non-priority line never interrupts a voice that is still running; a priority line
		// replaces it.
		if (active != null && !active.m_7801_() && !packet.priority())
		{
			return true;
		}
		stopActive(mc);
		active = new Voice(fibi, sound, packet.pitch());
		mc.m_91106_().m_120367_(active);
		return true;
	}

	@SubscribeEvent
	public static void tick(TickEvent.ClientTickEvent event)
	{
		if (event.phase != TickEvent.Phase.END)
		{
			return;
		}
		Minecraft mc = Minecraft.m_91087_();
		synchronizeLevel(mc);
		// Incremented before INBOX.tick, so the first tick after a level change stamps time 1.
		clientTicks++;
		if (mc.f_91073_ == null)
		{
			return;
		}
		INBOX.tick(clientTicks, packet -> play(mc, packet));
		// Clears active once the sound finished on its own or its entity is no longer usable, so
		// later non-priority lines are not blocked.
		if (active != null && (active.m_7801_() || active.invalid(mc)))
		{
			stopActive(mc);
		}
	}

	@SubscribeEvent
	public static void removed(EntityLeaveLevelEvent event)
	{
		// Only client-level removals matter; server-side leave events are ignored.
		if (!event.getLevel().m_5776_() || !(event.getEntity() instanceof FibiEntity fibi))
		{
			return;
		}
		// Drops queued packets for that UUID so they cannot play if the id is reused.
		INBOX.remove(fibi.m_20148_());
		if (active != null && active.entity == fibi)
		{
			stopActive(Minecraft.m_91087_());
		}
	}

	private static void stopActive(Minecraft mc)
	{
		if (active != null)
		{
			active.cancel();
			// Cancelling first marks the instance stopped, and the sound manager stop then removes
			// it immediately.
			mc.m_91106_().m_120399_(active);
			active = null;
		}
	}

	private static final class Voice extends AbstractTickableSoundInstance
	{
		final FibiEntity entity;
		int remaining;

		Voice(FibiEntity entity, SoundEvent sound, float pitch)
		{
			super(sound, SoundSource.NEUTRAL, SoundInstance.m_235150_());
			this.entity = entity;
			this.f_119574_ = pitch;
			this.f_119573_ = 1.0F;
			// Duration comes from the sound's location and pitch, because a higher pitch makes the
			// same clip play shorter.
			this.remaining = SoundRegistry.voiceDurationTicks(sound.m_11660_(), pitch);
			follow();
		}

		boolean invalid(Minecraft mc)
		{
			return !entity.m_6084_() || entity.m_213877_() || mc.f_91074_ == null || mc.f_91073_ != entity.m_9236_() || entity.m_20280_(mc.f_91074_) > 100.0;
		}

		void cancel()
		{
			m_119609_();
		}

		@Override
		public boolean m_7767_()
		{
			// Lets the sound manager refuse to start a voice that is already stopped or invalid at
			// submission time.
			return !m_7801_() && !invalid(Minecraft.m_91087_());
		}

		private void follow()
		{
			f_119575_ = entity.m_20185_();
			f_119576_ = entity.m_20186_() + entity.m_20192_();
			f_119577_ = entity.m_20189_();
		}

		@Override
		public void m_7788_()
		{
			// Pre-decrement: with remaining 3, the first two ticks follow the entity and the third
			// stops it.
			if (invalid(Minecraft.m_91087_()) || --remaining <= 0)
			{
				m_119609_();
				return;
			}
			follow();
		}
	}
}
