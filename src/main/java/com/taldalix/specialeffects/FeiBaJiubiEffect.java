/*
 * Keeps a FibiEntity companion bound to a player while they hold the feibi blade carrying this
 * effect with at least 1000 kills. Each server player tick either keeps the bound entity
 * following, dismisses it, waits briefly for one that may sit in an unloaded chunk, or summons a
 * new one at a safe spot near the player. The binding itself lives in the player's persistent data
 * as the entity's UUID, dimension and block position, while per-server maps hold when a bound
 * entity went missing and when a failed summon may be retried. Logout, dimension change, death and
 * respawn cloning all dismiss the binding.
 */
package com.taldalix.specialeffects;

import com.taldalix.entity.FibiEntity;
import com.taldalix.registry.EntityRegistry;
import com.taldalix.registry.SpecialEffectsRegistry;
import com.taldalix.util.SlashBladeCompat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "taldalix")
public class FeiBaJiubiEffect extends SpecialEffect {
    /**
     * Used both for the effect and for the kill check that gates summoning.
     */
    private static final int REQUIRED_KILLS = 1000;
    private static final String BOUND_FIBI_TAG = "TaldaLixFibi";
    private static final String DIMENSION_TAG = "TaldaLixFibiDimension";
    private static final String POSITION_TAG = "TaldaLixFibiPosition";
    private static final ResourceLocation FEIBI_BLADE_ID = ResourceLocation.fromNamespaceAndPath("taldalix", "feibi");
    /**
     * Keyed weakly by server so a stopped server's entries can be collected; inner maps go from
     * player UUID to the game time the bound entity was first found missing.
     */
    private static final Map<MinecraftServer, Map<UUID, Long>> MISSING_SINCE = new WeakHashMap<>();
    /**
     * Inner values are the game time before which no new summon is tried for that player.
     */
    private static final Map<MinecraftServer, Map<UUID, Long>> FAILED_ATTEMPTS = new WeakHashMap<>();
    private static final int SUMMON_RADIUS = 25;
    private static final int PREFERRED_RADIUS = 5;
    /**
     * Built once at class load, ordered nearest first.
     */
    private static final List<BlockPos> SEARCH_COLUMNS = searchColumns();

    public FeiBaJiubiEffect() {
        super(REQUIRED_KILLS, true, true);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on a server level is handled; client ticks are ignored.
        if (event.phase != TickEvent.Phase.END || !(event.player.level() instanceof ServerLevel level)) {
            return;
        }

        Player player = event.player;
        // Losing the blade, dying or spectating dismisses any companion; with nothing bound this
        // only clears stale data.
        if (!player.isAlive() || player.isSpectator() || !isTaldaLix(player.getMainHandItem())) {
            dismissBinding(player);
            return;
        }

        FibiEntity bound = getBoundFibi(player);
        if (bound != null) {
            // The companion is kept only while alive, not below 10 health, in the player's level
            // and still naming this player as owner.
            if (bound.isAlive()
                    && !(bound.getHealth() < 10.0F)
                    && bound.level() == level
                    && player.getUUID().equals(bound.getBladeOwnerId())) {
                // Once a second the stored dimension and position are refreshed, which also clears
                // the missing timer.
                if (player.tickCount % 20 == 0) {
                    recordBinding(player, bound);
                }

                // Returning here means no summon is attempted while a valid companion exists.
                bound.tryTeleportToOwner(player);
                return;
            }

            // A failing companion is removed, and control falls through so a replacement may be
            // summoned on the same tick.
            bound.dismissWithSmoke();
            clearBoundFibi(player);
        } else if (player.getPersistentData().hasUUID(BOUND_FIBI_TAG)) {
            CompoundTag data = player.getPersistentData();
            // An empty stored dimension counts as unknown, so only a known, different dimension
            // clears the binding at once.
            if (!data.getString(DIMENSION_TAG).isEmpty()
                    && !level.dimension().location().toString().equals(data.getString(DIMENSION_TAG))) {
                clearBoundFibi(player);
            } else {
                // The bound entity may just be in a chunk that isn't ticking yet; wait before giving up on it
                long now = level.getGameTime();
                Map<UUID, Long> missing = MISSING_SINCE.computeIfAbsent(level.getServer(), key -> new HashMap<>());
                // True only when a position is stored and that block is not entity-ticking; the
                // grace period is then 100 ticks instead of 40.
                boolean unloaded = data.contains(POSITION_TAG)
                        && !level.isPositionEntityTicking(BlockPos.of(data.getLong(POSITION_TAG)));
                // The first missing tick is kept; first seen at 1000 with an unloaded position,
                // the check returns until 1099 and clears at 1100.
                long firstMissing = missing.computeIfAbsent(player.getUUID(), key -> now);
                if (now - firstMissing < (unloaded ? 100 : 40)) {
                    return;
                }
                // After the grace period the stale binding is dropped and a new summon may follow.
                clearBoundFibi(player);
            }
        }

        if (!hasEnoughKills(player)) {
            return;
        }

        Map<UUID, Long> failures = FAILED_ATTEMPTS.computeIfAbsent(level.getServer(), key -> new HashMap<>());
        long now = level.getGameTime();
        // The Long.MIN_VALUE default means a player with no recorded failure always proceeds.
        if (now < failures.getOrDefault(player.getUUID(), Long.MIN_VALUE)) {
            return;
        }

        // Success clears the cooldown; failure blocks retries for 20 ticks.
        if (summonFibi(player, level)) {
            failures.remove(player.getUUID());
        } else {
            failures.put(player.getUUID(), now + 20L);
        }
    }

