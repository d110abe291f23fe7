// Stand-in for net.minecraft.client.resources.PlayerSkin of Minecraft: a skin's texture.
package net.minecraft.client.resources;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Identifier texture) {}
