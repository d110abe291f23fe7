/*
 * Drives the instance list screen through F34TestGame presses, drags and keys, and checks results
 * two ways: names reads the screen's working list, while saved parses config/f34.json straight
 * from disk. Because many assertions call saved right after a press, each of those presses
 * (switch, drag, delete, undo, redo, Save) must have written the file by then. withInstances puts
 * extra instances into the config singleton before the screen opens, so they are rows from the
 * start. Clicks aim at rows with the formula y = 83 + 26 * row and the column constants above.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.google.gson.Gson;

import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 6: the instance list: add, edit, delete, the enable switch, drag, undo/redo and save. */
class ConfigScreenTest {
    // Row centres are at y = 83 + 26 * row; these are the x of the switch, the edit and the delete icon.
    private static final int NAME = 250, SWITCH = 398, EDIT = 425, DELETE = 447;

    @Test
    void anAddedInstanceGoesThroughItsEditorAndButtonsAndSaveReturnsToTheSwitcher() throws Exception {
        // Level 2 joins a world; F3+F4 then opens the switcher, and C there shows the instance
        // list, with the default instance's four buttons marked active.
        F34TestGame game = F34TestGame.start(2);
        game.pressF3F4();
        game.key(GLFW.GLFW_KEY_C);
        assertTrue(game.texts().containsAll(List.of("Gamemodes", "4 buttons (Active)")));
        game.click("gui.f34.add_instance");
        assertInstanceOf(F34EditInstanceScreen.class, game.screen());
        // The name box is the edit screen's first child; typing appends " 2" to the name the new
        // instance starts with.
        game.click(game.screen().children().get(0));
        game.type(" 2");
        game.click("gui.f34.apply");
        assertInstanceOf(F34InstanceButtonsScreen.class, game.screen());
        assertTrue(game.texts().contains("New Instance 2 - Edit button"));
        // Apply on the buttons screen returns to the list, and Save leaves it for the switcher;
        // the new instance is written off because Gamemodes keeps its switch on.
        game.click("gui.f34.apply");
        assertTrue(game.texts().containsAll(List.of("New Instance 2", "0 buttons")));
        game.click("gui.f34.save");
        assertInstanceOf(F34SwitcherScreen.class, game.screen());
        assertEquals("[Gamemodes on, New Instance 2 off]", saved(game));
    }

    @Test
    void theEditAndDeleteIconsActOnlyOnTheSelectedRow() throws Exception {
        F34TestGame game = withInstances("B");
        // Row 0 starts selected, so the first press on row 1 only selects it and the delete icon
        // removes nothing; the edit icon then acts on the now selected row.
        clickRow(game, 1, DELETE);
        assertEquals(List.of("Gamemodes", "B"), names(game));
        clickRow(game, 1, EDIT);
        assertEquals("B", ((EditBox) game.screen().children().get(0)).getValue());
        game.click("gui.f34.cancel");
        // A press on the name of the already selected row opens that instance's buttons screen.
        clickRow(game, 1, NAME);
        assertTrue(game.texts().contains("B - Edit button"));
        game.click("gui.f34.apply");
        clickRow(game, 1, DELETE);
        assertEquals(List.of("Gamemodes"), names(game));
        assertEquals("[Gamemodes on]", saved(game));
    }

    @Test
    void aDeleteThatLetsTheRowsFitBringsTheScrolledListBack() throws Exception {
        F34TestGame game = withInstances("B", "C", "D", "E", "F");
        game.screen().mouseScrolled(NAME, 100, 0, -5);
        // Scrolled 16 px to the end, the last row's centre is at 83 + 26 * 5 - 16.
        game.click(NAME, 197, 0, 0);
        // With F deleted, the five rows fit, so the scroll offset must go back to zero; the two
        // row 0 presses at the unscrolled y 83 then select Gamemodes and open it, which would miss
        // if the list stayed shifted by 16 px.
        game.click(DELETE, 197, 0, 0);
        assertEquals(5, names(game).size());
        clickRow(game, 0, NAME);
        clickRow(game, 0, NAME);
        assertTrue(game.texts().contains("Gamemodes - Edit button"));
    }

