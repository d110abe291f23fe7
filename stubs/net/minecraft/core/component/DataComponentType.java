// Stand-in for net.minecraft.core.component.DataComponentType of Minecraft: the type of one item component.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
