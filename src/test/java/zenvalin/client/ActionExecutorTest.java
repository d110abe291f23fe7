/*
 * Drives the action executor through F34TestGame. Each test starts a slot's action list, advances
 * client ticks by hand and compares the commands and packets recorded on the test connection. The
 * helpers build command actions with a mode and a conditional flag, which lets the tests cover
 * impulse, repeat and chain lines. The assertions pin down when lines are sent relative to ticks,
 * how repeat lines cycle, when conditional lines are skipped, and that disconnect and quit drop
 * all pending work.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.protocol.game.ServerboundChangeGameModePacket;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

/** Job 3: a button's actions run on client ticks: commands, game-mode packets, modes, conditions and the end actions. */
class ActionExecutorTest {
    private static F34Config.ActionConfig action(String type, String value, String mode, boolean conditional) {
        // Starts from a command action and then overwrites its type, so the value text is kept for
        // any type.
        F34Config.ActionConfig action = F34Config.ActionConfig.command(value);
        action.type = type;
        action.commandMode = mode;
        action.conditional = conditional;
        return action;
    }

    private static F34Config.ActionConfig command(String value, String mode, boolean conditional) {
        return action("command", value, mode, conditional);
    }

    private static void tick(F34TestGame game, int times) {
        // Each pass is one client tick, so the sends can be checked between ticks.
        for (int i = 0; i < times; i++) game.minecraft.tick();
    }

    @Test
    void commandLinesAreSentOnTheNextTickAndGameModesAsPackets() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        // A command with no value, as a config file may hold, is skipped like a blank one.
        F34ActionExecutor.start("slot:0", List.of(F34Config.ActionConfig.command(null), F34Config.ActionConfig.command(
                "/say a\n\n//b\r\n GameMode C \ngamemode 0\n/gamemode adventure\ngamemode sp\ngamemode creative now\n")));
        // Nothing is sent before a tick: start only queues the actions.
        assertTrue(game.minecraft.getConnection().sentCommands.isEmpty());
        tick(game, 1);
        // One leading slash is stripped, so "//b" keeps one slash, and blank lines are skipped.
        // Lines naming a recognised game mode become packets. "gamemode creative now" has an extra
        // word, so it is sent as a command text.
        assertEquals(List.of("say a", "/b", "gamemode creative now"), game.minecraft.getConnection().sentCommands);
        // The packets keep line order: "C" gives creative, "0" survival, "adventure" adventure and
        // "sp" spectator.
        assertEquals(Stream.of(GameType.CREATIVE, GameType.SURVIVAL, GameType.ADVENTURE, GameType.SPECTATOR).map(ServerboundChangeGameModePacket::new).toList(),
                game.minecraft.getConnection().sentPackets);
    }

    @Test
    void repeatLinesEndTheirTickThenTakeTurnsUntilTheSlotIsStartedAgain() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        List<String> sent = game.minecraft.getConnection().sentCommands;
        List<F34Config.ActionConfig> actions = List.of(command("say a", "impulse", false), command("say r1\nsay r2", "repeat", false), command("say c", "chain", false));
        F34ActionExecutor.start("slot:1", actions);
        tick(game, 1);
        // The first tick sends the impulse line and then the first repeat line, which ends the
        // tick.
        assertEquals(List.of("say a", "say r1"), sent);
        tick(game, 4);
        // Over the next four ticks the two repeat lines keep taking turns. The chain line goes out
        // once, right after "say r2".
        assertEquals(List.of("say a", "say r1", "say r2", "say c", "say r1", "say r2", "say r1"), sent);
        // Starting the same slot again stops it, so the next two ticks add nothing and the count
        // stays at 7.
        F34ActionExecutor.start("slot:1", actions);
        tick(game, 2);
        assertEquals(7, sent.size());
        // A different slot runs on its own and sends one more command.
        F34ActionExecutor.start("slot:5", List.of(command("say c", "repeat", false)));
        tick(game, 1);
        assertEquals(8, sent.size());
    }

    @Test
    void conditionalLinesRunOnlyAfterASuccess() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        F34ActionExecutor.start("slot:2", List.of(
                command("say first", "impulse", true),
                command("/", "impulse", false),
                command("say skipped\nsay skipped too", "chain", true),
                command("say runs", "impulse", false),
                command("say after", "chain", true),
                action("nomod:unknown", "", "impulse", false),
                command("say not after an unknown type", "chain", true)));
        tick(game, 1);
        // "say first" runs, with nothing before it that failed. The bare "/" is not a success, so
        // the two-line conditional after it is skipped. "say runs" is unconditional and succeeds,
        // so "say after" is sent. The unknown type fails, so the last line is not sent.
        assertEquals(List.of("say first", "say runs", "say after"), game.minecraft.getConnection().sentCommands);
    }

    @Test
    void disconnectAndQuitDropEverythingQueuedOrRepeating() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        List<String> sent = game.minecraft.getConnection().sentCommands;
        F34ActionExecutor.start("slot:3", List.of(command("say r", "repeat", false), action("disconnect", "", "impulse", false), command("say never", "impulse", false)));
        tick(game, 3);
        // The repeat line is sent once, and after the disconnect it never comes back.
        assertEquals(List.of("say r"), sent);
        assertEquals("F34", game.minecraft.getConnection().getConnection().getDisconnectReason().getString());

        F34ActionExecutor.start("slot:4", List.of(action("quit", "", "impulse", false), command("say never", "impulse", false)));
        tick(game, 2);
        // Quit stops the game, and neither its later line nor the old repeat line is sent.
        assertFalse(game.minecraft.isRunning());
        assertEquals(List.of("say r"), sent);
    }
}
