// Stand-in for Minecraft's Block: whether it is a solid full cube or a fluid.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final boolean solid, fluid;
    private final BlockState defaultState = new BlockState(this);

    public Block(String name, boolean solid, boolean fluid) {
        this.name = name;
        this.solid = solid;
        this.fluid = fluid;
    }

    public BlockState defaultBlockState() { return defaultState; }
    public boolean solid() { return solid; }
    public boolean fluid() { return fluid; }
    @Override public String toString() { return name; }
}
