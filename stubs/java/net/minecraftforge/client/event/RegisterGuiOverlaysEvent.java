// Stand-in for Forge's RegisterGuiOverlaysEvent: collects the mod's HUD overlays and where they sit.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class RegisterGuiOverlaysEvent {

    private final String modId;
    // Each overlay by its description, e.g. "jiggler:banner above minecraft:chat_panel".
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public RegisterGuiOverlaysEvent(String modId) {
        this.modId = modId;
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        overlays.put(new ResourceLocation(modId, id) + " above " + other, overlay);
    }
}
