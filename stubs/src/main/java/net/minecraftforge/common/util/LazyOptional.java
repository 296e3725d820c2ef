// Stand-in for Forge's LazyOptional: an optional capability value.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public final class LazyOptional<T> {
    /**
     * Holds a plain value, never invalidated, unlike Forge's lazy, invalidatable one.
     */
    private final T value;

    private LazyOptional(T value) { this.value = value; }

    public static <T> LazyOptional<T> ofNullable(T value) { return new LazyOptional<>(value); }

    public void ifPresent(Consumer<? super T> consumer) { if (value != null) consumer.accept(value); }
    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) { return Optional.ofNullable(value).map(mapper); }
    public T orElse(T other) { return value != null ? value : other; }
}
