// Stand-in for Minecraft's InputConstants: one Key object per key code, and the unbound key.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public final class InputConstants {

    public static final Key f_84822_ = Type.KEYSYM.getOrCreate(-1);

    public enum Type {
        KEYSYM;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int code) {
            return keys.computeIfAbsent(code, Key::new);
        }
    }

    public static final class Key {

        private final int value;

        private Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private InputConstants() {}
}