    /**
     * Both the blade id and the presence of this special effect are required.
     */
    public static boolean isTaldaLix(ItemStack stack) {
        return SlashBladeCompat.isBlade(stack, FEIBI_BLADE_ID) && stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> state.hasSpecialEffect(SpecialEffectsRegistry.FEI_BA_JIUBI.getId()))
                .orElse(false);
    }

    private static boolean hasEnoughKills(Player player) {
        return player.getMainHandItem().getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> state.getKillCount() >= REQUIRED_KILLS)
                .orElse(false);
    }

    /**
     * Every level is searched because the entity may be in another dimension. Returns null without
     * the tag, without a server (client side), or when the entity is missing or removed.
     */
    public static FibiEntity getBoundFibi(Player player) {
        CompoundTag data = player.getPersistentData();
        if (!data.hasUUID(BOUND_FIBI_TAG) || player.getServer() == null) {
            return null;
        }

        UUID id = data.getUUID(BOUND_FIBI_TAG);
        for (ServerLevel level : player.getServer().getAllLevels()) {
            if (level.getEntity(id) instanceof FibiEntity fibi && !fibi.isRemoved()) {
                return fibi;
            }
        }

        return null;
    }

    /**
     * True only when the stored UUID names this entity and the owner is alive, not spectating, in
     * the same level and still holding the blade.
     */
    public static boolean ownsBinding(Player owner, FibiEntity fibi) {
        CompoundTag data = owner.getPersistentData();
        return data.hasUUID(BOUND_FIBI_TAG)
                && data.getUUID(BOUND_FIBI_TAG).equals(fibi.getUUID())
                && owner.isAlive()
                && !owner.isSpectator()
                && owner.level() == fibi.level()
                && isTaldaLix(owner.getMainHandItem());
    }

    /**
     * Called on summon and periodically; writing the binding also clears this player's missing
     * timer.
     */
    private static void recordBinding(Player player, FibiEntity fibi) {
        CompoundTag data = player.getPersistentData();
        data.putUUID(BOUND_FIBI_TAG, fibi.getUUID());
        data.putString(DIMENSION_TAG, fibi.level().dimension().location().toString());
        data.putLong(POSITION_TAG, fibi.blockPosition().asLong());
        Map<UUID, Long> missing = MISSING_SINCE.get(player.getServer());
        if (missing != null) {
            missing.remove(player.getUUID());
        }
    }

    /**
     * Writes the position only when it changed, and only for the current owner.
     */
    public static void refreshBindingPosition(Player owner, FibiEntity fibi) {
        if (!ownsBinding(owner, fibi)) {
            return;
        }

        long position = fibi.blockPosition().asLong();
        if (owner.getPersistentData().getLong(POSITION_TAG) != position) {
            owner.getPersistentData().putLong(POSITION_TAG, position);
        }
    }

    /**
     * The owner's data is cleared only when it still names this entity, so a stale entity cannot
     * wipe a newer binding; an offline owner is left untouched.
     */
    public static void releaseBinding(FibiEntity fibi) {
        if (fibi.getBladeOwnerId() == null || fibi.getServer() == null) {
            return;
        }

        Player owner = fibi.getServer().getPlayerList().getPlayer(fibi.getBladeOwnerId());
        if (owner != null
                && owner.getPersistentData().hasUUID(BOUND_FIBI_TAG)
                && owner.getPersistentData().getUUID(BOUND_FIBI_TAG).equals(fibi.getUUID())) {
            clearBoundFibi(owner);
        }
    }

    /**
     * A position is found before spawning, binding and greeting happen before the entity is added,
     * and the binding is recorded only after the add succeeds. Any false return makes the caller
     * wait 20 ticks.
     */
    private static boolean summonFibi(Player player, ServerLevel level) {
        FibiEntity fibi = EntityRegistry.FIBI.get().create(level);
        if (fibi == null) {
            return false;
        }

        Optional<Vec3> position = findSafePosition(player, fibi, level);
        if (position.isEmpty()) {
            return false;
        }

        Vec3 pos = position.get();
        fibi.moveTo(pos.x, pos.y, pos.z, player.getYRot(), 0);
        fibi.bindToBlade(player);
        fibi.greetFromBlade();
        if (!level.addFreshEntity(fibi)) {
            return false;
        }
        recordBinding(player, fibi);

        level.sendParticles(ParticleTypes.CLOUD, pos.x, pos.y + 0.7, pos.z, 28, 0.45, 0.7, 0.45, 0.035);
        return true;
    }

    /**
     * Returns the centre of a block column at foot height, preferring columns within 5 blocks of
     * the player before the rest of the 25-block sphere.
     */
    public static Optional<Vec3> findSafePosition(Player player, FibiEntity fibi, ServerLevel level) {
        BlockPos origin = player.blockPosition();
        BlockPos.MutableBlockPos support = new BlockPos.MutableBlockPos();

        // First pass only tries columns close to the player, second pass the rest of the summon radius
        for (int pass = 0; pass < 2; pass++) {
            for (BlockPos offset : SEARCH_COLUMNS) {
                int x = origin.getX() + offset.getX();
                int z = origin.getZ() + offset.getZ();
                double dx = x + 0.5 - player.getX();
                double dz = z + 0.5 - player.getZ();
                double horizontal = dx * dx + dz * dz;
                // Pass 0 keeps columns whose centre is within 5 blocks (squared distance at most
                // 25), pass 1 those beyond that up to 25 blocks. With the player at a block
                // centre, offset (3, 4) gives 25 and belongs to pass 0.
                if (horizontal > SUMMON_RADIUS * SUMMON_RADIUS
                        || horizontal <= PREFERRED_RADIUS * PREFERRED_RADIUS != (pass == 0)) {
                    continue;
                }

                // Each column is skipped whole when the chunk below the player's feet there is not
                // loaded.
                support.set(x, origin.getY() - 1, z);
                if (!level.hasChunkAt(support)) {
                    continue;
                }

                // Alternate above and below the player's height: 0, +1, -1, +2, -2, ...
                for (int step = 0; step <= SUMMON_RADIUS * 2; step++) {
                    // Steps map to 0, +1, -1, +2, -2 and so on, reaching ±25 at step 50.
                    int dy = step == 0 ? 0 : (step % 2 == 1 ? (step + 1) / 2 : -(step / 2));
                    int y = origin.getY() + dy;
                    double vertical = y - player.getY();
                    // Keeps the candidate inside the 25-block sphere, not just the horizontal
                    // circle.
                    if (horizontal + vertical * vertical > SUMMON_RADIUS * SUMMON_RADIUS) {
                        continue;
                    }

                    // The block under the feet must have a full-block collision shape.
                    support.set(x, y - 1, z);
                    if (level.isOutsideBuildHeight(support)
                            || !level.getBlockState(support).isCollisionShapeFullBlock(level, support)) {
                        continue;
                    }

                    Vec3 pos = new Vec3(x + 0.5, y, z + 0.5);
                    // The entity's box is shifted by the offset to the candidate, keeping its
                    // size, before testing.
                    if (isSafePosition(level, fibi, fibi.getBoundingBox().move(pos.subtract(fibi.position())))) {
                        return Optional.of(pos);
                    }
                }
            }
        }

        return Optional.empty();
    }

    /**
     * The 51 × 51 = 2601 offsets are sorted by squared horizontal distance; the sort is stable, so
     * ties keep x-then-z order. The result is immutable.
     */
    private static List<BlockPos> searchColumns() {
        List<BlockPos> columns = new ArrayList<>();
        for (int x = -SUMMON_RADIUS; x <= SUMMON_RADIUS; x++) {
            for (int z = -SUMMON_RADIUS; z <= SUMMON_RADIUS; z++) {
                columns.add(new BlockPos(x, 0, z));
            }
        }

        columns.sort(Comparator.comparingInt(pos -> pos.getX() * pos.getX() + pos.getZ() * pos.getZ()));
        return List.copyOf(columns);
    }

    public static boolean isSafePosition(ServerLevel level, FibiEntity fibi, AABB bounds) {
        if (!level.getWorldBorder().isWithinBounds(bounds)) {
            return false;
        }

        // The 1.0E-6 nudges stop a box edge lying exactly on a block boundary from pulling in the
        // neighbouring block; floorY points at the block under the feet, so a box at y = 64.0
        // checks 63.
        int minX = Mth.floor(bounds.minX + 1.0E-6);
        int maxX = Mth.floor(bounds.maxX - 1.0E-6);
        int minZ = Mth.floor(bounds.minZ + 1.0E-6);
        int maxZ = Mth.floor(bounds.maxZ - 1.0E-6);
        int floorY = Mth.floor(bounds.minY - 1.0E-6);
        int maxY = Mth.floor(bounds.maxY - 1.0E-6);
        BlockPos.MutableBlockPos check = new BlockPos.MutableBlockPos();
        // The block below the box centre must be a full block.
        check.set(Mth.floor((bounds.minX + bounds.maxX) / 2.0), floorY, Mth.floor((bounds.minZ + bounds.maxZ) / 2.0));
        if (level.isOutsideBuildHeight(check) || !level.hasChunkAt(check)
                || !level.getBlockState(check).isCollisionShapeFullBlock(level, check)) {
            return false;
        }

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // Rows from the floor block through the top of the box are scanned; any fluid or
                // listed hazard rejects the spot, even in the floor row.
                for (int y = floorY; y <= maxY; y++) {
                    check.set(x, y, z);
                    if (level.isOutsideBuildHeight(check) || !level.hasChunkAt(check)) {
                        return false;
                    }
                    BlockState state = level.getBlockState(check);
                    if (!state.getFluidState().isEmpty()
                            || state.is(Blocks.FIRE)
                            || state.is(Blocks.SOUL_FIRE)
                            || state.is(Blocks.CACTUS)
                            || state.is(Blocks.MAGMA_BLOCK)
                            || state.is(Blocks.CAMPFIRE)
                            || state.is(Blocks.SOUL_CAMPFIRE)
                            || state.is(Blocks.SWEET_BERRY_BUSH)
                            || state.is(Blocks.WITHER_ROSE)
                            || state.is(Blocks.POWDER_SNOW)
                            || state.is(Blocks.POINTED_DRIPSTONE)) {
                        return false;
                    }
                }
            }
        }

        // Finally requires no block or entity collision for the entity at these bounds.
        return level.noCollision(fibi, bounds);
    }

    /**
     * Smoke-dismisses a live companion if any, and always clears the stored binding and timers.
     */
    public static void dismissBinding(Player player) {
        FibiEntity fibi = getBoundFibi(player);
        if (fibi != null) {
            fibi.dismissWithSmoke();
        }
        clearBoundFibi(player);
    }

    /**
     * Removes all three tags and this player's entries in both timer maps.
     */
    private static void clearBoundFibi(Player player) {
        CompoundTag data = player.getPersistentData();
        data.remove(BOUND_FIBI_TAG);
        data.remove(DIMENSION_TAG);
        data.remove(POSITION_TAG);
        for (Map<MinecraftServer, Map<UUID, Long>> map : List.of(MISSING_SINCE, FAILED_ATTEMPTS)) {
            Map<UUID, Long> entries = map.get(player.getServer());
            if (entries != null) {
                entries.remove(player.getUUID());
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dismissed on logout so no companion stays behind without its owner.
        dismissBinding(event.getEntity());
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Dismissed on dimension change.
        dismissBinding(event.getEntity());
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Dismissed on death, server side only.
        if (event.getEntity() instanceof Player player && !player.level().isClientSide) {
            dismissBinding(player);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Voice history moves to the new player entity; the old entity's companion is dismissed
        // and any binding data the new entity holds is cleared, so a fresh one is summoned later.
        FibiEntity.copyVoiceHistory(event.getOriginal(), event.getEntity());
        dismissBinding(event.getOriginal());
        clearBoundFibi(event.getEntity());
    }
}
