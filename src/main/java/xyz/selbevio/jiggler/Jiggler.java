/*
 * Adds a client-side toggle that, while on, taps a random movement key at a fixed interval and
 * shows a banner over the HUD. Each end-of-tick client event first handles the toggle key and then
 * runs tick, which either counts down and releases the key currently held or, once the interval
 * has passed, starts a new hold through startMove. The shared static fields hold the on/off flag,
 * the timers and the held key with its start position, so only one key is ever held at a time.
 * When the keep-awake option is on, it also calls the Windows SetThreadExecutionState function
 * through JNA every 30 seconds and clears that request when switched off.
 */
package xyz.selbevio.jiggler;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;
import com.sun.jna.Library;
import com.sun.jna.Native;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

@Mod(Jiggler.MODID)
public class Jiggler {

    public static final String MODID = "jiggler";
    private static final Logger LOGGER = LogUtils.getLogger();

    // interval ladder (ms)
    public static final int[] INTERVALS = {500, 2_000, 5_000, 10_000, 30_000, 60_000};
    /**
     * The same bounds are used by the config range for moveDistance and by the power slider's
     * mapping, so the two stay in step.
     */
    public static final double MIN_DISTANCE = 0.1;
    public static final double MAX_DISTANCE = 10.0;

    // movement timing (ticks)
    private static final double SLOW_BLOCKS_PER_TICK = 0.1;  // slow walk, 2 blocks/s
    private static final int SAFETY_TICKS = 10;              // extra ticks before the hold times out
    private static final int JUMP_HOLD_TICKS = 3;            // a tap, not a flight

    private static final long AWAKE_REFRESH_MS = 30_000L;    // how often the awake request is re-sent
    private static final long BLINK_PERIOD_MS = 400L;

    // SetThreadExecutionState flags
    private static final int ES_CONTINUOUS = 0x80000000;
    private static final int ES_SYSTEM_REQUIRED = 0x00000001;   // keeps the OS awake
    private static final int ES_DISPLAY_REQUIRED = 0x00000002;  // keeps the display on

    /**
     * Turned on and off only by setActive; both tick and renderOverlay return at once while it is
     * false.
     */
    private static boolean active = false;
    /**
     * Zero means overdue: because now minus 0 always exceeds the longest interval, the next tick
     * after enabling starts a move at once.
     */
    private static long lastJiggleMs = 0;
    private static long lastAwakeMs = 0;

    private static KeyMapping heldKey = null;   // non-null = the key is ours and must be released
    private static boolean heldIsJump = false;
    private static int holdTicksRemaining = 0;
    /**
     * Horizontal position when the current hold began; travelledFarEnough measures from here.
     */
    private static double startX = 0, startZ = 0;

    private static final Random RANDOM = new Random();

    /**
     * Loaded lazily by kernel32(); stays null after a failed load, which kernel32Failed remembers
     * so the load is not retried.
     */
    private static Kernel32 kernel32 = null;
    private static boolean kernel32Failed = false;

    public Jiggler() {
        // Registers the CLIENT config so the static Config values can be read and saved.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
    }

    public static final class Config {

        public static final ForgeConfigSpec SPEC;
        public static final ForgeConfigSpec.IntValue INTERVAL_INDEX;
        public static final ForgeConfigSpec.DoubleValue MOVE_DISTANCE;
        public static final ForgeConfigSpec.BooleanValue KEEP_SCREEN_AWAKE;
        public static final ForgeConfigSpec.BooleanValue MOVE_ALLOW_JUMP;
        public static final ForgeConfigSpec.IntValue ACCENT_COLOR;

