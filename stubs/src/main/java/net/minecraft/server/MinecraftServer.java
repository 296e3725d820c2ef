// Stand-in for Minecraft's integrated server: an overworld and a nether, the player list, the difficulty, and the tick that ticks the
// levels and then the players.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private Difficulty difficulty = Difficulty.NORMAL;

    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList m_6846_() { return playerList; }
    public PlayerList getPlayerList() { return m_6846_(); }
    public Difficulty getDifficulty() { return difficulty; }
    /** Sets the difficulty that every level reads; the stand-in has no difficulty lock for forced to pass. */
    public void setDifficulty(Difficulty difficulty, boolean forced) { this.difficulty = difficulty; }

    /** Ticks both levels, then each player in its level. */
    public void tick() {
        levels.values().forEach(ServerLevel::tick);
        playerList.getPlayers().forEach(player -> player.serverLevel().tick(player));
    }
}
