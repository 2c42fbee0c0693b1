// Stand-in for Forge's ForgeConfigSpec: typed values kept in a TOML file through night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Builder files each value under its push path with a default and a test; load opens the TOML
 * file, and every ConfigValue then reads, writes and saves through that shared file config,
 * throwing before load.
 */
public class ForgeConfigSpec {

    public final List<ConfigValue<?>> values = new ArrayList<>();
    public Path file;
    private FileConfig config;

    // The host registers the spec: reads the file where it exists; a missing or invalid value takes its default.
    public void load(Path file) {
        this.file = file;
        config = FileConfig.builder(file, TomlFormat.instance()).sync().build();
        if (Files.exists(file)) {
            config.load();
        }
        for (ConfigValue<?> value : values) {
            if (!value.valid.test(config.get(value.path))) {
                // Corrections stay in memory until a value is saved, unlike Forge, which writes
                // the corrected file back on load.
                config.set(value.path, value.defaultValue);
            }
        }
    }

    public static class Builder {

        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> section = new ArrayList<>();

        // comments are not written to the file
        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(), name, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(), name, defaultValue, v -> v instanceof Double d && d >= min && d <= max);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, defaultValue, v -> v instanceof Boolean);
        }

        public ForgeConfigSpec build() {
            return spec;
        }

        private <T, V extends ConfigValue<T>> V add(V value, String name, T defaultValue, Predicate<Object> valid) {
            value.spec = spec;
            value.path = new ArrayList<>(section);
            value.path.add(name);
            value.defaultValue = defaultValue;
            value.valid = valid;
            spec.values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {

        ForgeConfigSpec spec;
        public List<String> path;
        T defaultValue;
        Predicate<Object> valid;

        private FileConfig config() {
            if (spec.config == null) {
                throw new IllegalStateException("Cannot use config value " + String.join(".", path) + " before its spec is registered");
            }
            return spec.config;
        }

        public T get() {
            return config().get(path);
        }

        public void set(T value) {
            config().set(path, value);
        }

        public void save() {
            try {
                Files.createDirectories(spec.file.getParent());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            config().save();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {}

    public static class DoubleValue extends ConfigValue<Double> {}

    public static class BooleanValue extends ConfigValue<Boolean> {}
}
