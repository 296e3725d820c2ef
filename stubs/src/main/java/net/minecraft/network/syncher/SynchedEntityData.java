// Stand-in for Minecraft's SynchedEntityData: per-entity values that the stand-in client copies when they change.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new TreeMap<>();
    private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();
    private final List<Integer> dirty = new ArrayList<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** defineId: ids count up along the class hierarchy, so a subclass's ids follow its parents'. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = -1;
        for (Class<?> type = owner; type != null && id < 0; type = type.getSuperclass()) {
            id = LAST_ID.getOrDefault(type, -1);
        }
        LAST_ID.put(owner, ++id);
        return serializer.createAccessor(id);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
        values.put(key.id(), value);
        accessors.put(key.id(), key);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { return (T) values.get(key.id()); }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!value.equals(values.put(key.id(), value))) {
            if (!dirty.contains(key.id())) dirty.add(key.id());
            entity.m_7350_(key);
        }
    }

    /** The entries changed since the last call; all entries when everything is asked for. */
    public Map<Integer, Object> packDirty(boolean all) {
        Map<Integer, Object> changed = new TreeMap<>();
        for (int id : all ? values.keySet() : dirty) changed.put(id, values.get(id));
        dirty.clear();
        return changed;
    }

    /** Applies values packed on another copy of the entity and reports each one that changed. */
    public void assignValues(Map<Integer, Object> changed) {
        changed.forEach((id, value) -> {
            if (!value.equals(values.put(id, value))) entity.m_7350_(accessors.get(id));
        });
    }
}
