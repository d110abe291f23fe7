// Stand-in for net.minecraft.client.multiplayer.PlayerInfo of Minecraft: a listed player's name and skin.
package net.minecraft.client.multiplayer;

import net.minecraft.client.resources.PlayerSkin;

public record PlayerInfo(String name, PlayerSkin skin) {
    public PlayerSkin getSkin() { return skin; }
}
