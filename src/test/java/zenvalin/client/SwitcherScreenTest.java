/*
 * These tests check the F3+F4 switcher on a game from F34TestGame: what it draws, how F4,
 * releasing F3, clicks and C act, and what reaches the server. A button that runs shows up in
 * sentPackets, which holds the game mode packet of the default buttons, or in sentCommands, which
 * holds commands without their slash. The tests tick the game before reading them, and releaseF3
 * pairs the key release with that tick. The last test checks
 * F34CommandPermissions.requiresOperator on its own, as it decides which buttons a player without
 * op is refused.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundChangeGameModePacket;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 2: the switcher shows the active buttons, F4 cycles, letting go of F3 or a click runs one; op-only buttons are refused. */
class SwitcherScreenTest {
    /**
     * The default Survival button is sent as a game mode packet, not as a command.
     */
    private static final List<ServerboundChangeGameModePacket> SURVIVAL = List.of(new ServerboundChangeGameModePacket(GameType.SURVIVAL));

    private static void releaseF3(F34TestGame game) {
        game.screen().keyReleased(new KeyEvent(GLFW.GLFW_KEY_F3, 0, 0));
        game.minecraft.tick();
    }

    @Test
    void f4CyclesAndReleasingF3RunsTheSelectedButtonAndCloses() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        game.pressF3F4();
        // The message supplier builds its text only when the check fails.
        assertTrue(game.texts().containsAll(List.of("Creative", "debug.gamemodes.select_next")), game.texts()::toString);
        // The selection animation is on: the moving highlight is drawn over the four slots, their icons again on top.
        assertEquals(8, game.frame().items.size());
        // Four slots starting on Creative: five presses wrap once and stop on index 1, Survival.
        for (int i = 0; i < 5; i++) game.key(GLFW.GLFW_KEY_F4);
        assertTrue(game.texts().contains("Survival"));
        releaseF3(game);
        assertNull(game.screen());
        assertEquals(SURVIVAL, game.minecraft.getConnection().sentPackets);
    }

    @Test
    void pagesOfFourShowTheSelectionsPageAndAClickRunsTheSlotOnIt() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        // Disabling instance 0 and enabling this one makes its six buttons the active set, saved
        // before the switcher opens.
        F34Config.InstanceConfig six = new F34Config.InstanceConfig("Six", "minecraft:stone");
        for (int i = 1; i <= 6; i++) six.buttons.add(new F34Config.ButtonConfig("B" + i, "minecraft:stone", "say " + i));
        six.enabled = true;
        F34Config.instance.instances.get(0).enabled = false;
        F34Config.instance.instances.add(six);
        // With the animation off each slot draws one item, so six buttons give 6 items, against 8
        // for four animated slots.
        F34Config.instance.switcherSelectionAnimation = false;
        F34Config.save();
        game.pressF3F4();
        assertEquals(6, game.frame().items.size());
        // Display mode 1 splits the buttons into pages of four, and the next frame draws it
        // without a save.
        F34Config.instance.switcherDisplayMode = 1;
        GuiGraphicsExtractor frame = game.frame();
        assertEquals(4, frame.items.size());
        assertTrue(frame.strings().containsAll(List.of("B1", "1/2")));
        // Four presses move from B1 to B5, onto page 2, which holds B5 and B6.
        for (int i = 0; i < 4; i++) game.key(GLFW.GLFW_KEY_F4);
        frame = game.frame();
        assertEquals(2, frame.items.size());
        assertTrue(frame.strings().containsAll(List.of("B5", "2/2")));
        // The last page centres its two slots, so the right one spans x 323..348.
        game.click(336, 162, 0, 0);
        game.minecraft.tick();
        assertNull(game.screen());
        // B6's line is sent as a command without a slash.
        assertEquals(List.of("say 6"), game.minecraft.getConnection().sentCommands);
    }

    @Test
    void withoutOpAnOpButtonIsLabelledAndRefusedWhileAPlayerCommandRuns() throws Exception {
        F34TestGame game = F34TestGame.start(0);
        F34Config.instance.bypass_permission = true;
        // A player command is added as a fifth button next to the four game mode defaults.
        F34Config.instance.instances.get(0).buttons.add(new F34Config.ButtonConfig("Msg", "minecraft:map", "/msg Bob hi"));
        F34Config.save();
        game.pressF3F4();
        // Creative needs op, so it is labelled "(OP)"; turning showOpRequiredLabel off drops the
        // suffix on the next frame.
        assertTrue(game.texts().contains("Creative (OP)"));
        F34Config.instance.showOpRequiredLabel = false;
        assertTrue(game.texts().contains("Creative"));
        releaseF3(game);
        assertNull(game.screen());
        // Releasing F3 on Creative closes the screen, sends nothing and shows one system message
        // instead.
        assertEquals(List.of("This button needs operator rights."), game.minecraft.player.systemMessages.stream().map(Component::getString).toList());
        assertTrue(game.minecraft.getConnection().sentPackets.isEmpty());

        game.pressF3F4();
        for (int i = 0; i < 4; i++) game.key(GLFW.GLFW_KEY_F4);
        assertTrue(game.texts().contains("Msg"));
        releaseF3(game);
        // The /msg line runs without op and is sent without its slash, with no second message.
        assertEquals(List.of("msg Bob hi"), game.minecraft.getConnection().sentCommands);
        assertEquals(1, game.minecraft.player.systemMessages.size());
    }

    @Test
    void aRightClickOnASlotOrCOpensTheConfigAndRunsNothing() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        game.pressF3F4();
        // Button 1, a right click, on the first slot at (274, 162) opens the config screen.
        game.click(274, 162, 1, 0);
        assertInstanceOf(F34ConfigScreen.class, game.screen());
        game.minecraft.gui.setScreen(null);
        game.pressF3F4();
        game.key(GLFW.GLFW_KEY_C);
        assertInstanceOf(F34ConfigScreen.class, game.screen());
        game.minecraft.tick();
        // Neither way ran the selected button.
        assertTrue(game.minecraft.getConnection().sentPackets.isEmpty());
    }

    @Test
    void offsetAndScaleMoveWhatIsDrawnAndWhereClicksLand() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        F34Config.instance.switcherOffsetX = 10;
        F34Config.instance.switcherOffsetY = 20;
        F34Config.instance.switcherScale = 2;
        F34Config.save();
        game.pressF3F4();
        // "Creative" is laid out at (296, 129), doubled about (320, 161.5), then moved by the offset.
        assertTrue(game.frame().texts.contains(new GuiGraphicsExtractor.Text("Creative", 282, 117, -1)));
        // The second slot (292..318, 149..175 unscaled) now covers about (274..326, 157..209).
        game.click(300, 200, 0, 0);
        game.minecraft.tick();
        // The click hit the scaled second slot, Survival.
        assertEquals(SURVIVAL, game.minecraft.getConnection().sentPackets);
    }

    @Test
    void onlyPlayerCommandLinesNeedNoOp() {
        // These need no op: the listed player commands, with or without one leading slash, in any
        // case, blank or slash-only lines, and several lines that each pass.
        for (String line : List.of("help", "/list", "ME waves", "msg Bob hi", "tell Bob", "w Bob", "teammsg x", "tm x", "trigger t", "random value 1..6", "/", " ", "msg a\n\n/tell b"))
            assertFalse(F34CommandPermissions.requiresOperator(List.of(F34Config.ActionConfig.command(line))), line);
        // One line that fails is enough, a word that only starts like an allowed one ("helpme")
        // fails, and so does a double slash.
        for (String line : List.of("gamemode creative", "/say hi", "msg Bob\n/kill", "helpme", "//list"))
            assertTrue(F34CommandPermissions.requiresOperator(List.of(F34Config.ActionConfig.command(line))), line);
        F34Config.ActionConfig quit = F34Config.ActionConfig.command("kill");
        // An action whose type is not a command needs no op whatever its text, and a null list
        // needs none either.
        quit.type = "quit";
        assertFalse(F34CommandPermissions.requiresOperator(List.of(quit)));
        assertFalse(F34CommandPermissions.requiresOperator(null));
    }
}
