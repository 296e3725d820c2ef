// Stand-in for Minecraft's Item: a plain item; Forge-style capabilities are attached to each new stack.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraftforge.common.capabilities.Capability;

public class Item {
    public static class Properties {}

    public Item(Properties properties) {}

    /** Called for each new stack of this item, to give it its capabilities. */
    public void initCapabilities(ItemStack stack, Map<Capability<?>, Object> capabilities) {}
}
