// Stand-in for Minecraft's DamageSource: the kind of damage, who dealt it directly and who caused it.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    private final DamageType type;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(DamageType type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public static DamageSource generic() { return new DamageSource(new DamageType("generic", Set.of()), null, null); }
    public static DamageSource mobAttack(LivingEntity mob) { return new DamageSource(new DamageType("mob", Set.of()), mob, mob); }
    public static DamageSource playerAttack(Player player) { return new DamageSource(new DamageType("player", Set.of()), player, player); }
    /** Damage from a projectile, credited to its owner. */
    public static DamageSource projectile(Entity projectile, Entity owner) {
        return new DamageSource(new DamageType("projectile", Set.of(DamageTypeTags.f_268524_)), projectile, owner);
    }

    public Entity m_7639_() { return causing; }
    public Entity m_7640_() { return direct; }
    /**
     * Tags come only from the set each factory builds, so only projectile sources carry any;
     * Minecraft reads tags from the damage type registry.
     */
    public boolean m_269533_(TagKey<DamageType> tag) { return type.tags().contains(tag); }
}
