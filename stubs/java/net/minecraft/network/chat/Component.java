// Stand-in for Minecraft's Component: a translation key or a literal, followed by appended parts.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Component {

    private static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final boolean translate;
    final List<Component> siblings = new ArrayList<>();

    Component(String text, boolean translate) {
        this.text = text;
        this.translate = translate;
    }

    public static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true);
    }

    public static MutableComponent m_237119_() {
        return m_237113_("");
    }

    public static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false);
    }

    public String getString() {
        StringBuilder string = new StringBuilder(translate ? LANGUAGE.getOrDefault(text, text) : text);
        siblings.forEach(sibling -> string.append(sibling.getString()));
        return string.toString();
    }

    // The host's language loading: adds the mod's assets/<modid>/lang/en_us.json.
    @SuppressWarnings("unchecked")
    public static void loadLanguage(String modId) throws Exception {
        // A mod without this file makes the stream null and this throws, while the game just loads
        // no entries for it.
        try (Reader reader = new InputStreamReader(Component.class.getResourceAsStream("/assets/" + modId + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
            LANGUAGE.putAll(new Gson().fromJson(reader, Map.class));
        }
    }
}
