/*
 * These tests drive the buttons screen of one instance through an F34TestGame started with 2,
 * reached from the config screen by openButtons. They click, type, drag and scroll, then read the
 * row names back from the texts of the last drawn frame through rows. Between them they check
 * adding up to 24 rows, the row icons, scrolling back after a delete and drag reordering. They
 * also check that only Apply writes F34Config and its config/f34.json, while Escape leaves the
 * saved buttons as they were.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 8: the buttons of one instance: list, add (at most 24), edit, delete, drag and apply. */
class InstanceButtonsScreenTest {
    // Row centres are at y = 68 + 26 * row; these are the x of the row's name, the edit and the delete icon.
    private static final int NAME = 250, EDIT = 425, DELETE = 447;
    /**
     * Every fresh game lists these four rows in this order, and the tests compare whole lists, so
     * changing the defaults or their order breaks each test.
     */
    private static final List<String> DEFAULTS = List.of("Creative", "Survival", "Adventure", "Spectator");

    @Test
    void anAddedButtonIsListedAndApplyReachesTheConfigFile() throws Exception {
        F34TestGame game = openButtons();
        assertEquals(DEFAULTS, rows(game));
        assertTrue(game.texts().contains("/gamemode spectator"));
        // Add opens the slot editor, whose first child is the name box; clicking it gives it focus
        // so the typed "!" lands after the default "New Action".
        game.click("gui.f34.add");
        assertInstanceOf(F34EditSlotScreen.class, game.screen());
        game.click(game.screen().children().get(0));
        game.type("!");
        // The first Apply leaves the slot editor with a fifth row at index 4; the second Apply
        // saves the buttons and returns to F34ConfigScreen.
        game.click("gui.f34.apply");
        assertEquals("New Action!", rows(game).get(4));
        game.click("gui.f34.apply");
        assertInstanceOf(F34ConfigScreen.class, game.screen());
        assertEquals("New Action!", F34Config.getActiveButtons().get(4).name);
        // Reading the file on disk shows the name was written out, not only held in memory.
        assertTrue(Files.readString(game.dir.resolve("config/f34.json")).contains("\"New Action!\""));
        assertTrue(game.widget("gui.f34.undo").active);
    }

    @Test
    void addStopsAtTwentyFourButtons() throws Exception {
        F34TestGame game = openButtons();
        // Four defaults plus 20 adds make 24 rows; a Cancel in the editor of a new slot still
        // keeps its row, which is how the count grows.
        for (int i = 0; i < 20; i++) {
            assertTrue(game.widget("gui.f34.add").active, "at " + rows(game).size());
            game.click("gui.f34.add");
            game.click("gui.f34.cancel");
        }
        // At 24 rows Add is inactive, and a click on it opens no editor, so the screen stays on
        // the list.
        assertFalse(game.widget("gui.f34.add").active);
        game.click("gui.f34.add");
        assertInstanceOf(F34InstanceButtonsScreen.class, game.screen());
        game.click("gui.f34.apply");
        assertEquals(24, F34Config.getActiveButtons().size());
    }

    @Test
    void theIconsActOnTheSelectedRowAndLeavingWithoutApplyKeepsTheConfig() throws Exception {
        F34TestGame game = openButtons();
        // The list stays unchanged here, so a delete icon on a row that is not selected only
        // selects that row.
        clickRow(game, 1, DELETE);
        assertEquals(DEFAULTS, rows(game));
        clickRow(game, 1, EDIT);
        assertEquals("Survival", ((EditBox) game.screen().children().get(0)).getValue());
        game.click("gui.f34.cancel");
        clickRow(game, 1, DELETE);
        assertEquals(List.of("Creative", "Adventure", "Spectator"), rows(game));
        // Once row 0 is clicked, its delete removes Creative straight away.
        clickRow(game, 0, DELETE);
        assertEquals(List.of("Adventure", "Spectator"), rows(game));
        // Escape leaves without Apply, so the config still holds the four default buttons.
        game.key(GLFW.GLFW_KEY_ESCAPE);
        assertEquals(4, F34Config.getActiveButtons().size());
    }

    @Test
    void aDeleteThatLetsTheRowsFitBringsTheScrolledListBack() throws Exception {
        F34TestGame game = openButtons();
        for (int i = 0; i < 2; i++) {
            game.click("gui.f34.add");
            game.click("gui.f34.cancel");
        }
        // Two adds give six rows, more than fit, and a large wheel step is held to the list's end.
        game.screen().mouseScrolled(NAME, 100, 0, -5);
        // The last added row stays selected; scrolled 16 px to the end, its centre is at 68 + 26 * 5 - 16.
        game.click(DELETE, 182, 0, 0);
        // After the delete the five rows fit again, and rows() finds all five at their unscrolled
        // heights, so the scroll went back to the top.
        assertEquals(List.of("Creative", "Survival", "Adventure", "Spectator", "New Action"), rows(game));
    }

    @Test
    void draggingARowMovesItAndKeepsTheOthersInOrder() throws Exception {
        F34TestGame game = openButtons();
        // Dragging from the row 0 centre (y 68) to the row 1 centre (y 94) swaps the first two
        // rows.
        game.drag(NAME, 68, NAME, 94);
        assertEquals(List.of("Survival", "Creative", "Adventure", "Spectator"), rows(game));
        // A quick move over two rows at once.
        game.drag(NAME, 68, NAME, 120);
        // Survival, now at row 0, lands at row 2 (y 120), and Creative and Adventure each move up
        // one place.
        assertEquals(List.of("Creative", "Adventure", "Survival", "Spectator"), rows(game));
    }

    /** Opens the instance list and clicks its selected first row, which opens that instance's buttons. */
    private static F34TestGame openButtons() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        game.open(new F34ConfigScreen(null));
        game.click(NAME, 83, 0, 0);
        assertInstanceOf(F34InstanceButtonsScreen.class, game.screen());
        return game;
    }

    private static void clickRow(F34TestGame game, int row, int x) { game.click(x, 68 + 26 * row, 0, 0); }

    /** The button names shown on the list rows, top to bottom. */
    private static List<String> rows(F34TestGame game) {
        // Names are drawn at x 205 and 10 px above each row centre (68 - 58), so only texts with y
        // - 58 a multiple of 26 count; a list scrolled by any other amount yields no rows.
        return game.frame().texts.stream().filter(t -> t.x() == 205 && (t.y() - 58) % 26 == 0)
                .map(GuiGraphicsExtractor.Text::text).toList();
    }
}
