// Stand-in for net.minecraft.world.item.component.ResolvableProfile of Minecraft: a player profile known by name; the game resolves its skin itself.
package net.minecraft.world.item.component;

public record ResolvableProfile(String name) {
    public static ResolvableProfile createUnresolved(String name) { return new ResolvableProfile(name); }
}
