// Stand-in for net.minecraft.client.input.CharacterEvent of Minecraft: one typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {}
