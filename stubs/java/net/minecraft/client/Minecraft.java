// Stand-in for the Minecraft client: the player, the open screen, the options and the font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {

    /**
     * Fixed GUI size here; the game takes it from the scaled window.
     */
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_ = new LocalPlayer();
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }
}
