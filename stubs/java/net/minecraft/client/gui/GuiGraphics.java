// Stand-in for Minecraft's GuiGraphics: records each draw call as one text line instead of drawing it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {

    public final List<String> lines = new ArrayList<>();
    private final PoseStack pose = new PoseStack(lines);

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        lines.add(String.format("fill %d %d %d %d #%08X", x1, y1, x2, y2, color));
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
        lines.add(String.format("gradient %d %d %d %d #%08X #%08X", x1, y1, x2, y2, top, bottom));
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        lines.add(String.format("outline %d %d %d %d #%08X", x, y, width, height, color));
    }

    /**
     * Returns nothing here, unlike the game's drawString, which returns the x where the text ends.
     */
    public void m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        // as the game does, a colour without alpha is drawn opaque
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        lines.add(String.format("text \"%s\" %d %d #%08X%s", text, x, y, color, shadow ? " shadow" : ""));
    }

    public void m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String string = text.getString();
        m_280056_(font, string, centerX - font.m_92895_(string) / 2, y, color, true);
    }
}
