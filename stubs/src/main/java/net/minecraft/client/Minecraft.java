// Stand-in for Minecraft's client: one local player joined to the integrated server; each tick runs the server, delivers packets,
// ticks the client's entities, mirrors the server level over them and ticks sounds.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RecordingBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private MinecraftServer server;
    private UUID localPlayer;

    public static Minecraft m_91087_() { return INSTANCE; }
    public SoundManager m_91106_() { return soundManager; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public MinecraftServer getSingleplayerServer() { return server; }

    /** Joins the integrated server as the given player, leaving whatever the client had before. */
    public void connect(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.localPlayer = player.m_20148_();
        tasks.clear();
        soundManager.stopAll();
        f_91073_ = null;
        syncLevel();
    }

    /** Runs the task on the client thread, at the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        server.tick();
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (f_91073_ != null) f_91073_.allEntities().forEach(Entity::m_8119_);
        syncLevel();
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Renders every entity of the client level once into a recording buffer. */
    public RecordingBufferSource renderFrame(float partialTick) {
        RecordingBufferSource buffers = new RecordingBufferSource();
        entityRenderDispatcher.renderLevel(f_91073_, partialTick, buffers);
        return buffers;
    }

    private void syncLevel() {
        ServerPlayer player = server.m_6846_().m_11259_(localPlayer);
        if (player == null) {
            f_91073_ = null;
            f_91074_ = null;
            return;
        }
        if (f_91073_ == null || !f_91073_.m_46472_().equals(player.serverLevel().m_46472_())) {
            f_91073_ = new ClientLevel(player.serverLevel().m_46472_());
        }
        f_91073_.mirror(player.serverLevel());
        f_91074_ = f_91073_.m_6815_(player.m_19879_()) instanceof LocalPlayer local ? local : null;
    }
}
