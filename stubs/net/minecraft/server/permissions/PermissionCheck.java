// Stand-in for net.minecraft.server.permissions.PermissionCheck of Minecraft: a test on a permission set.
package net.minecraft.server.permissions;

public interface PermissionCheck {
    boolean check(PermissionSet permissions);
}
