// Stand-in for net.minecraft.server.commands.GameModeCommand of Minecraft: its permission check, passed at level 2 or more.
package net.minecraft.server.commands;

import net.minecraft.server.permissions.PermissionCheck;

public final class GameModeCommand {
    public static final PermissionCheck PERMISSION_CHECK = permissions -> permissions.level() >= 2;

    private GameModeCommand() {}
}
