// Stand-in for Minecraft's Level: game time, dimension, difficulty, entities, and a flat world of blocks (stone up to y 63, air above,
// with placed blocks kept in a map) whose chunks are loaded around its players.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.core.Registry;

public abstract class Level {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(new ResourceLocation("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, new ResourceLocation("the_nether"));
    public static final int FLOOR_Y = 63;

    public final boolean f_46443_, isClientSide;
    private final ResourceKey<Level> dimension;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> placed = new HashMap<>();
    private final WorldBorder border = new WorldBorder();
    protected long gameTime;
    protected Difficulty difficulty = Difficulty.NORMAL;
    /** Chunks within this many chunks of a player in this level are loaded. */
    public int loadedChunkRadius = 8;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = this.isClientSide = clientSide;
    }

    public boolean m_5776_() { return f_46443_; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public ResourceKey<Level> dimension() { return m_46472_(); }
    public long m_46467_() { return gameTime; }
    public long getGameTime() { return m_46467_(); }
    public Difficulty m_46791_() { return difficulty; }
    public WorldBorder getWorldBorder() { return border; }
    public MinecraftServer getServerOrNull() { return null; }

    /** isLoaded: the chunk of the position lies within the loaded radius of a player. */
    public boolean m_46805_(BlockPos pos) { return nearPlayer(pos, loadedChunkRadius); }

    /** True when the position's chunk lies within the given number of chunks of a player's chunk in this level. */
    protected boolean nearPlayer(BlockPos pos, int chunkRadius) {
        for (Entity entity : entities.values()) {
            if (entity instanceof Player player && Math.abs((pos.getX() >> 4) - (player.blockPosition().getX() >> 4)) <= chunkRadius
                    && Math.abs((pos.getZ() >> 4) - (player.blockPosition().getZ() >> 4)) <= chunkRadius) return true;
        }
        return false;
    }
    public boolean hasChunkAt(BlockPos pos) { return m_46805_(pos); }
    /**
     * The overworld's range for every dimension; vanilla uses each dimension's own height.
     */
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < -64 || pos.getY() >= 320; }
    public BlockState getBlockState(BlockPos pos) {
        // Air outside the height and in unloaded chunks; vanilla gives void air outside and loads
        // the chunk otherwise.
        if (isOutsideBuildHeight(pos) || !m_46805_(pos)) return Blocks.AIR.defaultBlockState();
        return placed.getOrDefault(pos, (pos.getY() <= FLOOR_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState());
    }
    /**
     * No height check, neighbour updates or result; vanilla rejects positions outside the build
     * height.
     */
    public void setBlock(BlockPos pos, BlockState state) { placed.put(pos.immutable(), state); }
    public boolean isSolid(int x, int y, int z) { return getBlockState(new BlockPos(x, y, z)).getBlock().solid(); }
    public boolean isFluid(BlockPos pos) { return !getBlockState(pos).getFluidState().isEmpty(); }

    /** noCollision: no solid block overlaps the box and the box is inside the border. */
    public boolean m_45756_(Entity entity, AABB box) {
        // Counts every solid block as a full cube and ignores entities; vanilla uses block shapes
        // and also counts entities such as boats.
        if (!border.isWithinBounds(box)) return false;
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (isSolid(x, y, z)) return false;
        return true;
    }
    public boolean noCollision(Entity entity, AABB box) { return m_45756_(entity, box); }

    public Entity m_6815_(int id) { return entities.get(id); }
    public List<Entity> allEntities() { return List.copyOf(entities.values()); }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) { return m_6443_(type, box, filter); }

    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        return entities.putIfAbsent(entity.m_19879_(), entity) == null;
    }
    public boolean addFreshEntity(Entity entity) { return m_7967_(entity); }
    public void onEntityRemoved(Entity entity) { entities.remove(entity.m_19879_(), entity); }

    /**
     * Silent; vanilla sends the sound to nearby players other than the excepted one.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
}
