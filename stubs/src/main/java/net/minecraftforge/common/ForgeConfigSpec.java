// Stand-in for Forge's ForgeConfigSpec: list values with defaults and element checks, read from a night-config config.
// Only lists are defined here, so every value is corrected as a list.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Config config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    /** Drops invalid list elements and puts the default in place of a missing value, with its comment; true when anything changed. */
    public boolean correct(CommentedConfig config) {
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            Object corrected = raw instanceof List<?> list ? list.stream().filter(value.elementValidator).toList() : value.defaultValue.get();
            if (!corrected.equals(raw)) {
                config.set(value.path, corrected);
                changed = true;
            }
            if (value.comment != null) config.setComment(value.path, value.comment);
        }
        return changed;
    }

    public void setConfig(Config config) { this.config = config; }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                Predicate<Object> elementValidator) {
            ConfigValue<List<? extends T>> value = new ConfigValue<>(path, defaultSupplier, comment, elementValidator);
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultValue;
        private final String comment;
        private final Predicate<Object> elementValidator;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultValue, String comment, Predicate<Object> elementValidator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.elementValidator = elementValidator;
        }

        /** The loaded value, or the default before the config is loaded. */
        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            Object raw = spec == null || spec.config == null ? null : spec.config.get(path);
            return raw != null ? (T) raw : defaultValue.get();
        }
    }
}
