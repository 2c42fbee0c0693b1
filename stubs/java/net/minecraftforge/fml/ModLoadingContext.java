// Stand-in for Forge's ModLoadingContext: what the loading mod registers, its config and its extension points.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {

    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    // Set by the host to the mod being loaded.
    public String modId;
    public ForgeConfigSpec clientConfig;
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        clientConfig = spec;
        // Loads at once and ignores type, unlike Forge, which loads configs later.
        spec.load(Path.of(System.getProperty("standin.gameDir", "run"), "config", modId + "-client.toml"));
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    public <T> T extension(Class<T> point) {
        Supplier<?> extension = extensionPoints.get(point);
        return extension == null ? null : point.cast(extension.get());
    }
}
