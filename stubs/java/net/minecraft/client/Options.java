// Stand-in for Minecraft's Options: the movement key mappings with their default keys.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

/**
 * Only five movement mappings here; the game's Options holds every other setting too.
 */
public class Options {

    public KeyMapping f_92085_ = movement("key.forward", GLFW.GLFW_KEY_W);
    public KeyMapping f_92087_ = movement("key.left", GLFW.GLFW_KEY_A);
    public KeyMapping f_92086_ = movement("key.back", GLFW.GLFW_KEY_S);
    public KeyMapping f_92088_ = movement("key.right", GLFW.GLFW_KEY_D);
    public KeyMapping f_92089_ = movement("key.jump", GLFW.GLFW_KEY_SPACE);

    private static KeyMapping movement(String name, int keyCode) {
        return new KeyMapping(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, "key.categories.movement");
    }
}
