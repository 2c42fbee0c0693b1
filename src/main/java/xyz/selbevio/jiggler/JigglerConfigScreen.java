/*
 * Builds the mod's settings screen: a stepped interval slider, a distance slider, two on/off
 * buttons, an HSV colour picker for the banner accent and a Done button. Each control writes
 * straight to Jiggler.Config and saves, except the colour picker, which sets the colour on every
 * move and saves once when the mouse is released. Widgets are laid out in one column whose top
 * follows the total content height, and rendering adds the title, a hint, the colour label and a
 * hex preview before the widgets draw.
 */
package xyz.selbevio.jiggler;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class JigglerConfigScreen extends Screen {

    private static final int WIDGET_WIDTH = 220;
    private static final int WIDGET_HEIGHT = 20;
    private static final int ROW_SPACING = 24;
    private static final int SV_HEIGHT = 64;
    private static final int HUE_HEIGHT = 12;
    private static final int PICKER_GAP = 4;
    private static final int PICKER_HEIGHT = SV_HEIGHT + PICKER_GAP + HUE_HEIGHT;
    /**
     * Four 24-pixel rows, 12 pixels for the colour label, then 80 pixels of picker (64 + 4 + 12),
     * 188 in total.
     */
    private static final int CONTENT_HEIGHT = 4 * ROW_SPACING + 12 + PICKER_HEIGHT;

    private final Screen parent;
    private int labelX, labelY;
    /**
     * Stored as a field when added, although the screen does not read it afterwards.
     */
    private ColorPicker picker;

    public JigglerConfigScreen(Screen parent) {
        super(Component.m_237115_("jiggler.config.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int x = f_96543_ / 2 - WIDGET_WIDTH / 2;
        // Centres the 188-pixel block but never places it above y 48, clear of the title and hint;
        // for a height of 240, (240 - 188) / 2 = 26 is raised to 48.
        int y = Math.max(48, (f_96544_ - CONTENT_HEIGHT) / 2);

        m_142416_(new IntervalSlider(x, y, WIDGET_WIDTH, WIDGET_HEIGHT));

        y += ROW_SPACING;
        m_142416_(new PowerSlider(x, y, WIDGET_WIDTH, WIDGET_HEIGHT));

        y += ROW_SPACING;
        m_142416_(CycleButton.m_168916_(Jiggler.Config.MOVE_ALLOW_JUMP.get())
            .m_168936_(x, y, WIDGET_WIDTH, WIDGET_HEIGHT,
                Component.m_237115_("jiggler.config.jump"),
                (button, value) -> {
                    Jiggler.Config.MOVE_ALLOW_JUMP.set(value);
                    Jiggler.Config.MOVE_ALLOW_JUMP.save();
                }));

        y += ROW_SPACING;
        m_142416_(CycleButton.m_168916_(Jiggler.Config.KEEP_SCREEN_AWAKE.get())
            .m_168936_(x, y, WIDGET_WIDTH, WIDGET_HEIGHT,
                Component.m_237115_("jiggler.config.awake"),
                (button, value) -> {
                    Jiggler.Config.KEEP_SCREEN_AWAKE.set(value);
                    Jiggler.Config.KEEP_SCREEN_AWAKE.save();
                }));

        y += ROW_SPACING;
        // The colour label row gets no widget; its position is saved so the render method can draw
        // the label and hex value there.
        labelX = x;
        labelY = y;
        y += 12;
        picker = m_142416_(new ColorPicker(x, y, WIDGET_WIDTH));

        // Done calls the same method as closing the screen, so both routes hand the stored parent
        // back to the client.
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> m_7379_())
            .m_252987_(f_96543_ / 2 - 100, f_96544_ - 32, 200, WIDGET_HEIGHT)
            .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, 0xFFFFFF);
        graphics.m_280653_(f_96547_,
            Component.m_237115_("jiggler.config.hint"),
            f_96543_ / 2, 34, 0xFFA0A0A0);

        graphics.m_280614_(f_96547_,
            Component.m_237115_("jiggler.config.color"),
            labelX, labelY, 0xFFFFFFFF, false);

        // Six upper-case hex digits with leading zeros, such as "#4080FF", drawn right-aligned to
        // the row's edge in the accent colour itself.
        String hex = String.format("#%06X", Jiggler.Config.ACCENT_COLOR.get());
        graphics.m_280056_(f_96547_, hex,
            labelX + WIDGET_WIDTH - f_96547_.m_92895_(hex), labelY,
            0xFF000000 | Jiggler.Config.ACCENT_COLOR.get(), false);

        // Called last so the widgets draw over the background and labels drawn above.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    // maps the interval list evenly onto the slider's [0,1] range
    private static class IntervalSlider extends AbstractSliderButton {

        /**
         * Five gaps between the six intervals, so each step covers 0.2 of the slider.
         */
        private static final int STEPS = Jiggler.INTERVALS.length - 1;

        IntervalSlider(int x, int y, int width, int height) {
            super(x, y, width, height, Component.m_237119_(),
                (double) Jiggler.Config.INTERVAL_INDEX.get() / STEPS);
            // Called once here so the label shows the stored interval before any drag.
            m_5695_();
            m_257544_(Tooltip.m_257550_(Component.m_237115_("jiggler.config.interval.tooltip")));
        }

        private int toIndex() {
            // Rounds to the nearest step and clamps it; a position of 0.47 gives round(2.35) = 2,
            // which is 5s.
            return Mth.m_14045_((int) Math.round(this.f_93577_ * STEPS), 0, STEPS);
        }

        @Override
        protected void m_5695_() {
            m_93666_(Component.m_237115_("jiggler.config.interval")
                .m_130946_(": ")
                .m_7220_(Component.m_237113_(Jiggler.formatInterval(Jiggler.INTERVALS[toIndex()]))));
        }

        @Override
        protected void m_5697_() {
            // snap the slider onto the chosen step
            int index = toIndex();
            // Moves the slider back onto its step, so 0.47 becomes 0.4, before storing the index
            // and restarting the timer through setIntervalIndex.
            this.f_93577_ = (double) index / STEPS;
            Jiggler.setIntervalIndex(index);
        }
    }

    private static class PowerSlider extends AbstractSliderButton {

        PowerSlider(int x, int y, int width, int height) {
            super(x, y, width, height, Component.m_237119_(),
                toSliderValue(Jiggler.Config.MOVE_DISTANCE.get()));
            m_5695_();
        }

        private static double toSliderValue(double blocks) {
            // Maps the 0.1 to 10.0 block range linearly onto 0 to 1; the default 1.0 lands at 0.9
            // / 9.9, about 0.09.
            return (blocks - Jiggler.MIN_DISTANCE)
                / (Jiggler.MAX_DISTANCE - Jiggler.MIN_DISTANCE);
        }

        private double toBlocks() {
            double raw = Jiggler.MIN_DISTANCE
                + this.f_93577_ * (Jiggler.MAX_DISTANCE - Jiggler.MIN_DISTANCE);
            // Rounds to a tenth of a block and clamps to the range, so a position of 0.25 gives
            // 0.1 + 2.475 = 2.575, stored as 2.6.
            double snapped = Math.round(raw * 10) / 10.0;
            return Mth.m_14008_(snapped, Jiggler.MIN_DISTANCE, Jiggler.MAX_DISTANCE);
        }

        @Override
        protected void m_5695_() {
            m_93666_(Component.m_237115_("jiggler.config.power")
                .m_130946_(": ")
                .m_7220_(Component.m_237113_(Jiggler.formatDistance(toBlocks()))));
        }

        @Override
        protected void m_5697_() {
            // Unlike the interval slider, the position is not snapped back, so the slider can rest
            // between the 0.1 steps it stores.
            Jiggler.Config.MOVE_DISTANCE.set(toBlocks());
            Jiggler.Config.MOVE_DISTANCE.save();
        }
    }

    // keeps hue, saturation and value as floats so the hue is not lost on grey or black colors
    private static class ColorPicker extends AbstractWidget {

        /**
         * Which part of the picker a press began on; later drags follow that part even when the
         * mouse crosses into the other one.
         */
        private static final int NONE = 0, SQUARE = 1, STRIP = 2;

        private float hue, saturation, value;
        private int dragging = NONE;

        ColorPicker(int x, int y, int width) {
            super(x, y, width, PICKER_HEIGHT, Component.m_237115_("jiggler.config.color"));
            // The stored colour is turned into HSV once, when the widget is built; after that the
            // floats are the source and every change is written back as RGB.
            float[] hsv = rgbToHsv(Jiggler.Config.ACCENT_COLOR.get());
            this.hue = hsv[0];
            this.saturation = hsv[1];
            this.value = hsv[2];
        }

        private int stripY() {
            return m_252907_() + SV_HEIGHT + PICKER_GAP;
        }

        private void push() {
            Jiggler.Config.ACCENT_COLOR.set(Mth.m_14169_(hue, saturation, value));
        }

        @Override
        protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int x = m_252754_();
            int y = m_252907_();
            // The fully saturated, full-brightness colour of the current hue, used as the
            // right-hand end of the square.
            int pure = Mth.m_14169_(hue, 1.0F, 1.0F);

            for (int i = 0; i < f_93618_; i++) {
                // Column i gets saturation i / (width - 1), so the first column is 0 and the last
                // is exactly 1; a one-pixel widget uses 0 to avoid dividing by zero.
                float s = f_93618_ == 1 ? 0.0F : (float) i / (f_93618_ - 1);
                // Each one-pixel column blends white toward the pure hue by its saturation and is
                // paired with black for the square's vertical direction.
                int column = lerpRgb(0xFFFFFF, pure, s);

                graphics.m_280024_(x + i, y, x + i + 1, y + SV_HEIGHT,
                    column, 0xFF000000);
            }
            graphics.m_280637_(x - 1, y - 1, f_93618_ + 2, SV_HEIGHT + 2, 0xFF000000);

            int stripY = stripY();
            for (int i = 0; i < f_93618_; i++) {
                // The strip runs through every hue from 0 at the left edge to 1 at the right.
                float h = f_93618_ == 1 ? 0.0F : (float) i / (f_93618_ - 1);
                graphics.m_280509_(x + i, stripY, x + i + 1, stripY + HUE_HEIGHT,
                    0xFF000000 | Mth.m_14169_(h, 1.0F, 1.0F));
            }
            graphics.m_280637_(x - 1, stripY - 1, f_93618_ + 2, HUE_HEIGHT + 2,
                0xFF000000);

            // square cursor: black ring, white core
            int knobX = x + Math.round(saturation * (f_93618_ - 1));
            int knobY = y + Math.round((1.0F - value) * (SV_HEIGHT - 1));
            graphics.m_280637_(knobX - 4, knobY - 4, 9, 9, 0xFF000000);
            graphics.m_280637_(knobX - 3, knobY - 3, 7, 7, 0xFFFFFFFF);

            int hueX = x + Math.round(hue * (f_93618_ - 1));
            graphics.m_280637_(hueX - 2, stripY - 2, 5, HUE_HEIGHT + 4, 0xFF000000);
            graphics.m_280637_(hueX - 1, stripY - 1, 3, HUE_HEIGHT + 2, 0xFFFFFFFF);
        }

        @Override
        public void m_5716_(double mouseX, double mouseY) {
            // A press above the square's bottom edge drags the square and one at or below the
            // strip's top edge drags the strip; one in the 4-pixel gap starts no drag.
            if (mouseY < m_252907_() + SV_HEIGHT) {
                dragging = SQUARE;
                grabSquare(mouseX, mouseY);
            } else if (mouseY >= stripY()) {
                dragging = STRIP;
                grabStrip(mouseX);
            }
        }

        @Override
        protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
            if (dragging == SQUARE) {
                grabSquare(mouseX, mouseY);
            } else if (dragging == STRIP) {
                grabStrip(mouseX);
            }
        }

        @Override
        public void m_7691_(double mouseX, double mouseY) {
            // Saving only when a drag ends keeps the config file from being written on every mouse
            // move.
            if (dragging != NONE) {
                dragging = NONE;
                Jiggler.Config.ACCENT_COLOR.save();
            }
        }

        private void grabSquare(double mouseX, double mouseY) {
            // Horizontal offset over width - 1 gives saturation, clamped so a drag past either
            // edge stops at 0 or 1; for a width of 220, an offset of 109.5 gives 0.5.
            this.saturation = Mth.m_14036_((float) (mouseX - m_252754_()) / (f_93618_ - 1), 0.0F, 1.0F);
            // Flipped so the top row is value 1 and the bottom row is value 0.
            this.value = 1.0F - Mth.m_14036_((float) (mouseY - m_252907_()) / (SV_HEIGHT - 1), 0.0F, 1.0F);
            push();
        }

        private void grabStrip(double mouseX) {
            this.hue = Mth.m_14036_((float) (mouseX - m_252754_()) / (f_93618_ - 1), 0.0F, 1.0F);
            push();
        }

        @Override
        protected void m_168797_(NarrationElementOutput output) {
            output.m_169146_(NarratedElementType.TITLE, m_6035_());
        }
    }

    private static float[] rgbToHsv(int color) {
        // Splits a packed 0xRRGGBB into channels from 0 to 1, so 0x4080FF gives about 0.251, 0.502
        // and 1.0.
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;

        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;

        float h = 0.0F;
        // Greys have almost no spread between channels; their hue stays 0 rather than dividing by
        // a near-zero delta.
        if (delta > 1.0e-5F) {
            if (max == r) {
                // When red is largest this can come out negative, which the wrap below moves back
                // into 0 to 1.
                h = ((g - b) / delta) % 6.0F;
            } else if (max == g) {
                h = (b - r) / delta + 2.0F;
            } else {
                h = (r - g) / delta + 4.0F;
            }
            // Scales the six hue sectors to 0 to 1; for 0x4080FF blue is largest, giving (0.251 -
            // 0.502) / 0.749 + 4 ≈ 3.665, then ≈ 0.611.
            h /= 6.0F;
            if (h < 0.0F) {
                h += 1.0F;
            }
        }

        // Black gets saturation 0 instead of dividing by a zero maximum; for 0x4080FF, s ≈ 0.749
        // and value is 1.
        float s = max <= 1.0e-5F ? 0.0F : delta / max;
        return new float[]{h, s, max};
    }

    private static int lerpRgb(int from, int to, float t) {
        // Blends each 8-bit channel on its own by t and rounds; halfway from 255 to 0 is 127.5,
        // which rounds to 128.
        int r = Math.round(Mth.m_14179_(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF));
        int g = Math.round(Mth.m_14179_(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF));
        int b = Math.round(Mth.m_14179_(t, from & 0xFF, to & 0xFF));
        // Alpha is always set to opaque, whatever the inputs carry.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
