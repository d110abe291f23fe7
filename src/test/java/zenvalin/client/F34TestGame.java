package zenvalin.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import zenvalin.client.mixin.WovenKeyboardHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A new stand-in game for one test, with the mod started as the host starts it (its client
 * entrypoints run once per test JVM), and a player's hands: keys, clicks and typing.
 */
final class F34TestGame {
    /**
     * Static so the client entrypoints run only once per JVM, however many games the tests start.
     */
    private static boolean started;
    final Minecraft minecraft;
    final Path dir;

    private F34TestGame(Minecraft minecraft, Path dir) {
        this.minecraft = minecraft;
        this.dir = dir;
    }

    /** A new game; a permission level of 0 or more joins a world with it. */
    static F34TestGame start(int permissionLevel) throws IOException {
        // A new directory each time, so no config file or picture carries over between tests.
        Path dir = Files.createTempDirectory("f34-test");
        Minecraft minecraft = new Minecraft(dir.toFile());
        if (started) {
            // Later games only reload the config, which picks up the new directory's file or the
            // defaults.
            F34Config.load();
        } else {
            for (EntrypointContainer<ClientModInitializer> container : FabricLoader.getInstance().getEntrypointContainers("client", ClientModInitializer.class)) {
                container.getEntrypoint().onInitializeClient();
            }
            started = true;
        }
        // A negative level leaves the game without a world.
        if (permissionLevel >= 0) minecraft.joinWorld(permissionLevel);
        return new F34TestGame(minecraft, dir);
    }

    Screen screen() { return minecraft.gui.screen(); }

    <T extends Screen> T open(T screen) {
        minecraft.gui.setScreen(screen);
        return screen;
    }

    /** F3 held, F4 pressed with no screen open: the woven mixin's answer. */
    CallbackInfoReturnable<Boolean> pressF3F4() throws ReflectiveOperationException {
        // A new handler is built on every call.
        return new WovenKeyboardHandler(minecraft).handleDebugKeys(new KeyEvent(GLFW.GLFW_KEY_F4, 0, 0));
    }

    GuiGraphicsExtractor frame() { return minecraft.extractFrame(-1, -1); }

    List<String> texts() { return frame().strings(); }

    /** The widget whose message is the text, or the translation of the key. */
    AbstractWidget widget(String textOrKey) {
        // A plain text has no translation and comes back unchanged, so both the literal text and
        // the key form are matched.
        String translated = Component.translatable(textOrKey).getString();
        // Only visible widgets count, and the first match wins.
        return screen().children().stream()
                .filter(w -> w.visible && (w.getMessage().getString().equals(textOrKey) || w.getMessage().getString().equals(translated)))
                .findFirst().orElseThrow(() -> new AssertionError("No widget " + textOrKey + " on " + screen().getClass().getSimpleName()));
    }

    void click(String textOrKey) { click(widget(textOrKey)); }

    /**
     * Clicks at the exact centre, keeping half pixels.
     */
    void click(AbstractWidget widget) { click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0, 0); }

    /** Presses and releases one mouse button at a point, with the modifier keys given. */
    void click(double x, double y, int button, int modifiers) {
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(button, modifiers));
        Screen screen = screen();
        // False means a single click, not a double click.
        screen.mouseClicked(event, false);
        // The release goes to the screen that got the press, even when the press opened another
        // screen.
        screen.mouseReleased(event);
    }

    /** Presses at one point, drags to another and releases there. */
    void drag(double x, double y, double toX, double toY) {
        Screen screen = screen();
        screen.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)), false);
        MouseButtonEvent to = new MouseButtonEvent(toX, toY, new MouseButtonInfo(0, 0));
        // A single drag event carries the whole move, so a move over several rows arrives at once.
        screen.mouseDragged(to, toX - x, toY - y);
        screen.mouseReleased(to);
    }

    void type(String text) {
        // Code points keep characters outside the BMP whole. screen() is read again for each
        // character in case typing changes the screen.
        text.codePoints().forEach(c -> screen().charTyped(new CharacterEvent(c, 0)));
    }

    /**
     * The scancode and modifiers are 0, so no Shift or Ctrl is held.
     */
    void key(int key) { screen().keyPressed(new KeyEvent(key, 0, 0)); }
}
