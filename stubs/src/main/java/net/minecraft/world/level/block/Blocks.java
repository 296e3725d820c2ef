// Stand-in for Minecraft's Blocks: stone, air, the fluids and the hazards the mod avoids.
package net.minecraft.world.level.block;

/**
 * Blocks carry only a name and solid and fluid flags, unlike Minecraft's, which have full
 * properties and collision shapes.
 */
public final class Blocks {
    public static final Block AIR = new Block("air", false, false);
    public static final Block STONE = new Block("stone", true, false);
    public static final Block WATER = new Block("water", false, true);
    public static final Block FIRE = new Block("fire", false, false);
    public static final Block SOUL_FIRE = new Block("soul_fire", false, false);
    public static final Block CACTUS = new Block("cactus", false, false);
    public static final Block MAGMA_BLOCK = new Block("magma_block", true, false);
    public static final Block CAMPFIRE = new Block("campfire", false, false);
    public static final Block SOUL_CAMPFIRE = new Block("soul_campfire", false, false);
    public static final Block SWEET_BERRY_BUSH = new Block("sweet_berry_bush", false, false);
    public static final Block WITHER_ROSE = new Block("wither_rose", false, false);
    public static final Block POWDER_SNOW = new Block("powder_snow", false, false);
    public static final Block POINTED_DRIPSTONE = new Block("pointed_dripstone", false, false);
}
