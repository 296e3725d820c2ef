// Stand-in for Forge's Event: hands on to the NeoForged bus's event; cancellable events implement ICancellableEvent,
// whose setCanceled and isCanceled they use.
package net.minecraftforge.eventbus.api;

public abstract class Event extends net.neoforged.bus.api.Event {
}
