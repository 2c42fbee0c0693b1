// Stand-in for Mojang's PoseStack: records each pose change as one line beside the draw calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class PoseStack {

    private final List<String> lines;

    public PoseStack(List<String> lines) {
        this.lines = lines;
    }

    public void m_85836_() {
        lines.add("push");
    }

    public void m_252880_(float x, float y, float z) {
        lines.add("translate " + x + " " + y + " " + z);
    }

    public void m_85841_(float x, float y, float z) {
        lines.add("scale " + x + " " + y + " " + z);
    }

    public void m_85849_() {
        lines.add("pop");
    }
}
