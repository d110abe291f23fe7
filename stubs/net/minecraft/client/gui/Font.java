// Stand-in for net.minecraft.client.gui.Font of Minecraft: every character is 6 px wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int CHAR_WIDTH = 6;

    /**
     * Counts formatting codes too, unlike Minecraft's Font.
     */
    public int width(String text) { return text == null ? 0 : text.length() * CHAR_WIDTH; }

    public int width(Component text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH)));
    }
}
