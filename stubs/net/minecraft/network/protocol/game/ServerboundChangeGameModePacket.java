// Stand-in for net.minecraft.network.protocol.game.ServerboundChangeGameModePacket of Minecraft: asks the server for a game mode.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.GameType;

public record ServerboundChangeGameModePacket(GameType mode) implements Packet<Object> {}
