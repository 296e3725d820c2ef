// Stand-in for SlashBlade's blistering sword formation: a summoned sword.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityBlisteringSwords extends EntityAbstractSummonedSword {
    public EntityBlisteringSwords(EntityType<? extends EntityBlisteringSwords> type, Level level) {
        super(type, level);
    }
}
