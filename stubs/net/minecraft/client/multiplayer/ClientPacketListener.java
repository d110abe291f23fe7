// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener of Minecraft: records what the client sends; the server never answers.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    public final List<String> sentCommands = new ArrayList<>();
    public final List<Packet<?>> sentPackets = new ArrayList<>();
    private final Connection connection = new Connection();
    private final Map<String, PlayerInfo> players = new HashMap<>();

    public void sendCommand(String command) { sentCommands.add(command); }

    public void send(Packet<?> packet) { sentPackets.add(packet); }

    public Connection getConnection() { return connection; }

    public PlayerInfo getPlayerInfo(String name) { return players.get(name); }

    /** The host's part: the server lists this player. */
    public void addPlayerInfo(PlayerInfo info) { players.put(info.name(), info); }
}
