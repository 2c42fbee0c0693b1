// Stand-in for Minecraft's KeyMapping: a named action bound to a key, with its down state and pending clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyConflictContext;
import standin.Client;

public class KeyMapping {

    private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();

    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = type.getOrCreate(keyCode);
        BY_KEY.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    public boolean m_90859_() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    public static void m_90837_(InputConstants.Key key, boolean down) {
        BY_KEY.getOrDefault(key, List.of()).forEach(mapping -> mapping.m_7249_(down));
    }

    // The host's key press: every mapping bound to the key gets one click.
    public static void click(InputConstants.Key key) {
        BY_KEY.getOrDefault(key, List.of()).forEach(mapping -> mapping.clicks++);
    }

    // The controls menu: binds each mapping of that name to another key.
    public static void bind(String name, InputConstants.Key key) {
        BY_KEY.values().stream().flatMap(List::stream).filter(m -> m.name.equals(name)).toList().forEach(mapping -> {
            BY_KEY.get(mapping.key).remove(mapping);
            mapping.key = key;
            BY_KEY.computeIfAbsent(key, k -> new ArrayList<>()).add(mapping);
        });
    }

    public void m_7249_(boolean down) {
        this.down = down;
    }

    /**
     * This returns the flag alone. Forge's isDown also checks the conflict context and the key
     * modifier.
     */
    public boolean isDown() {
        return down;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    // The bound key's name, as the controls list shows it.
    public Component m_90863_() {
        return Component.m_237113_(Client.keyName(key));
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
