// Stand-in for net.minecraft.client.input.MouseButtonInfo of Minecraft: which mouse button, with its modifier keys.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {}
