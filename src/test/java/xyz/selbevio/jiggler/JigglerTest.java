/*
 * Exercises the Jiggler mod end to end by feeding text commands such as "key F8", "tick 1", "hud"
 * or "click x y" to one Client and checking the text it prints into a shared buffer. The client is
 * built once in load, which keeps the registration output. Each test then starts from reset, which
 * presses F8 for a tick if joining and drawing the HUD printed anything, closes any screen, puts
 * the player at the origin and restores the five config values. run clears the buffer before each
 * batch, so each returned string holds only that batch's output. Every test shares the one
 * Minecraft instance, its Options and the config file, so a test that rebinds or replaces keys
 * puts them back in a finally block.
 */
package xyz.selbevio.jiggler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.sun.jna.Native;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Client;

// Drives the mod through the stand-in client, as a player would type the commands.
class JigglerTest {

    /**
     * Sink for everything the Client prints, including what load captures, so it is read and reset
     * by the static helpers rather than per test.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    /**
     * Deleted before the client is built so loading starts from the default values that
     * loadingRegistersKeyOverlayScreenAndConfig expects to see printed.
     */
    private static final Path CONFIG = Path.of("target/test-run/config/jiggler-client.toml");
    private static final Minecraft MC = Minecraft.m_91087_();
    private static Client client;
    private static String loading;

    @BeforeAll
    static void load() throws Exception {
        // Must be set before the Client constructor runs, since CONFIG expects the mod's config
        // file under this directory.
        System.setProperty("standin.gameDir", "target/test-run");
        Files.deleteIfExists(CONFIG);
        client = new Client(new PrintStream(OUT, true));
        // Kept apart because every later run resets the buffer and would lose the loading output.
        loading = OUT.toString();
    }

    @BeforeEach
    void reset() throws Exception {
        // The F8 press and tick here match what f8TogglesOnAndOff shows turns a running jiggler
        // off, so a test that left it on does not leak into the next.
        if (!run("join", "hud").isEmpty()) {
            run("key F8", "tick 1");
        }
        MC.m_91152_(null);
        // The origin is what unboundMovementKeyIsNeverPressed expects to still read as x 0.00 z
        // 0.00 after ticking.
        MC.f_91074_.x = MC.f_91074_.z = 0;
        // Index 2 shows as "INTERVAL: 5s" on the banner and index 0 as "0.5s", as
        // bannerShowsBandStripesTitleAndSettings checks.
        Jiggler.Config.INTERVAL_INDEX.set(2);
        Jiggler.Config.MOVE_DISTANCE.set(1.0);
        Jiggler.Config.KEEP_SCREEN_AWAKE.set(true);
        Jiggler.Config.MOVE_ALLOW_JUMP.set(false);
        // 0x4080FF is 64 × 65536 + 128 × 256 + 255 = 4227327, the decimal value the loading output
        // prints.
        Jiggler.Config.ACCENT_COLOR.set(0x4080FF);
    }

    private static String run(String... commands) throws Exception {
        // Cleared first so the returned text covers only these commands, which is why tests can
        // compare it with "" or with exact lines.
        OUT.reset();
        for (String command : commands) {
            client.run(command);
        }
        return OUT.toString();
    }

    @Test
    void loadingRegistersKeyOverlayScreenAndConfig() {
        assertTrue(loading.contains("key mapping: Toggle Jiggler = F8 in Jiggler\n"
            + "overlay: jiggler:banner above minecraft:chat_panel\nconfig screen: offered\n"), loading);
        assertTrue(loading.contains("jiggler.intervalIndex = 2\n  jiggler.moveDistance = 1.0\n  jiggler.keepScreenAwake = true\n"
            + "  jiggler.moveAllowJump = false\n  jiggler.accentColor = 4227327"), loading);
    }

    @Test
    void f8TogglesOnAndOff() throws Exception {
        run("key F8", "tick 1");
        assertTrue(run("hud").contains("JIGGLER ON"));
        run("key F8", "tick 1");
        assertEquals("", run("hud"));
    }

    @Test
    void twoClicksInOneTickCancelAndOnlyTheEndPhaseToggles() throws Exception {
        // Two clicks before one tick leave the HUD empty, so the second press cancels the first
        // rather than being queued as another toggle.
        run("key F8", "key F8", "tick 1");
        assertEquals("", run("hud"));
        run("key F8");
        // A START-phase tick sent straight to the handler must leave the pending click alone; only
        // the END-phase tick from the next "tick 1" turns the mod on.
        Jiggler.ClientForgeEvents.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        assertEquals("", run("hud"));
        run("tick 1");
        assertTrue(run("hud").contains("JIGGLER ON"));
    }

