// Stand-in for Forge's Capability: a typed key for data attached to stacks and entities, with how to copy it.
package net.minecraftforge.common.capabilities;

import java.util.function.UnaryOperator;

public final class Capability<T> {
    private final String name;
    private final UnaryOperator<T> copier;

    public Capability(String name, UnaryOperator<T> copier) {
        this.name = name;
        this.copier = copier;
    }

    @SuppressWarnings("unchecked")
    public T cast(Object value) { return (T) value; }
    public Object copy(Object value) { return copier.apply(cast(value)); }
    @Override public String toString() { return name; }
}
