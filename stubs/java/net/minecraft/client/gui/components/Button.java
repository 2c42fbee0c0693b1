// Stand-in for Minecraft's Button: a click runs its onPress.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {

    private final OnPress onPress;

    private Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress, 0, 0, 150, 20);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public record Builder(Component message, OnPress onPress, int x, int y, int width, int height) {

        /**
         * Each setter returns a new Builder here, while the game's Builder changes itself and
         * returns itself.
         */
        public Builder m_252987_(int x, int y, int width, int height) {
            return new Builder(message, onPress, x, y, width, height);
        }

        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