    @Test
    void theSwitchKeepsAtMostOneInstanceEnabled() throws Exception {
        F34TestGame game = withInstances("B", "C");
        // Turning C on turns Gamemodes off, and the active buttons follow to C's own list, checked
        // by identity.
        clickRow(game, 2, SWITCH);
        assertEquals("[Gamemodes off, B off, C on]", saved(game));
        assertSame(F34Config.instance.instances.get(2).buttons, F34Config.getActiveButtons());
        clickRow(game, 1, SWITCH);
        assertEquals("[Gamemodes off, B on, C off]", saved(game));
        // A second press on the enabled row turns it off, leaving no instance on and no active
        // buttons.
        clickRow(game, 1, SWITCH);
        assertEquals("[Gamemodes off, B off, C off]", saved(game));
        assertTrue(F34Config.getActiveButtons().isEmpty());
    }

    @Test
    void draggingARowMovesItAndKeepsTheOthersInOrder() throws Exception {
        F34TestGame game = withInstances("B", "C");
        // From row 0's centre (y 83) to row 1's (y 109): Gamemodes and B trade places.
        game.drag(NAME, 83, NAME, 109);
        assertEquals("[B off, Gamemodes on, C off]", saved(game));
        // A quick move over two rows at once.
        game.drag(NAME, 83, NAME, 135);
        // B, now on top, lands in row 2 and Gamemodes and C each move up one.
        assertEquals("[Gamemodes on, C off, B off]", saved(game));
    }

    @Test
    void undoAndRedoStepThroughChangesAndANewChangeClearsRedo() throws Exception {
        F34TestGame game = withInstances("B");
        clickRow(game, 1, NAME);
        assertFalse(game.widget("gui.f34.undo").active, "a press without a move is no change");
        clickRow(game, 1, SWITCH);
        game.click("gui.f34.undo");
        assertEquals("[Gamemodes on, B off]", saved(game));
        assertFalse(game.widget("gui.f34.undo").active);
        game.click("gui.f34.redo");
        assertEquals("[Gamemodes off, B on]", saved(game));
        game.click("gui.f34.undo");
        assertTrue(game.widget("gui.f34.redo").active);
        // A delete after an undo is a new change, so it empties redo; undoing it brings B back as
        // the earlier undo left it, off.
        clickRow(game, 1, DELETE);
        assertFalse(game.widget("gui.f34.redo").active);
        game.click("gui.f34.undo");
        assertEquals("[Gamemodes on, B off]", saved(game));
    }

    /** The default instance followed by disabled ones with these names, in an open instance list. */
    private static F34TestGame withInstances(String... names) throws Exception {
        F34TestGame game = F34TestGame.start(2);
        // The added instances are in the list before the screen copies it, and saved shows them
        // off.
        for (String name : names) F34Config.instance.instances.add(new F34Config.InstanceConfig(name, "minecraft:stone"));
        game.open(new F34ConfigScreen(null));
        return game;
    }

    /**
     * Row 2, for example, is pressed at y 83 + 52 = 135.
     */
    private static void clickRow(F34TestGame game, int row, int x) { game.click(x, 83 + 26 * row, 0, 0); }

    private static List<String> names(F34TestGame game) {
        // Reads the screen's own list, which can differ from the file.
        return ((F34ConfigScreen) game.screen()).getInstancesCopy().stream().map(i -> i.name).toList();
    }

    /** The instances in the config file, each with its enabled state. */
    private static String saved(F34TestGame game) throws Exception {
        // Parsing the file with Gson here, not through F34Config.load, reports what was written
        // rather than what is held in memory.
        F34Config file = new Gson().fromJson(Files.readString(game.dir.resolve("config/f34.json")), F34Config.class);
        return file.instances.stream().map(i -> i.name + (i.enabled ? " on" : " off")).toList().toString();
    }
}
