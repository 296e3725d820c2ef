// Stand-in for Minecraft's ClientLevel: a mirror of the player's server level, with client copies of its entities made from their types.
package net.minecraft.client.multiplayer;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * Updates this level by copying straight from the server level on each mirror call, not through
 * packets: entities are matched by id and UUID, new ones are made from their type, and position,
 * rotation and synched data are copied over. Equipment is copied again only when the server's
 * stack object changes, and copies no longer on the server are discarded.
 */
public class ClientLevel extends Level {
    /** For each client copy, the server stacks its equipment was copied from. */
    private final Map<Entity, Map<EquipmentSlot, ItemStack>> equipmentSources = new WeakHashMap<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    @Override
    public void onEntityRemoved(Entity entity) {
        super.onEntityRemoved(entity);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** Brings this level up to date with the server level: time, difficulty, new and removed entities, positions and changed synched data. */
    public void mirror(ServerLevel server) {
        gameTime = server.m_46467_();
        difficulty = server.m_46791_();
        Set<Integer> present = new HashSet<>();
        for (Entity source : server.allEntities()) {
            Entity copy = entities.get(source.m_19879_());
            boolean fresh = copy == null || !copy.m_20148_().equals(source.m_20148_());
            if (fresh) {
                copy = source.m_6095_().create(this);
                if (copy == null) continue;
                copy.setId(source.m_19879_());
                copy.setUUID(source.m_20148_());
                entities.put(copy.m_19879_(), copy);
            }
            present.add(copy.m_19879_());
            copy.setPos(source.m_20185_(), source.m_20186_(), source.m_20189_());
            copy.m_146922_(source.m_146908_());
            copy.m_146926_(source.m_146909_());
            copy.m_20256_(source.m_20184_());
            copy.setOnGround(source.m_20096_());
            copy.tickCount = copy.f_19797_ = source.f_19797_;
            copy.getEntityData().assignValues(source.getEntityData().packDirty(fresh));
            if (source instanceof LivingEntity living && copy instanceof LivingEntity mirror) {
                mirror.f_20883_ = living.f_20883_;
                mirror.f_20885_ = living.f_20885_;
                mirror.walkAnimation.set(living.walkAnimation.position(1.0F), living.walkAnimation.speed(1.0F));
                Map<EquipmentSlot, ItemStack> sources = equipmentSources.computeIfAbsent(mirror, key -> new EnumMap<>(EquipmentSlot.class));
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    if (sources.get(slot) != living.getItemBySlot(slot)) {
                        sources.put(slot, living.getItemBySlot(slot));
                        mirror.m_8061_(slot, living.getItemBySlot(slot).m_41619_() ? ItemStack.EMPTY : living.getItemBySlot(slot).copy());
                    }
                }
            }
        }
        for (Entity copy : allEntities()) {
            if (!present.contains(copy.m_19879_())) copy.m_146870_();
        }
    }
}
