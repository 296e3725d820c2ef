// Stand-in for Minecraft's ServerLevel: ticks its entities inside the entity-ticking radius of its players, finds them by UUID,
// reads the server's difficulty, records particles and sounds.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class ServerLevel extends Level {
    public record Particles(SimpleParticleType type, double x, double y, double z, int count) {}
    public record Sound(SoundEvent sound, double x, double y, double z) {}

    private final MinecraftServer server;
    public final List<Particles> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    /** Entities within this many chunks of a player in this level tick. */
    public int entityTickingChunkRadius = 6;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }
    public MinecraftServer getServer() { return m_7654_(); }
    @Override public MinecraftServer getServerOrNull() { return server; }

    public Entity m_8791_(UUID id) {
        return entities.values().stream().filter(e -> e.m_20148_().equals(id)).findFirst().orElse(null);
    }
    public Entity getEntity(UUID id) { return m_8791_(id); }
    public List<ServerPlayer> m_6907_() {
        return entities.values().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }
    public boolean isPositionEntityTicking(BlockPos pos) { return nearPlayer(pos, entityTickingChunkRadius); }
    /** getDifficulty: the server's. */
    @Override public Difficulty m_46791_() { return server.getDifficulty(); }

    @Override
    public boolean m_7967_(Entity entity) {
        return m_8791_(entity.m_20148_()) == null && super.m_7967_(entity);
    }

    /**
     * Records the call and returns count, ignoring the offsets and speed, while Minecraft sends
     * the particles to nearby players and returns how many players it reached.
     */
    public int m_8767_(SimpleParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particles(type, x, y, z, count));
        return count;
    }
    public int sendParticles(SimpleParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return m_8767_(type, x, y, z, count, dx, dy, dz, speed);
    }

    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Keeps only the sound and position, while Minecraft sends the sound to nearby players
        // other than except, at the given volume and pitch.
        sounds.add(new Sound(sound, x, y, z));
    }

    @Override
    public void onEntityRemoved(Entity entity) {
        super.onEntityRemoved(entity);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** Counts time and ticks the entities that stand where entities tick; players tick afterwards, from the server. */
    public void tick() {
        gameTime++;
        for (Entity entity : allEntities()) {
            if (!(entity instanceof ServerPlayer)) tick(entity);
        }
    }

    public void tick(Entity entity) {
        if (!entity.m_213877_() && entity.m_9236_() == this && isPositionEntityTicking(entity.blockPosition())) {
            entity.tickCount = ++entity.f_19797_;
            entity.m_8119_();
        }
    }
}
