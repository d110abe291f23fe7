// Stand-in for net.minecraft.client.main.Main of Minecraft: the host's start, played in a few steps so the mod can be tried here.
package net.minecraft.client.main;

import java.io.File;
import java.nio.file.Files;

import zenvalin.client.mixin.WovenKeyboardHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.registries.BuiltInRegistries;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private Main() {}

    /**
     * The game's Main parses launch options and runs the client. This one only runs the client
     * entrypoints, joins a world, presses F3+F4, and prints what the screen shows and what gets
     * sent.
     */
    public static void main(String[] args) throws Exception {
        Minecraft minecraft = new Minecraft(args.length > 0 ? new File(args[0]) : Files.createTempDirectory("f34-game").toFile());
        System.out.println("Game directory: " + minecraft.gameDirectory);
        for (EntrypointContainer<ClientModInitializer> container : FabricLoader.getInstance().getEntrypointContainers("client", ClientModInitializer.class)) {
            container.getEntrypoint().onInitializeClient();
        }
        minecraft.joinWorld(4);
        System.out.println("Joined a world as an operator.");

        WovenKeyboardHandler keyboard = new WovenKeyboardHandler(minecraft);
        keyboard.handleDebugKeys(new KeyEvent(GLFW.GLFW_KEY_F4, 0, 0));
        Screen screen = minecraft.gui.screen();
        System.out.println("F3+F4 opened: " + (screen == null ? "nothing" : screen.getClass().getSimpleName()));
        if (screen == null) return;
        show(minecraft);

        screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_F4, 0, 0));
        System.out.println("Pressed F4.");
        show(minecraft);

        screen.keyReleased(new KeyEvent(GLFW.GLFW_KEY_F3, 0, 0));
        System.out.println("Released F3: the screen is " + (minecraft.gui.screen() == null ? "closed" : "still open") + ".");
        minecraft.tick();
        ClientPacketListener connection = minecraft.getConnection();
        System.out.println("Sent to the server after one tick: packets " + connection.sentPackets + ", commands " + connection.sentCommands);
    }

    private static void show(Minecraft minecraft) {
        GuiGraphicsExtractor frame = minecraft.extractFrame(0, 0);
        System.out.println("  texts: " + frame.strings());
        System.out.println("  button icons: " + frame.items.stream().map(item -> BuiltInRegistries.ITEM.getKey(item.stack().getItem())).distinct().toList());
    }
}
