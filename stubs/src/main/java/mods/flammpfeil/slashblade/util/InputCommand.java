// Stand-in for SlashBlade's InputCommand: the inputs the mod presses.
package mods.flammpfeil.slashblade.util;

public enum InputCommand { FORWARD, BACK, SNEAK, SPRINT, R_DOWN, R_CLICK }
