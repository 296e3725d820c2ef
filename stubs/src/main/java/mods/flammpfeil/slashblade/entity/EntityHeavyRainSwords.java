// Stand-in for SlashBlade's heavy rain sword formation: a summoned sword.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityHeavyRainSwords extends EntityAbstractSummonedSword {
    public EntityHeavyRainSwords(EntityType<? extends EntityHeavyRainSwords> type, Level level) {
        super(type, level);
    }
}
