// Stand-in for Forge's @Mod: marks the mod's main class, and its event subscribers with the bus they listen on.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.minecraftforge.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {

    String value();

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {

        String modid();

        /**
         * A single required Dist here; Forge takes an array with a default.
         */
        Dist value();

        Bus bus();

        enum Bus {
            MOD, FORGE
        }
    }
}
