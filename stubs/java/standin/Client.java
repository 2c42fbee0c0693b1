// Stand-in for the host, Minecraft with Forge, and the program's start: loads the mod as Forge would and runs
// a client at 20 ticks a second, driven by commands typed one a line (see README).
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.blaze3d.platform.InputConstants;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import org.lwjgl.glfw.GLFW;

public final class Client {

    private static final String MOD_CLASS = "xyz.selbevio.jiggler.Jiggler";
    private static final Map<String, Integer> KEYS = Map.of("F8", GLFW.GLFW_KEY_F8, "W", GLFW.GLFW_KEY_W,
        "A", GLFW.GLFW_KEY_A, "S", GLFW.GLFW_KEY_S, "D", GLFW.GLFW_KEY_D, "SPACE", GLFW.GLFW_KEY_SPACE,
        "ESCAPE", GLFW.GLFW_KEY_ESCAPE);
    private static final long TICK_MS = 50;
    private static final double STEP = 0.2;  // blocks a tick for each movement mapping that is down

    private final PrintStream out;
    private final Minecraft mc = Minecraft.m_91087_();
    private final LocalPlayer player = mc.f_91074_;
    private final List<Class<?>> modBus = new ArrayList<>();
    private final List<Class<?>> forgeBus = new ArrayList<>();
    private final RegisterGuiOverlaysEvent overlays;
    private int mouseX, mouseY;

