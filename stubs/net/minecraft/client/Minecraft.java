// Stand-in for net.minecraft.client.Minecraft of Minecraft: one game with a game directory, a GUI of fixed size, a font and no rendering.
package net.minecraft.client;

import java.io.File;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.permissions.PermissionSet;

public class Minecraft {
    /** The GUI-scaled window: 1920x1080 at GUI scale 3. */
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Gui gui = new Gui(GUI_WIDTH, GUI_HEIGHT);
    public ClientLevel level;
    public LocalPlayer player;
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager = new LanguageManager();
    private boolean running = true;
    private boolean shiftDown;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        // Each new game replaces the one getInstance returns.
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    /** The host's part: joins a world whose server gives the player this permission level. */
    public void joinWorld(int permissionLevel) {
        this.level = new ClientLevel();
        this.player = new LocalPlayer(new ClientPacketListener(), new PermissionSet(permissionLevel));
    }

    public ClientPacketListener getConnection() { return player != null ? player.connection : null; }

    public TextureManager getTextureManager() { return textureManager; }

    public SoundManager getSoundManager() { return soundManager; }

    public LanguageManager getLanguageManager() { return languageManager; }

    public boolean canSwitchGameMode() { return player != null; }

    public boolean hasShiftDown() { return shiftDown; }

    /** The host's part: holds or lets go of Shift. */
    public void setShiftDown(boolean shiftDown) { this.shiftDown = shiftDown; }

    public void stop() { running = false; }

    public boolean isRunning() { return running; }

    /** One client tick: the open screen ticks, then the end-of-tick callbacks run. */
    public void tick() {
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
        // Only the screen tick runs before this event; the game's tick does far more.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The host's part: extracts one frame of the open screen with the mouse at (mouseX, mouseY). */
    public GuiGraphicsExtractor extractFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Screen screen = gui.screen();
        if (screen != null) {
            screen.extractBackground(graphics, mouseX, mouseY, 0.0f);
            screen.extractRenderState(graphics, mouseX, mouseY, 0.0f);
        }
        return graphics;
    }
}
