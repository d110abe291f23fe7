// Stand-in for net.minecraft.ChatFormatting of Minecraft: the text colours the mod names.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, AQUA, YELLOW, GREEN, RED, WHITE
}
