// Stand-in for Minecraft's AbstractWidget: a box on a screen with a message and an optional tooltip.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {

    protected int f_93618_;
    private final int x;
    private final int y;
    private final int height;
    private Component message;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.height = height;
        this.message = message;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public Tooltip tooltip() {
        return tooltip;
    }

    /**
     * No active or visible check here, unlike the game, where a hidden or inactive widget never
     * counts as under the mouse.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + f_93618_ && mouseY >= y && mouseY < y + height;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + f_93618_, y + height, 0xFF404040);
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, message, x + f_93618_ / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    public void m_5716_(double mouseX, double mouseY) {}

    /**
     * Takes no mouse button and returns nothing, unlike the game, which checks the button and
     * returns whether the drag was handled.
     */
    public void mouseDragged(double mouseX, double mouseY, double dragX, double dragY) {
        m_7212_(mouseX, mouseY, dragX, dragY);
    }

    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {}

    public void m_7691_(double mouseX, double mouseY) {}

    protected void m_168797_(NarrationElementOutput output) {}
}
