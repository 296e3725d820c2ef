// Stand-in for Minecraft's EntityDataSerializer: only names the value type; values are immutable here.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
    public EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
