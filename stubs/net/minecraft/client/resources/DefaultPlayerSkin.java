// Stand-in for net.minecraft.client.resources.DefaultPlayerSkin of Minecraft: one of the built-in skins, chosen by the player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.Identifier;

public final class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private DefaultPlayerSkin() {}

    public static PlayerSkin get(UUID id) {
        // Wide skins only; Minecraft also has slim ones.
        String name = NAMES[Math.floorMod(id.hashCode(), NAMES.length)];
        return new PlayerSkin(Identifier.withDefaultNamespace("textures/entity/player/wide/" + name + ".png"));
    }
}
