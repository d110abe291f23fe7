package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER;
import static org.lwjgl.glfw.GLFW.GLFW_MOD_SHIFT;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 10: command rows with mode and conditional, Enter, add, delete, drag and scroll, applied to
 * the slot or cancelled. Row r is centred at y = 84 + 32r: mode icon at x 90, text at x 200,
 * delete at x 553, grip at x 65.
 */
class CommandEditorScreenTest {
    /** The commands editor of the first slot, reached through the mod's screens, holding these lines. */
    private static F34TestGame editor(String... lines) throws IOException {
        F34TestGame game = F34TestGame.start(2);
        List<F34Config.ActionConfig> actions = F34Config.instance.instances.get(0).buttons.get(0).actions;
        // The default slot already holds a command, so the list is cleared to hold exactly the
        // given lines.
        actions.clear();
        for (String line : lines) actions.add(F34Config.ActionConfig.command(line));
        game.open(new F34ConfigScreen(null));
        game.click("gui.f34.edit_instance");
        game.click("gui.f34.edit");
        // The button label carries the command count, so it must match lines.length to be found.
        game.click("Commands (" + lines.length + ")");
        return game;
    }

    /** The commands the edit slot screen holds: value, mode and "if" when conditional. */
    private static List<String> slotCommands(F34TestGame game) {
        return ((F34EditSlotScreen) game.screen()).copyCommands().stream()
                .map(a -> a.value + " " + a.commandMode + (a.conditional ? " if" : "")).toList();
    }

    /** The command rows on screen, top to bottom. */
    private static List<String> rows(F34TestGame game) {
        return game.texts().stream().filter(t -> t.startsWith("/")).toList();
    }

    @Test
    void modeConditionalAndEnterAreAppliedToTheSlot() throws IOException {
        F34TestGame game = editor("/say a");
        // Two plain clicks on the mode icon step impulse to chain, then chain to repeat.
        game.click(90, 84, 0, 0);
        game.click(90, 84, 0, 0);
        // Shift on the mode icon toggles the conditional flag and leaves the mode as it is.
        game.click(90, 84, 0, GLFW_MOD_SHIFT);
        // Clicking the text selects row 0, so Enter adds the new line below it.
        game.click(200, 84, 0, 0);
        game.key(GLFW_KEY_ENTER);
        game.type("say b");
        game.click("gui.f34.apply");
        // The line added by Enter takes the repeat mode but not the conditional flag, and the
        // leading slash is supplied.
        assertEquals(List.of("/say a repeat if", "/say b repeat"), slotCommands(game));
    }

    @Test
    void modesWrapAddGoesBelowTheSelectionTheLastLineStaysAndCancelDrops() throws IOException {
        F34TestGame game = editor("/a", "/b");
        for (int i = 0; i < 3; i++) game.click(90, 84, 0, 0); // chain, repeat, impulse again
        game.click(90, 84, 0, GLFW_MOD_SHIFT);
        game.click(90, 84, 0, GLFW_MOD_SHIFT); // conditional on, then off
        game.click(200, 84, 0, 0);
        game.click("gui.f34.add_command"); // below the selected /a
        game.type("x");
        // After the add the rows are /a, /x, /b, so y 84 + 32 * 2 = 148 is /b.
        game.click(553, 148, 0, 0); // deletes /b
        game.click("gui.f34.apply");
        assertEquals(List.of("/a impulse", "/x impulse"), slotCommands(game));

        game.click("Commands (2)");
        // Deletes /a, leaving /x as the only line.
        game.click(553, 84, 0, 0);
        game.click(553, 84, 0, 0); // refused: /x is the last line
        assertEquals(List.of("/x"), rows(game));
        game.click("gui.f34.cancel");
        assertEquals(List.of("/a impulse", "/x impulse"), slotCommands(game));
    }

    @Test
    void theGripDragsRowsIntoPlaceAndTheWheelScrollsByRows() throws IOException {
        F34TestGame game = editor("/a", "/b", "/c", "/d", "/e", "/f", "/g", "/h");
        game.drag(76, 84, 76, 148); // beside the grip: nothing moves
        // A move of 116 - 84 = 32 px is one row, so /a and /b swap. Only six rows are visible.
        game.drag(65, 84, 65, 116);
        assertEquals(List.of("/b", "/a", "/c", "/d", "/e", "/f"), rows(game));

        // With 8 rows and 6 visible the offset stops at 2, so the third notch changes nothing.
        for (int i = 0; i < 3; i++) game.screen().mouseScrolled(300, 150, 0, -1);
        assertEquals(List.of("/c", "/d", "/e", "/f", "/g", "/h"), rows(game));
        // Seven rows are left, so the offset drops to 1 and /a comes back into view at the top.
        game.click(553, 84, 0, 0); // deletes the top visible row, /c; the list fills up again
        assertEquals(List.of("/a", "/d", "/e", "/f", "/g", "/h"), rows(game));

        game.drag(65, 84, 65, 148); // /a two rows down in one move: the rows between keep their order
        assertEquals(List.of("/d", "/e", "/a", "/f", "/g", "/h"), rows(game));
    }
}
