// Stand-in for net.minecraft.client.input.InputWithModifiers of Minecraft: an input with its modifier keys.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

public interface InputWithModifiers {
    int modifiers();

    default boolean hasShiftDown() { return (modifiers() & GLFW.GLFW_MOD_SHIFT) != 0; }
}
