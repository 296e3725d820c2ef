// Stand-in for Minecraft's BlockState: the state of one block, its fluid and whether its collision shape is a full cube.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public record FluidState(boolean empty) {
        public boolean isEmpty() { return empty; }
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public FluidState getFluidState() { return new FluidState(!block.fluid()); }
    public boolean isCollisionShapeFullBlock(Level level, BlockPos pos) { return block.solid(); }
}
