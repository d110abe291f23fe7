// Stand-in for net.minecraft.client.KeyMapping of Minecraft: a key binding bound to one keyboard key.
package net.minecraft.client;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class KeyMapping {
    private final int key;

    public KeyMapping(String name, int key) {
        this.key = key;
    }

    public boolean matches(KeyEvent event) { return event.key() == key; }

    /** Both bindings the mod reads are keyboard keys, so no mouse button matches them. */
    public boolean matchesMouse(MouseButtonEvent event) { return false; }

    public Component getTranslatedKeyMessage() {
        if (key >= GLFW.GLFW_KEY_F1 && key <= GLFW.GLFW_KEY_F25) return Component.literal("F" + (key - GLFW.GLFW_KEY_F1 + 1));
        // Non-F keys show as their code cast to char.
        return Component.literal(String.valueOf((char) key));
    }
}
