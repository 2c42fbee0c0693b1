// Stand-in for Minecraft's NarrationElementOutput: where a widget hands its narration.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void m_169146_(NarratedElementType type, Component text);
}
