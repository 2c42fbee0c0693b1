// Stand-in for Minecraft's AbstractSliderButton: a click or drag sets the value in [0, 1] from the mouse x over the track.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {

    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
        setValueFromMouse(mouseX);
    }

    private void setValueFromMouse(double mouseX) {
        // Uses the full width here; the game maps the track between 4-pixel insets at each end.
        double value = Math.min(Math.max((mouseX - m_252754_()) / f_93618_, 0.0), 1.0);
        if (value != f_93577_) {
            f_93577_ = value;
            m_5697_();
        }
        m_5695_();
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();
}
