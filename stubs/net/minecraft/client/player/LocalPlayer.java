// Stand-in for net.minecraft.client.player.LocalPlayer of Minecraft: the player's connection, permissions and the chat lines it was shown.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;

public class LocalPlayer {
    public final ClientPacketListener connection;
    public final List<Component> systemMessages = new ArrayList<>();
    private final PermissionSet permissions;

    public LocalPlayer(ClientPacketListener connection, PermissionSet permissions) {
        this.connection = connection;
        this.permissions = permissions;
    }

    public PermissionSet permissions() { return permissions; }

    /**
     * Only stores the message, unlike the game, which shows it in chat.
     */
    public void sendSystemMessage(Component message) { systemMessages.add(message); }
}
