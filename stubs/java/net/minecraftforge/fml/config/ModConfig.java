// Stand-in for Forge's ModConfig: only the config type.
package net.minecraftforge.fml.config;

public class ModConfig {

    public enum Type {
        /**
         * Forge also has COMMON and SERVER.
         */
        CLIENT
    }
}
