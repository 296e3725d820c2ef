// Stand-in for SlashBlade's spiral sword formation: a summoned sword.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntitySpiralSwords extends EntityAbstractSummonedSword {
    public EntitySpiralSwords(EntityType<? extends EntitySpiralSwords> type, Level level) {
        super(type, level);
    }
}
