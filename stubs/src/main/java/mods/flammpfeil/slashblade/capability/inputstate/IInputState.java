// Stand-in for SlashBlade's input state: the inputs an entity holds, when each was pressed, and a tick scheduler.
package mods.flammpfeil.slashblade.capability.inputstate;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import mods.flammpfeil.slashblade.util.InputCommand;

import net.minecraft.world.entity.LivingEntity;

public interface IInputState {
    EnumSet<InputCommand> getCommands();
    Map<InputCommand, Long> getLastPressTimes();
    Scheduler getScheduler();

    /** Runs the actions SlashBlade schedules on an entity's ticks; nothing in the stand-in schedules any. */
    final class Scheduler {
        public void onTick(LivingEntity entity) {}
    }

    final class InputState implements IInputState {
        private final EnumSet<InputCommand> commands = EnumSet.noneOf(InputCommand.class);
        private final Map<InputCommand, Long> pressTimes = new EnumMap<>(InputCommand.class);
        private final Scheduler scheduler = new Scheduler();

        public EnumSet<InputCommand> getCommands() { return commands; }
        public Map<InputCommand, Long> getLastPressTimes() { return pressTimes; }
        public Scheduler getScheduler() { return scheduler; }
    }
}
