// Stand-in for net.minecraft.server.permissions.PermissionSet of Minecraft: the player's permission level.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {}
