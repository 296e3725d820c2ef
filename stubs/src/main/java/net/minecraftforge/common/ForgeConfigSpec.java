// Stand-in for Forge's ForgeConfigSpec: list values with defaults and element checks, read from a night-config config.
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

    /** Puts the default, with its comment, in place of each missing or invalid value; true when anything changed. */
    public boolean correct(CommentedConfig config) {
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            if (!value.valid(config.get(value.path))) {
                config.set(value.path, value.defaultValue.get());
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
            ConfigValue<List<? extends T>> value = new ConfigValue<>(path, defaultSupplier, comment,
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator));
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
        private final Predicate<Object> validator;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultValue, String comment, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
        }

        boolean valid(Object raw) { return raw != null && validator.test(raw); }

        /** The loaded value, or the default before the config is loaded. */
        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            Object raw = spec == null || spec.config == null ? null : spec.config.get(path);
            return valid(raw) ? (T) raw : defaultValue.get();
        }
    }
}
