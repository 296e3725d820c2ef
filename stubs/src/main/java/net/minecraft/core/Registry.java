// Stand-in for Minecraft's Registry: looks a value up by its id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** get: null when nothing is registered under the id. */
    T m_7745_(ResourceLocation id);
}
