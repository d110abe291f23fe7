// Stand-in for net.minecraft.client.gui.Gui of Minecraft: holds the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final int width;
    private final int height;
    private Screen screen;

    public Gui(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Initialises the screen with the window size and makes it current; null closes the open one. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(width, height);
    }

    public Screen screen() { return screen; }
}
