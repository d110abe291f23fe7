// Stand-in for net.minecraft.client.input.KeyEvent of Minecraft: a key press or release.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    public boolean isSelection() { return key == GLFW.GLFW_KEY_SPACE || isConfirmation(); }

    public boolean isConfirmation() { return key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER; }
}
