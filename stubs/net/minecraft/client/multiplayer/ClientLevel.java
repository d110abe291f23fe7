// Stand-in for net.minecraft.client.multiplayer.ClientLevel of Minecraft: only marks that a world is joined.
package net.minecraft.client.multiplayer;

public class ClientLevel {}
