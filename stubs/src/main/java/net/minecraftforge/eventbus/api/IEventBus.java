// Stand-in for Forge's IEventBus: the calls the mod and the stand-in host make; see EventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);
    <T extends Event> void addListener(Consumer<T> listener);
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);
    /** Posts to every listener; true when the event ends cancelled. */
    boolean post(Event event);
}
