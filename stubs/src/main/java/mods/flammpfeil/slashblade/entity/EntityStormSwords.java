// Stand-in for SlashBlade's storm sword formation: a summoned sword.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityStormSwords extends EntityAbstractSummonedSword {
    public EntityStormSwords(EntityType<? extends EntityStormSwords> type, Level level) {
        super(type, level);
    }
}
