// Stand-in for Minecraft's Screen: holds widgets, draws them with the tooltip under the mouse, and routes the mouse to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {

    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget pressed;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    // The host opens the screen: sets minecraft, size and font, then builds the widgets.
    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96543_ = width;
        f_96544_ = height;
        f_96547_ = minecraft.f_91062_;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            widget.render(graphics, mouseX, mouseY, partialTick);
        }
        for (AbstractWidget widget : widgets) {
            if (widget.tooltip() != null && widget.isMouseOver(mouseX, mouseY)) {
                graphics.lines.add(String.format("tooltip \"%s\" %d %d", widget.tooltip().message().getString(), mouseX + 12, mouseY - 12));
            }
        }
    }

    public void m_280273_(GuiGraphics graphics) {
        // Always the dark gradient here; the game draws it only inside a world and otherwise tiles
        // the dirt background.
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void mouseClicked(double mouseX, double mouseY) {
        pressed = null;
        for (AbstractWidget widget : widgets) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                pressed = widget;
                widget.m_5716_(mouseX, mouseY);
                return;
            }
        }
    }

    public void mouseDragged(double mouseX, double mouseY, double dragX, double dragY) {
        if (pressed != null) {
            pressed.mouseDragged(mouseX, mouseY, dragX, dragY);
        }
    }

    public void mouseReleased(double mouseX, double mouseY) {
        if (pressed != null) {
            // Goes to the widget that took the press, unlike the game, which hands the release to
            // the widget under the mouse.
            pressed.m_7691_(mouseX, mouseY);
            pressed = null;
        }
    }
}
