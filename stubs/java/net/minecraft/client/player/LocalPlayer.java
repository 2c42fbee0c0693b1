// Stand-in for Minecraft's LocalPlayer: only its horizontal position.
package net.minecraft.client.player;

public class LocalPlayer {

    public double x;
    public double z;

    public double m_20185_() {
        return x;
    }

    public double m_20189_() {
        return z;
    }
}
