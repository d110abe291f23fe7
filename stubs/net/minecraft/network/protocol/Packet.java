// Stand-in for net.minecraft.network.protocol.Packet of Minecraft: a packet the client sends.
package net.minecraft.network.protocol;

public interface Packet<T> {}
