// Stand-in for Minecraft's CycleButton, on/off form: a click flips the value, shows "Name: ON/OFF" and calls back.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class CycleButton extends AbstractWidget {

    private final Component name;
    private final OnValueChange onValueChange;
    private boolean value;

    private CycleButton(int x, int y, int width, int height, Component name, boolean value, OnValueChange onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.onValueChange = onValueChange;
        setValue(value);
    }

    public static Builder m_168916_(boolean initialValue) {
        return new Builder(initialValue);
    }

    private void setValue(boolean value) {
        this.value = value;
        m_93666_(Component.m_237119_().m_7220_(name).m_130946_(value ? ": ON" : ": OFF"));
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        setValue(!value);
        onValueChange.onValueChange(this, value);
    }

    public interface OnValueChange {
        void onValueChange(CycleButton button, Boolean value);
    }

    public record Builder(boolean initialValue) {

        public CycleButton m_168936_(int x, int y, int width, int height, Component name, OnValueChange onValueChange) {
            return new CycleButton(x, y, width, height, name, initialValue, onValueChange);
        }
    }
}
