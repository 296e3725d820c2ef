// Stand-in for Minecraft's ServerPlayer: a player on the server, with its name, game mode and dimension change.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final String name;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(ServerLevel level, String name) {
        super(level);
        this.name = name;
    }

    public String name() { return name; }
    public ServerLevel serverLevel() { return (ServerLevel) m_9236_(); }
    @Override public MinecraftServer m_20194_() { return serverLevel().m_7654_(); }
    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }
    @Override public boolean m_7500_() { return gameMode == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    /** Moves the player into another level at the same position. */
    public void changeDimension(ServerLevel destination) {
        ServerLevel from = serverLevel();
        from.onEntityRemoved(this);
        destination.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }
}
