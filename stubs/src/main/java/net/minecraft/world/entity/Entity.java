// Stand-in for Minecraft's Entity: position, motion with plain block collision, riding, synched and persistent data, capabilities.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private boolean onGround, noGravity, removed;
    private final float eyeHeight;
    private final CompoundTag persistentData = new CompoundTag();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    protected final Map<Capability<?>, Object> capabilities = new HashMap<>();
    protected final RandomSource random = RandomSource.create();
    public int f_19797_, tickCount;
    public float f_19789_;
    protected final SynchedEntityData f_19804_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        // Eye height is worked out once, for the standing pose, and never changes; Minecraft
        // recomputes it when pose or size is refreshed.
        this.eyeHeight = m_6431_(Pose.STANDING, type.dimensions());
    }

    protected void m_8097_() {}
    protected float m_6431_(Pose pose, EntityDimensions dimensions) { return dimensions.height() * 0.85F; }
    public void m_7350_(EntityDataAccessor<?> key) {}
    public SynchedEntityData getEntityData() { return f_19804_; }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public Level level() { return m_9236_(); }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level.getServerOrNull(); }
    public MinecraftServer getServer() { return m_20194_(); }
    public int m_19879_() { return id; }
    public int getId() { return m_19879_(); }
    public void setId(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return m_20148_(); }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public CompoundTag getPersistentData() { return persistentData; }
    public RandomSource m_217043_() { return random; }
    public RandomSource getRandom() { return m_217043_(); }

    public double m_20185_() { return x; }
    public double getX() { return m_20185_(); }
    public double m_20186_() { return y; }
    public double getY() { return m_20186_(); }
    public double m_20189_() { return z; }
    public double getZ() { return m_20189_(); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 position() { return m_20182_(); }
    public BlockPos blockPosition() { return BlockPos.m_274446_(m_20182_()); }
    public float m_20192_() { return eyeHeight; }
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight, z); }
    public float getBbWidth() { return type.dimensions().width(); }
    public float getBbHeight() { return type.dimensions().height(); }
    public AABB m_20191_() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }
    public AABB getBoundingBox() { return m_20191_(); }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_146884_(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void setPos(Vec3 pos) { m_146884_(pos); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); this.yRot = yRot; this.xRot = xRot; }
    public void m_6021_(double x, double y, double z) { setPos(x, y, z); }
    public float m_146908_() { return yRot; }
    public float getYRot() { return m_146908_(); }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public float m_146909_() { return xRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    /** push: adds to the motion. */
    public void m_5997_(double dx, double dy, double dz) { deltaMovement = deltaMovement.m_82520_(dx, dy, dz); }
    public boolean m_20096_() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    /** setShiftKeyDown: nothing in the stand-in crouches. */
    public void m_20260_(boolean sneaking) {}

    public double m_20280_(Entity other) { return m_20182_().m_82557_(other.m_20182_()); }
    public double distanceToSqr(Entity other) { return m_20280_(other); }
    /**
     * Always false, as there are no teams here; Minecraft compares the entities' scoreboard teams.
     */
    public boolean m_7307_(Entity other) { return false; }
    public boolean isAlliedTo(Entity other) { return m_7307_(other); }
    public boolean m_6084_() { return !removed; }
    public boolean isAlive() { return m_6084_(); }
    public boolean m_5833_() { return false; }
    public boolean isSpectator() { return m_5833_(); }
    public boolean m_213877_() { return removed; }
    public boolean isRemoved() { return m_213877_(); }

    /** discard: removes the entity from its level. */
    public void m_146870_() {
        if (!removed) {
            removed = true;
            m_8127_();
            List.copyOf(passengers).forEach(Entity::m_8127_);
            level.onEntityRemoved(this);
        }
    }

    public boolean m_7998_(Entity vehicle, boolean force) {
        // The force flag is ignored, and this returns false while already riding; Minecraft's
        // startRiding dismounts first and also asks whether the vehicle accepts the passenger.
        if (vehicle == this || this.vehicle != null) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }
    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }
    public List<Entity> m_20197_() { return passengers; }
    public Entity getVehicle() { return vehicle; }

    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public void m_146850_(GameEvent event) {}

    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return LazyOptional.ofNullable(capability.cast(capabilities.get(capability)));
    }

    /** One server or client tick; the level counts tickCount up just before. */
    public void m_8119_() {
        // Every entity moves by its motion here, though Minecraft's base Entity tick does not move
        // it; a rider sits on top of the vehicle's box, not at Minecraft's passenger offset.
        if (vehicle != null) {
            setPos(vehicle.x, vehicle.y + vehicle.getBbHeight(), vehicle.z);
        } else {
            move(deltaMovement);
        }
    }

    /** Moves by the given offset, stopping on solid blocks: no step-up, no sliding. */
    public void move(Vec3 offset) {
        double nx = x + offset.x, nz = z + offset.z, ny = y + offset.y;
        // Only the single block at the new feet point is tested, not every block the whole box
        // touches as in Minecraft.
        if (level.isSolid(Mth.floor(nx), Mth.floor(y + 0.01), Mth.floor(nz))) {
            nx = x;
            nz = z;
        }
        onGround = false;
        if (offset.y <= 0 && level.isSolid(Mth.floor(nx), Mth.floor(ny - 1.0E-3), Mth.floor(nz))) {
            ny = Math.max(ny, Mth.floor(ny - 1.0E-3) + 1);
            onGround = true;
            deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        }
        // Landing clears the fall distance with no fall damage, which Minecraft would deal first.
        f_19789_ = onGround ? 0 : f_19789_ - (float) Math.min(offset.y, 0);
        setPos(nx, ny, nz);
    }
}