        static {
            ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
            builder.comment("Jiggler settings").push("jiggler");

            // Stored as an index rather than milliseconds so the value can only name an entry of
            // INTERVALS; the default 2 picks 5,000 ms.
            INTERVAL_INDEX = builder.comment("Index into 500ms / 2s / 5s / 10s / 30s / 60s")
                .defineInRange("intervalIndex", 2, 0, INTERVALS.length - 1);

            MOVE_DISTANCE = builder.comment("How far the player should travel on each jiggle, in blocks")
                .defineInRange("moveDistance", 1.0D, MIN_DISTANCE, MAX_DISTANCE);

            KEEP_SCREEN_AWAKE = builder.comment("Keep Windows from sleeping or blanking the display while active")
                .define("keepScreenAwake", true);

            MOVE_ALLOW_JUMP = builder.comment("Also allow the jump key to be picked")
                .define("moveAllowJump", false);

            // Holds RGB without alpha; the overlay and config screen OR in 0xFF000000 before
            // drawing.
            ACCENT_COLOR = builder.comment("Banner accent color, packed as 0xRRGGBB")
                .defineInRange("accentColor", 0x4080FF, 0x000000, 0xFFFFFF);

            builder.pop();
            SPEC = builder.build();
        }

        private Config() {}
    }

    public static final class Keys {

        public static final String CATEGORY = "key.categories.jiggler";
        public static final KeyMapping TOGGLE = new KeyMapping("key.jiggler.toggle", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F8, CATEGORY);

        private Keys() {}
    }

