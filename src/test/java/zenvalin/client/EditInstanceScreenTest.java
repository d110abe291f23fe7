/*
 * Edits the first instance, Gamemodes, through the edit icon in the instance list, and checks both
 * F34Config.instance and the saved file. editFirstInstance opens the list only when it is not
 * already the screen, presses the edit icon of row 0, which starts selected, and focuses the name
 * box, so typed text is appended to the name. first gives the first instance's name and icon as
 * one string.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/** Job 7: an instance's name and icon (an item or a picture file), applied or cancelled. */
class EditInstanceScreenTest {
    @Test
    void theNameAndAPickedItemAreAppliedAndSaved() throws Exception {
        F34TestGame game = editFirstInstance();
        game.type("!");
        // The item picker's first child is its search box; after iron_sword is typed, the first
        // cell at (240, 65) is the sword, and picking it returns to the edit screen.
        game.click("gui.f34.button.item");
        game.click(game.screen().children().get(0));
        game.type("iron_sword");
        game.click(240, 65, 0, 0);
        assertInstanceOf(F34EditInstanceScreen.class, game.screen());
        assertTrue(game.texts().contains("Icon: item.minecraft.iron_sword"));
        game.click("gui.f34.apply");
        assertInstanceOf(F34ConfigScreen.class, game.screen());
        assertEquals("Gamemodes! minecraft:iron_sword", first());
        // Renaming the instance and changing its icon leave its four buttons active.
        assertEquals(4, F34Config.getActiveButtons().size());
        // Apply writes the file at once, with the new name as a JSON string.
        assertTrue(Files.readString(game.dir.resolve("config/f34.json")).contains("\"Gamemodes!\""));
    }

    @Test
    void aPictureFileBecomesTheIconAndDefaultKeepsIt() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        // Pictures are read from f34_textures in the game directory; one blank 16 by 16 PNG gives
        // the picker a single entry.
        Path pictures = Files.createDirectories(game.dir.resolve("f34_textures"));
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", pictures.resolve("pic.png").toFile());
        editFirstInstance(game);
        game.click("gui.f34.button.photo");
        assertTrue(game.texts().contains("pic.png"));
        // (300, 93) is that first entry, and Select makes it the icon.
        game.click(300, 93, 0, 0);
        game.click("gui.f34.texture_picker.select");
        game.click("gui.f34.button.photo");
        // Reopening the picker and leaving by Default keeps the picture already chosen, and the
        // frame draws it under the f34_dynamic namespace.
        game.click("gui.f34.texture_picker.default");
        assertTrue(game.texts().contains("Icon: pic.png"));
        assertTrue(game.frame().textures.contains(Identifier.fromNamespaceAndPath("f34_dynamic", "pic.png")));
        game.click("gui.f34.apply");
        assertEquals("Gamemodes pic.png", first());
    }

    @Test
    void cancelDropsTheEditAndApplyIsOneUndoStep() throws Exception {
        F34TestGame game = editFirstInstance();
        game.type("!");
        game.click("gui.f34.button.item");
        // With no search typed the first cell is another item; Cancel drops it with the name, and
        // no file is written.
        game.click(240, 65, 0, 0);
        game.click("gui.f34.cancel");
        assertEquals("Gamemodes minecraft:grass_block", first());
        assertTrue(game.texts().contains("Gamemodes"));
        assertFalse(Files.exists(game.dir.resolve("config/f34.json")));

        editFirstInstance(game);
        game.type("!");
        game.click("gui.f34.apply");
        // Apply counts as one undo step: one undo restores the old name and leaves nothing more to
        // undo.
        game.click("gui.f34.undo");
        assertEquals("Gamemodes minecraft:grass_block", first());
        assertFalse(game.widget("gui.f34.undo").active);
    }

    private static F34TestGame editFirstInstance() throws Exception {
        return editFirstInstance(F34TestGame.start(2));
    }

    /** Opens the instance list, presses the edit icon of the selected first row and focuses the name. */
    private static F34TestGame editFirstInstance(F34TestGame game) {
        // A second call from the list reuses it, so undo history from the earlier edit stays.
        if (!(game.screen() instanceof F34ConfigScreen)) game.open(new F34ConfigScreen(null));
        // The edit icon's x, 425, at row 0's y, 83.
        game.click(425, 83, 0, 0);
        game.click(game.screen().children().get(0));
        return game;
    }

    private static String first() {
        F34Config.InstanceConfig inst = F34Config.instance.instances.get(0);
        return inst.name + " " + inst.icon;
    }
}
