// Stand-in for Minecraft's GameEvent: the damage event an entity emits (vibrations are not simulated).
package net.minecraft.world.level.gameevent;

public record GameEvent(String name) {
    public static final GameEvent f_223706_ = new GameEvent("entity_damage");
}
