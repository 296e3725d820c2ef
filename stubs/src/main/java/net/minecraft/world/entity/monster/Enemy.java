// Stand-in for Minecraft's Enemy marker: hostile creatures.
package net.minecraft.world.entity.monster;

public interface Enemy {}
