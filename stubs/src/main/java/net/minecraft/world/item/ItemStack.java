// Stand-in for Minecraft's ItemStack: one item with its capabilities.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    public ItemStack(Item item) {
        this.item = item;
        if (item != null) item.initCapabilities(this, capabilities);
    }

    public boolean m_41619_() { return item == null; }
    public Item m_41720_() { return item; }

    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return LazyOptional.ofNullable(capability.cast(capabilities.get(capability)));
    }

    /** A new stack of the same item whose capabilities copy this one's. */
    public ItemStack copy() {
        ItemStack copy = new ItemStack(item);
        capabilities.forEach((capability, value) -> copy.capabilities.put(capability, capability.copy(value)));
        return copy;
    }
}