    @Mod.EventBusSubscriber(modid = MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ClientModEvents {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            ModLoadingContext.get()
                .registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class, () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new JigglerConfigScreen(parent)));
        }

        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(Keys.TOGGLE);
        }

        @SubscribeEvent
        public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
            // Draws renderOverlay above the chat panel, so the banner is on top of chat text.
            event.registerAbove(VanillaGuiOverlay.CHAT_PANEL.id(), "banner", Jiggler::renderOverlay);
        }

        private ClientModEvents() {}
    }

    @Mod.EventBusSubscriber(modid = MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ClientForgeEvents {

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase is used, so each client tick runs the logic once rather than
            // twice.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            // The toggle is handled before tick, so turning the jiggler off releases the held key
            // before tick would touch it again.
            Jiggler.handleKeybinds();
            Jiggler.tick();
        }

        private ClientForgeEvents() {}
    }

    public interface Kernel32 extends Library {
        int SetThreadExecutionState(int flags);
    }

    private static void handleKeybinds() {
        // Each time this returns true active flips, so two presses caught in the same tick cancel
        // each other out.
        while (Keys.TOGGLE.m_90859_()) {
            setActive(!active);
        }
    }

    public static void setIntervalIndex(int intervalIndex) {
        Config.INTERVAL_INDEX.set(intervalIndex);
        Config.INTERVAL_INDEX.save();
        // Restarting the timer makes the new interval count from the moment it is picked instead
        // of firing at once.
        lastJiggleMs = System.currentTimeMillis();
    }

    private static void setActive(boolean value) {
        active = value;

        // let go of any movement key still held from the last jiggle
        releaseHeldKey();

        if (active) {
            // Zeroing both timers makes the first enabled tick refresh the awake request and start
            // a move straight away.
            lastJiggleMs = 0;
            lastAwakeMs = 0;
        } else {
            // Only the off path clears the awake request; turning on waits for tick to send it.
            allowSleep();
        }
    }

    private static void tick() {
        if (!active) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        long now = System.currentTimeMillis();

        // With the option off nothing is sent, and a request already sent stays in place until the
        // jiggler is switched off.
        if (Config.KEEP_SCREEN_AWAKE.get() && now - lastAwakeMs >= AWAKE_REFRESH_MS) {
            lastAwakeMs = now;
            keepAwake();
        }

        if (heldKey != null) {
            // The countdown is decremented before the checks, so a 20-tick hold ends on its 20th
            // tick at the latest.
            holdTicksRemaining--;

            // Any one of these ends the hold: the player is gone, a screen is open, the countdown
            // ran out, or the walk reached its distance.
            if (mc.f_91074_ == null || mc.f_91080_ != null || holdTicksRemaining <= 0 || travelledFarEnough(mc)) {
                releaseHeldKey();
            }
            // Returning here means no new move can begin in the same tick that a hold ends.
            return;
        }

        if (now - lastJiggleMs < INTERVALS[Config.INTERVAL_INDEX.get()]) {
            return;
        }

        // The timer is reset before the menu and player checks, so a skipped cycle still waits a
        // full interval before the next attempt.
        lastJiggleMs = now;

        // nothing to move on a menu or without a player
        if (mc.f_91080_ != null || mc.f_91074_ == null) {
            return;
        }

        startMove(mc);
    }

    private static void startMove(Minecraft mc) {
        // Four movement mappings are always offered and the jump mapping is added only when the
        // option allows it, so each is picked with equal chance: 1 in 4, or 1 in 5 with jump.
        List<KeyMapping> candidates = new ArrayList<>(5);

        candidates.add(mc.f_91066_.f_92085_);  // forward
        candidates.add(mc.f_91066_.f_92087_);  // left
        candidates.add(mc.f_91066_.f_92086_);  // back
        candidates.add(mc.f_91066_.f_92088_);  // right

        if (Config.MOVE_ALLOW_JUMP.get()) {
            candidates.add(mc.f_91066_.f_92089_);  // jump
        }

        KeyMapping chosen = candidates.get(RANDOM.nextInt(candidates.size()));
        InputConstants.Key boundKey = chosen.getKey();

        // Nothing is pressed and heldKey stays null, so tick waits for the next interval instead
        // of retrying at once.
        if (boundKey == null || boundKey.equals(InputConstants.f_84822_)) {
            return; // unbound key, roll again next cycle
        }

        // press the bound key, and mark the mapping itself as down
        KeyMapping.m_90837_(boundKey, true);
        chosen.m_7249_(true);

        heldKey = chosen;
        // Compared by identity with the jump mapping so the hold can be timed in ticks rather than
        // by distance.
        heldIsJump = chosen == mc.f_91066_.f_92089_;
        startX = mc.f_91074_.m_20185_();
        startZ = mc.f_91074_.m_20189_();

        // a jump is measured in ticks, a walk in distance plus a safety margin
        holdTicksRemaining = heldIsJump
            ? JUMP_HOLD_TICKS
            : (int) Math.ceil(Config.MOVE_DISTANCE.get() / SLOW_BLOCKS_PER_TICK) + SAFETY_TICKS;
    }

    /**
     * Only moves along x and z count, so falling or climbing during a walk adds nothing.
     */
    private static boolean travelledFarEnough(Minecraft mc) {
        if (heldIsJump) {
            return false; // the tick countdown handles jumps
        }

        double dx = mc.f_91074_.m_20185_() - startX;
        double dz = mc.f_91074_.m_20189_() - startZ;
        double target = Config.MOVE_DISTANCE.get();

        // Squared lengths are compared to avoid a square root; with a target of 1.0, dx 0.6 and dz
        // 0.8 give 0.36 + 0.64 = 1.0 and the hold ends.
        return dx * dx + dz * dz >= target * target;
    }

    private static void releaseHeldKey() {
        if (heldKey == null) {
            return;
        }

        // Any failure is caught and logged so the fields below are still cleared and tick can go
        // on to start later moves.
        try {
            InputConstants.Key boundKey = heldKey.getKey();

            if (boundKey != null && !boundKey.equals(InputConstants.f_84822_)) {
                KeyMapping.m_90837_(boundKey, false);
            }

            heldKey.m_7249_(false);
        } catch (Throwable t) {
            LOGGER.warn("Jiggler: failed to release a movement key", t);
        }

        heldKey = null;
        heldIsJump = false;
        holdTicksRemaining = 0;
    }

    /**
     * The first call tries the load; after a failure every later call returns null without trying
     * again.
     */
    private static Kernel32 kernel32() {
        if (kernel32 == null && !kernel32Failed) {
            try {
                kernel32 = Native.load("kernel32", Kernel32.class);
            } catch (Throwable t) {
                kernel32Failed = true;
                LOGGER.warn("Jiggler: kernel32 is unavailable, the screen may still sleep", t);
            }
        }
        return kernel32;
    }

    private static void keepAwake() {
        try {
            Kernel32 k32 = kernel32();

            if (k32 != null) {
                // ES_CONTINUOUS makes the system and display flags stay in effect until cleared,
                // rather than applying once.
                k32.SetThreadExecutionState(ES_CONTINUOUS | ES_SYSTEM_REQUIRED | ES_DISPLAY_REQUIRED);
            }
        } catch (Throwable t) {
            LOGGER.warn("Jiggler: SetThreadExecutionState failed", t);
        }
    }

    private static void allowSleep() {
        try {
            Kernel32 k32 = kernel32();

            if (k32 != null) {
                // ES_CONTINUOUS on its own clears the system and display requirements set by
                // keepAwake.
                k32.SetThreadExecutionState(ES_CONTINUOUS);
            }
        } catch (Throwable t) {
            LOGGER.warn("Jiggler: SetThreadExecutionState failed", t);
        }
    }

    private static void renderOverlay(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        if (!active) {
            return;
        }

        Font font = Minecraft.m_91087_().f_91062_;
        // The packed RGB accent gets full alpha added so it draws opaque.
        int accent = 0xFF000000 | Config.ACCENT_COLOR.get();
        int centerY = screenHeight / 2;
        // The banner is an 80-pixel band centred vertically, from 40 above the centre to 40 below.
        int top = centerY - 40;
        int bottom = centerY + 40;

        // soft translucent panel
        graphics.m_280509_(0, top, screenWidth, bottom, 0xB0000000);
        // Three-pixel accent stripes along the top and bottom edges of the panel.
        graphics.m_280509_(0, top, screenWidth, top + 3, accent);
        graphics.m_280509_(0, bottom - 3, screenWidth, bottom, accent);

        // The title swaps colour every 400 ms: white for 0–399 ms, the accent for 400–799 ms, and
        // so on.
        boolean blinkOn = (System.currentTimeMillis() / BLINK_PERIOD_MS) % 2 == 0;
        int titleColor = blinkOn ? 0xFFFFFFFF : accent;
        String title = "JIGGLER ON";

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(screenWidth / 2.0F, centerY - 18.0F, 0.0F);
        graphics.m_280168_().m_85841_(5.0F, 5.0F, 1.0F);
        // An x of minus half the title width centres the text on the origin set by the transform
        // above, which also scales it by 5.
        graphics.m_280056_(font, title, -font.m_92895_(title) / 2, 0, titleColor, false);
        graphics.m_280168_().m_85849_();

        // With the defaults this starts "INTERVAL: 5s   POWER: 1.0 blocks", then upper-cased text
        // taken from the toggle mapping.
        String subtitle = "INTERVAL: " + formatInterval(INTERVALS[Config.INTERVAL_INDEX.get()]) + "   POWER: " + formatDistance(Config.MOVE_DISTANCE.get()) + "   " + Keys.TOGGLE.m_90863_().getString().toUpperCase(Locale.ROOT) + " TOGGLE";
        graphics.m_280056_(font, subtitle, (screenWidth - font.m_92895_(subtitle)) / 2, centerY + 22, 0xFFAAAAAA, false);
    }

    public static String formatInterval(int ms) {
        // Whole seconds drop the decimal, so 2,000 gives "2s".
        if (ms % 1000 == 0) {
            return (ms / 1000) + "s";
        }
        // Other values keep one decimal, so 500 gives "0.5s".
        return String.format("%.1fs", ms / 1000.0F);
    }

    public static String formatDistance(double blocks) {
        return String.format("%.1f blocks", blocks);
    }
}
