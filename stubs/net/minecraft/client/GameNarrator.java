// Stand-in for net.minecraft.client.GameNarrator of Minecraft: the empty screen title.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public final class GameNarrator {
    public static final Component NO_TITLE = Component.empty();

    private GameNarrator() {}
}
