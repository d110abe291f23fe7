package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/**
 * Job 11: registered action types are added from the type list, deleted, scrolled, then applied to
 * the slot or cancelled. Editor row r has its delete icon at (471, 114 + 38r); type list row r is
 * centred at y = 96 + 32r.
 */
class ActionEditorScreenTest {
    /** The actions editor of the first slot, reached through the mod's screens, holding these types. */
    private static F34TestGame editor(String... types) throws IOException {
        F34TestGame game = F34TestGame.start(2);
        // Actions are put in the config before any screen opens, so the editor is built with them.
        List<F34Config.ActionConfig> actions = F34Config.instance.instances.get(0).buttons.get(0).actions;
        for (String type : types) {
            F34Config.ActionConfig action = new F34Config.ActionConfig();
            action.type = type;
            actions.add(action);
        }
        game.open(new F34ConfigScreen(null));
        game.click("gui.f34.edit_instance");
        game.click("gui.f34.edit");
        // The slot editor labels this button with the action count.
        game.click("Actions (" + types.length + ")");
        return game;
    }

    /** The action rows on screen: types no longer registered show their raw id. */
    private static List<String> rows(F34TestGame game) {
        // Only t0 to t9 and Quit game match, so other text on the screen is ignored.
        return game.texts().stream().filter(t -> t.matches("t\\d|Quit game")).toList();
    }

    @Test
    void aTypeRegisteredByAnotherModIsAddedAndApplied() throws IOException {
        F34ActionRegistry.register("wave", Component.literal("Wave"), client -> {});
        F34TestGame game = editor();
        game.click("gui.f34.action.open_list");
        // 96 + 32 * 2 = 160 is type row 2, the first one after the two built-ins.
        game.click(320, 160, 0, 0); // after the built-in Disconnect and Quit game
        assertTrue(game.texts().contains("Wave"));
        game.click("gui.f34.apply");
        game.widget("Actions (1)"); // the slot's count, rebuilt on apply
        assertEquals("wave", ((F34EditSlotScreen) game.screen()).copySystemActions().get(0).type);
    }

    @Test
    void deleteScrollAddAndCancelWorkOnACopy() throws IOException {
        F34TestGame game = editor("t0", "t1", "t2", "t3", "t4", "t5", "t6");
        assertEquals(List.of("t0", "t1", "t2", "t3", "t4"), rows(game));
        // Seven rows with five shown allow an offset of at most 2. The third scroll step does
        // nothing.
        for (int i = 0; i < 3; i++) game.screen().mouseScrolled(300, 150, 0, -1);
        assertEquals(List.of("t2", "t3", "t4", "t5", "t6"), rows(game));
        game.click(471, 114, 0, 0); // deletes the top row, t2; the window moves up to stay full
        assertEquals(List.of("t1", "t3", "t4", "t5", "t6"), rows(game));

        game.click("gui.f34.action.open_list");
        // 256 = 96 + 32 * 5 is row 5.
        game.click(320, 256, 0, 0); // below the last type: nothing is added
        game.click("gui.f34.cancel");
        assertEquals(List.of("t1", "t3", "t4", "t5", "t6"), rows(game));
        game.click("gui.f34.action.open_list");
        // 128 = 96 + 32 is row 1.
        game.click(320, 128, 0, 0); // Quit game, added at the end and scrolled into view
        assertEquals(List.of("t3", "t4", "t5", "t6", "Quit game"), rows(game));

        // Cancel drops both the deletion and the addition made in the editor.
        game.click("gui.f34.cancel");
        assertInstanceOf(F34EditSlotScreen.class, game.screen());
        game.widget("Actions (7)"); // the slot still has the seven it had
    }
}
