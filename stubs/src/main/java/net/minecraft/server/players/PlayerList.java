// Stand-in for Minecraft's PlayerList: players by UUID, joining, logging out and respawning with Forge's events.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public ServerPlayer m_11259_(UUID id) { return players.get(id); }
    public ServerPlayer getPlayer(UUID id) { return m_11259_(id); }
    public List<ServerPlayer> getPlayers() { return List.copyOf(players.values()); }

    /** Logs a new player in, standing on the floor of the overworld at x, z. */
    public ServerPlayer placeNewPlayer(String name, double x, double z) {
        ServerPlayer player = new ServerPlayer(server.overworld(), name);
        player.moveTo(x, ServerLevel.FLOOR_Y + 1, z, 0, 0);
        players.put(player.m_20148_(), player);
        server.overworld().m_7967_(player);
        return player;
    }

    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.serverLevel().onEntityRemoved(player);
        players.remove(player.m_20148_());
    }

    /** A new player entity for the same player, at the same spot, after death or on return from the End. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(old.serverLevel(), old.name());
        fresh.setUUID(old.m_20148_());
        fresh.moveTo(old.m_20185_(), old.m_20186_(), old.m_20189_(), old.m_146908_(), 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old));
        old.serverLevel().onEntityRemoved(old);
        players.put(fresh.m_20148_(), fresh);
        fresh.serverLevel().m_7967_(fresh);
        return fresh;
    }
}
