// Stand-in for Forge's VanillaGuiOverlay: the game's own HUD layers that overlays sit beside.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    CHAT_PANEL("chat_panel");

    private final ResourceLocation id;

    VanillaGuiOverlay(String path) {
        this.id = new ResourceLocation("minecraft", path);
    }

    public ResourceLocation id() {
        return id;
    }
}
