/*
 * These tests check the texture picker over the f34_textures folder in the game directory. One
 * game and one folder serve both tests, so files written by one test can still be there in the
 * other. Each test opens a picker with the config screen as parent and a callback that appends the
 * chosen name to picked. clickRow finds a row by the drawn text of its file name and clicks at
 * that text's height.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 13: the PNG files of {@code <game dir>/f34_textures} are listed, refreshed each tick, loaded
 * as textures and picked. One game serves the class, as the folder is the game's.
 */
class TexturePickerScreenTest {
    private static F34TestGame game;
    private static Path folder;
    /**
     * JUnit makes a new test instance per method, so picked and parent start fresh in each test
     * while game and folder are shared.
     */
    private final List<String> picked = new ArrayList<>();
    private final Screen parent = new F34ConfigScreen(null);

    @BeforeAll
    static void startTheGame() throws IOException {
        game = F34TestGame.start(2);
        folder = Files.createDirectories(game.dir.resolve("f34_textures"));
    }

    private static void picture(String name) throws IOException {
        // A blank 4x4 PNG is enough to be listed and loaded as a texture.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", folder.resolve(name).toFile());
    }

    private void openPicker(String current) {
        game.open(new F34TexturePickerScreen(parent, current, picked::add));
    }

    /** Clicks (or double-clicks) the list row that shows this file name. */
    private static void clickRow(String name, boolean doubleClick) {
        GuiGraphicsExtractor.Text row = game.frame().texts.stream().filter(t -> t.text().equals(name)).findFirst().orElseThrow();
        game.screen().mouseClicked(new MouseButtonEvent(300, row.y(), new MouseButtonInfo(0, 0)), doubleClick);
    }

    @Test
    void aPictureOfTheFolderIsLoadedAndSelectedAndTheFolderOpens() throws IOException {
        picture("sky.png");
        openPicker("");
        GuiGraphicsExtractor frame = game.frame();
        // A loaded file gets an id in the f34_dynamic namespace with the file name as its path.
        Identifier sky = Identifier.fromNamespaceAndPath("f34_dynamic", "sky.png");
        assertTrue(frame.textures.contains(sky));
        assertNotNull(game.minecraft.getTextureManager().getTexture(sky));
        clickRow("sky.png", false);
        game.click("gui.f34.texture_picker.select");
        assertEquals(List.of("sky.png"), picked);
        // Select passes the name back and returns to the same parent screen.
        assertSame(parent, game.screen());

        openPicker("");
        game.click("gui.f34.texture_picker.open_folder");
        // The test platform records what it was asked to open, and the last entry must be the
        // folder.
        assertEquals(folder.toFile(), Util.getPlatform().opened.get(Util.getPlatform().opened.size() - 1));
    }

    @Test
    void newFilesShowAfterATickBrokenOnesAreGreyAndEachWayOutAnswersAsItShould() throws IOException {
        openPicker("");
        picture("late.png");
        Files.writeString(folder.resolve("broken.png"), "not a picture");
        Files.writeString(folder.resolve("notes.txt"), "text");
        // Files added while the picker is open appear only after a tick rescans the folder.
        assertFalse(game.texts().contains("late.png"));
        game.minecraft.tick();
        List<String> shown = game.texts();
        assertTrue(shown.containsAll(List.of("late.png", "broken.png")));
        assertFalse(shown.contains("notes.txt"));
        // The broken file is listed but drawn with the single grey fill 0xFF555555 and gets no
        // texture, while the text file is left out.
        assertEquals(1, game.frame().fills.stream().filter(f -> f.color() == 0xFF555555).count());
        assertNull(game.minecraft.getTextureManager().getTexture(Identifier.fromNamespaceAndPath("f34_dynamic", "broken.png")));

        // A double-click picks the row at once, without Select.
        clickRow("late.png", true);
        openPicker("");
        game.click("gui.f34.texture_picker.default");
        openPicker("late.png");
        game.click("gui.f34.texture_picker.select");
        openPicker("gone.png");
        game.click("gui.f34.texture_picker.select");
        openPicker("late.png");
        game.click("gui.f34.cancel");
        // The three names come from the double-click, Default (""), and Select with late.png
        // current; Select with the missing gone.png and Cancel add nothing.
        assertEquals(List.of("late.png", "", "late.png"), picked);
        assertSame(parent, game.screen());
    }
}