    @Test
    void bannerShowsBandStripesTitleAndSettings() throws Exception {
        run("key F8", "tick 1");
        // The title's white is rewritten to the accent before comparing, so the check passes
        // whether the title is white or accent. The title sits at -30 because "JIGGLER ON" is 10
        // characters of the 6-pixel font, 60 pixels, centred on x 240 before the 5x scale. The
        // settings line is 44 characters, 264 pixels, so centring it on 240 starts it at 108. The
        // band spans y 95 to 175 with 3-pixel accent stripes at both edges.
        assertEquals("""
            fill 0 95 480 175 #B0000000
            fill 0 95 480 98 #FF4080FF
            fill 0 172 480 175 #FF4080FF
            push
            translate 240.0 117.0 0.0
            scale 5.0 5.0 1.0
            text "JIGGLER ON" -30 0 #FF4080FF
            pop
            text "INTERVAL: 5s   POWER: 1.0 blocks   F8 TOGGLE" 108 157 #FFAAAAAA
            """, run("hud").replace("#FFFFFFFF", "#FF4080FF"));
        Jiggler.Config.INTERVAL_INDEX.set(0);
        assertTrue(run("hud").contains("\"INTERVAL: 0.5s   POWER"));
        // The banner names whatever key the toggle is bound to; finally rebinds F8 because reset
        // and every other test press F8.
        try {
            assertTrue(run("bind key.jiggler.toggle SPACE", "hud").contains("blocks   SPACE TOGGLE\""));
        } finally {
            run("bind key.jiggler.toggle F8");
        }
    }

    @Test
    void jiggleHoldsAKeyUntilTheDistanceIsWalkedAndRepeatsAfterTheInterval() throws Exception {
        Jiggler.Config.INTERVAL_INDEX.set(0);
        // With index 0, a 0.5s interval, the first press comes on tick 1, its release on tick 6
        // once 1.0 block is covered, and the next press somewhere in ticks 11 to 13.
        List<String> lines = run("key F8", "tick 13").lines().toList();
        // Cuts the first line down to the mapping name so the release line must name that same
        // key.
        String key = lines.get(0).replaceAll("tick 1: (key\\.(forward|left|back|right)) down", "$1");
        assertEquals("tick 6: " + key + " up", lines.get(1), lines.toString());
        assertTrue(lines.get(2).matches("tick 1[123]: key\\.(forward|left|back|right) down"), lines.toString());
    }

    @Test
    void holdTimesOutWhenThePlayerDoesNotMove() throws Exception {
        run("key F8", "tick 1");
        // Counts the F8 tick as 1, so a result of 21 means the release came 20 ticks after the
        // press; the cap of 30 ends the loop if no release ever prints.
        int ticks = 1;
        do {
            // Zeroed before every tick so the player never covers the distance and only the
            // timeout can end the hold.
            MC.f_91074_.x = MC.f_91074_.z = 0;
            ticks++;
        } while (!run("tick 1").contains(" up") && ticks < 30);
        assertEquals(1 + 20, ticks);
    }

    @Test
    void noPressOnAScreenOrWithoutAPlayerAndTheHoldEnds() throws Exception {
        Jiggler.Config.INTERVAL_INDEX.set(0);
        Jiggler.Config.MOVE_DISTANCE.set(10.0);
        run("key F8", "tick 1");
        // Opening the config screen ends the hold on the next tick even though the 10-block
        // distance was never walked.
        assertTrue(run("config", "tick 1").contains(" up"));
        // the jiggle skipped on the screen waits a whole interval
        assertFalse(run("tick 10", "key ESCAPE", "tick 5").contains(" down"));
        assertTrue(run("tick 8").contains(" down"));
        // Leaving the world also ends the hold, and the following 12 ticks, more than one 0.5s
        // interval, press nothing.
        assertTrue(run("leave", "tick 1").contains(" up"));
        assertFalse(run("tick 12").contains(" down"));
    }

    @Test
    void unboundMovementKeyIsNeverPressed() throws Exception {
        Options options = MC.f_91066_;
        // Saved so finally can put the four mappings back on the shared Options that later tests
        // use.
        KeyMapping[] bound = {options.f_92085_, options.f_92087_, options.f_92086_, options.f_92088_};
        // All four point at one mapping with key code -1, the code InputConstants gives the
        // unbound key, so the jiggle has no key it may press.
        options.f_92085_ = options.f_92087_ = options.f_92086_ = options.f_92088_ =
            new KeyMapping("key.unbound", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, -1, "test");
        try {
            // Over two ticks the only output is the unchanged position, with no key down line at
            // all.
            assertEquals("player x 0.00 z 0.00\n", run("key F8", "tick 2"));
        } finally {
            options.f_92085_ = bound[0];
            options.f_92087_ = bound[1];
            options.f_92086_ = bound[2];
            options.f_92088_ = bound[3];
        }
    }

