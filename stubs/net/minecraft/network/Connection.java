// Stand-in for net.minecraft.network.Connection of Minecraft: records the disconnect reason.
package net.minecraft.network;

import net.minecraft.network.chat.Component;

public class Connection {
    private Component disconnectReason;

    public void disconnect(Component reason) { this.disconnectReason = reason; }

    public Component getDisconnectReason() { return disconnectReason; }
}
