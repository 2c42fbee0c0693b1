// Stand-in for Minecraft's Mth: the clamps, the lerp and the HSV to RGB conversion that the mod uses.
package net.minecraft.util;

public final class Mth {

    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static double m_14008_(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float m_14036_(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float m_14179_(float t, float from, float to) {
        return from + t * (to - from);
    }

    // Hue, saturation and value in [0, 1] to 0xRRGGBB.
    public static int m_14169_(float hue, float saturation, float value) {
        float sector = hue * 6.0F;
        int index = (int) sector % 6;
        float fraction = sector - (int) sector;
        float low = value * (1.0F - saturation);
        float falling = value * (1.0F - fraction * saturation);
        float rising = value * (1.0F - (1.0F - fraction) * saturation);
        float[] rgb = switch (index) {
            case 0 -> new float[]{value, rising, low};
            case 1 -> new float[]{falling, value, low};
            case 2 -> new float[]{low, value, rising};
            case 3 -> new float[]{low, falling, value};
            case 4 -> new float[]{rising, low, value};
            default -> new float[]{value, low, falling};
        };
        return channel(rgb[0]) << 16 | channel(rgb[1]) << 8 | channel(rgb[2]);
    }

    private static int channel(float value) {
        // Rounds each channel here, while the game's conversion truncates, so a channel can come
        // out one higher than in the game.
        return m_14045_(Math.round(value * 255.0F), 0, 255);
    }

    private Mth() {}
}