    @Test
    void f8OffDuringAHoldLetsTheKeyGo() throws Exception {
        run("key F8", "tick 1");
        // The press that turns the mod off must print the held key's release as the first line of
        // that same tick.
        assertTrue(run("key F8", "tick 1").startsWith("tick 1: key."), "released in the same tick");
    }

    @Test
    void keepAwakeAsksWindowsOnlyWhileOnAndEnabled() throws Exception {
        // Loads kernel32 through JNA with the mod's own interface, so this test only runs on
        // Windows.
        Jiggler.Kernel32 kernel32 = Native.load("kernel32", Jiggler.Kernel32.class);
        run("key F8", "tick 1");
        // SetThreadExecutionState returns the previous state, so this reads what the mod set:
        // ES_CONTINUOUS with system and display required, 0x80000003.
        assertEquals(0x80000003, kernel32.SetThreadExecutionState(0));
        run("key F8", "tick 1");
        // Once off, only ES_CONTINUOUS is left, so the two required flags were cleared.
        assertEquals(0x80000000, kernel32.SetThreadExecutionState(0));
        Jiggler.Config.KEEP_SCREEN_AWAKE.set(false);
        // With keep-awake disabled, a marker state of continuous plus away mode is set first;
        // reading it back unchanged shows turning the mod on left it alone.
        kernel32.SetThreadExecutionState(0x80000040);
        run("key F8", "tick 1");
        assertEquals(0x80000040, kernel32.SetThreadExecutionState(0));
    }

    @Test
    void configScreenSavesEachControlAndReturnsToItsParent() throws Exception {
        // Opening config twice gives the second screen a config screen as parent, so the Done
        // click below returns to JigglerConfigScreen and one ESCAPE then leaves no screen.
        run("config", "config");
        assertTrue(run("click 130 58", "draw").contains("\"Interval: 0.5s\""));
        // The slider at its right end and the two toggles below it must each be saved at once, as
        // the file read that follows checks.
        run("click 349 82", "click 240 106", "click 240 130");
        String file = Files.readString(CONFIG);
        for (String saved : List.of("intervalIndex = 0", "moveDistance = 10.0", "moveAllowJump = true", "keepScreenAwake = false")) {
            assertTrue(file.contains(saved), file);
        }
        // Press and drag on the picker change the colour, which is then no longer the accent
        // 4080FF, but the file must not change until the release.
        run("click 349 156", "drag 349 160");
        assertFalse(run("draw").contains("\"#4080FF\""));
        String accent = "accentColor = " + Jiggler.Config.ACCENT_COLOR.get();
        assertFalse(Files.readString(CONFIG).contains(accent), "saved only at the release");
        run("release 349 160");
        assertTrue(Files.readString(CONFIG).contains(accent));
        assertEquals("screen: JigglerConfigScreen\n", run("click 240 248"));
        assertEquals("screen: none\n", run("key ESCAPE"));
    }

    @Test
    void slidersSnapToTheirSteps() throws Exception {
        // A click near the right of the interval slider must snap to the 10s step.
        assertTrue(run("config", "click 251 58", "draw").contains("\"Interval: 10s\""));
        run("click 191 82");
        // A click part way along the distance slider must land on a step, 2.8, rather than an
        // exact fraction of the track.
        assertEquals(2.8, Jiggler.Config.MOVE_DISTANCE.get());
    }

    @Test
    void pickerIgnoresTheGapAndKeepsTheHueThroughBlack() throws Exception {
        // The click at y 221 lies in the gap, so the colour must stay at its reset value 0x4080FF.
        run("config", "click 240 221");
        assertEquals(0x4080FF, Jiggler.Config.ACCENT_COLOR.get());
        run("click 349 156");
        int bright = Jiggler.Config.ACCENT_COLOR.get();
        // Dragging down to y 219 gives black, 0; dragging back to 156 must restore the same
        // colour, which shows the hue is kept while the colour is black.
        run("drag 349 219");
        assertEquals(0, Jiggler.Config.ACCENT_COLOR.get());
        run("drag 349 156", "release 349 156");
        assertEquals(bright, Jiggler.Config.ACCENT_COLOR.get());
    }
}