    public Client(PrintStream out) throws Exception {
        this.out = out;
        Class<?> modClass = Class.forName(MOD_CLASS);
        String modId;
        try (InputStream in = Client.class.getResourceAsStream("/META-INF/mods.toml")) {
            Config toml = TomlFormat.instance().createParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            modId = toml.<List<Config>>get("mods").get(0).get("modId");
        }
        String annotated = modClass.getAnnotation(Mod.class).value();
        if (!annotated.equals(modId)) {
            throw new IllegalStateException("mods.toml names mod " + modId + ", but " + MOD_CLASS + " is @Mod(\"" + annotated + "\")");
        }
        Component.loadLanguage(modId);
        ModLoadingContext context = ModLoadingContext.get();
        context.modId = modId;
        modClass.getConstructor().newInstance();
        // Only classes nested in the mod class are scanned and the Dist of EventBusSubscriber is
        // ignored, unlike Forge, which registers any annotated class of the mod and only when its
        // Dist matches the running side.
        for (Class<?> nested : modClass.getDeclaredClasses()) {
            Mod.EventBusSubscriber subscriber = nested.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : forgeBus).add(nested);
            }
        }
        post(modBus, new FMLClientSetupEvent());
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        post(modBus, keys);
        overlays = new RegisterGuiOverlaysEvent(modId);
        post(modBus, overlays);

        out.println("loaded mod " + modId + " (" + MOD_CLASS + ")");
        for (KeyMapping mapping : keys.mappings) {
            out.println("key mapping: " + text(mapping.getName()) + " = " + keyName(mapping.getKey()) + " in " + text(mapping.getCategory()));
        }
        overlays.overlays.keySet().forEach(where -> out.println("overlay: " + where));
        out.println("config screen: " + (factory() == null ? "none" : "offered"));
        ForgeConfigSpec spec = context.clientConfig;
        if (spec != null) {
            out.println("config file: " + spec.file);
            for (ForgeConfigSpec.ConfigValue<?> value : spec.values) {
                Object v = value.get();
                out.println("  " + String.join(".", value.path) + " = " + v + (v instanceof Integer i && i > 0xFF ? String.format(" (0x%X)", i) : ""));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Client client = new Client(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && client.run(line); line = in.readLine()) {
            // each line is one command
        }
    }

    // Runs one command; false once the client should end.
    public boolean run(String command) throws Exception {
        String[] words = command.trim().split("\\s+");
        Screen before = mc.f_91080_;
        switch (words[0]) {
            case "key" -> key(words[1]);
            case "bind" -> {
                Integer code = KEYS.get(words[2]);
                if (code == null) {
                    out.println("unknown key: " + words[2]);
                } else {
                    KeyMapping.bind(words[1], InputConstants.Type.KEYSYM.getOrCreate(code));
                }
            }
            case "tick" -> tick(Integer.parseInt(words[1]));
            case "hud" -> {
                GuiGraphics graphics = new GuiGraphics();
                overlays.overlays.values().forEach(overlay -> overlay.render(new ForgeGui(), graphics, 0.0F, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT));
                graphics.lines.forEach(out::println);
            }
            case "config" -> {
                ConfigScreenHandler.ConfigScreenFactory factory = factory();
                if (factory == null) {
                    out.println("no config screen");
                } else {
                    mc.m_91152_(factory.screenFunction().apply(mc, mc.f_91080_));
                }
            }
            case "draw" -> {
                if (mc.f_91080_ == null) {
                    out.println("no screen");
                } else {
                    GuiGraphics graphics = new GuiGraphics();
                    mc.f_91080_.m_88315_(graphics, mouseX, mouseY, 0.0F);
                    graphics.lines.forEach(out::println);
                }
            }
            case "click", "drag", "release" -> mouse(words[0], Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            case "leave" -> mc.f_91074_ = null;
            case "join" -> mc.f_91074_ = player;
            case "quit" -> {
                return false;
            }
            case "" -> { }
            default -> out.println("unknown command: " + command);
        }
        if (mc.f_91080_ != before) {
            out.println("screen: " + (mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getSimpleName()));
        }
        return true;
    }

    private void key(String name) {
        Integer code = KEYS.get(name);
        if (code == null) {
            out.println("unknown key: " + name);
        } else if (code == GLFW.GLFW_KEY_ESCAPE) {
            if (mc.f_91080_ != null) {
                mc.f_91080_.m_7379_();
            }
        } else {
            InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(code);
            // The key goes down, clicks and comes up in one step, so a tick never sees it held and
            // only the queued click remains, unlike the game, where a key stays down for as long
            // as it is held.
            KeyMapping.m_90837_(key, true);
            KeyMapping.click(key);
            KeyMapping.m_90837_(key, false);
        }
    }

    private void tick(int count) throws Exception {
        Options options = mc.f_91066_;
        long next = System.currentTimeMillis();
        for (int tick = 1; tick <= count; tick++) {
            next += TICK_MS;
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
            KeyMapping[] movement = {options.f_92085_, options.f_92087_, options.f_92086_, options.f_92088_, options.f_92089_};
            boolean[] wasDown = new boolean[movement.length];
            for (int i = 0; i < movement.length; i++) {
                wasDown[i] = movement[i].isDown();
            }
            post(forgeBus, new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            if (mc.f_91074_ != null) {
                mc.f_91074_.z += STEP * (down(options.f_92086_) - down(options.f_92085_));
                mc.f_91074_.x += STEP * (down(options.f_92088_) - down(options.f_92087_));
            }
            post(forgeBus, new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            for (int i = 0; i < movement.length; i++) {
                if (movement[i].isDown() != wasDown[i]) {
                    out.println("tick " + tick + ": " + movement[i].getName() + (wasDown[i] ? " up" : " down"));
                }
            }
        }
        LocalPlayer current = mc.f_91074_;
        out.println(current == null ? "no player" : String.format("player x %.2f z %.2f", current.x, current.z));
    }

    private static int down(KeyMapping mapping) {
        return mapping.isDown() ? 1 : 0;
    }

    private void mouse(String action, int x, int y) {
        Screen screen = mc.f_91080_;
        if (screen != null) {
            switch (action) {
                case "click" -> screen.mouseClicked(x, y);
                case "drag" -> screen.mouseDragged(x, y, x - mouseX, y - mouseY);
                default -> screen.mouseReleased(x, y);
            }
        }
        mouseX = x;
        mouseY = y;
    }

    private ConfigScreenHandler.ConfigScreenFactory factory() {
        return ModLoadingContext.get().extension(ConfigScreenHandler.ConfigScreenFactory.class);
    }

    private static String text(String key) {
        return Component.m_237115_(key).getString();
    }

    public static String keyName(InputConstants.Key key) {
        return KEYS.entrySet().stream().filter(e -> e.getValue() == key.getValue()).map(Map.Entry::getKey).findFirst().orElse("code " + key.getValue());
    }

    private static void post(List<Class<?>> bus, Object event) throws Exception {
        for (Class<?> subscriber : bus) {
            for (Method method : subscriber.getDeclaredMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(null, event);
                }
            }
        }
    }
}
