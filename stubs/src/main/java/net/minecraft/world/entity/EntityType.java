// Stand-in for Minecraft's EntityType: a factory with the entity's size, its vanilla types and the Builder the mod calls.
package net.minecraft.world.entity;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Zombie> ZOMBIE = Builder.m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("zombie");
    public static final EntityType<Villager> VILLAGER = Builder.m_20704_(Villager::new, MobCategory.CREATURE).m_20699_(0.6F, 1.95F).m_20712_("villager");
    public static final EntityType<Arrow> ARROW = Builder.m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20712_("arrow");
    /** Players are made by the server; a client copy of any player is a LocalPlayer. */
    public static final EntityType<Player> PLAYER = Builder.<Player>m_20704_((type, level) -> level.f_46443_ ? new LocalPlayer(level) : null,
            MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final String id;

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions, String id) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.id = id;
    }

    public T create(Level level) { return factory.create(this, level); }
    public EntityDimensions dimensions() { return dimensions; }
    @Override public String toString() { return id; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = new EntityDimensions(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The mob category is dropped and m_20702_ ignores its range, while Minecraft's builder
         * keeps both on the built type.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> m_20699_(float width, float height) { dimensions = new EntityDimensions(width, height); return this; }
        public Builder<T> m_20702_(int range) { return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, dimensions, id); }
    }
}
