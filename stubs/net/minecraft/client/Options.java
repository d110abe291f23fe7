// Stand-in for net.minecraft.client.Options of Minecraft: the two debug key bindings, F3 and F4.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyDebugModifier = new KeyMapping("key.debug.modifier", GLFW.GLFW_KEY_F3);
    public final KeyMapping keyDebugSwitchGameMode = new KeyMapping("key.debug.switchGameMode", GLFW.GLFW_KEY_F4);
}
