/*
 * Runs a slot's actions from the client tick: start queues them, tick drains the queue and then
 * cycles through repeating commands, and stopRepeating ends that cycle. All state is static, so
 * starting one slot replaces whatever another slot had queued. Each action's result is stored in
 * previousSucceeded, which conditional actions check before running. Commands are sent through the
 * player's connection, while other types run their registry executor.
 */
package zenvalin.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ServerboundChangeGameModePacket;
import net.minecraft.world.level.GameType;

public final class F34ActionExecutor {
    private static final Deque<F34Config.ActionConfig> QUEUE = new ArrayDeque<>();
    private static final List<F34Config.ActionConfig> REPEATING = new ArrayList<>();
    /**
     * Slot whose repeating commands are active, or null. It is set only when start queued at least
     * one repeating command.
     */
    private static String repeatingSlotId;
    private static int repeatingIndex;
    /**
     * Result of the last action run or skipped. start resets it to true so that a conditional
     * first action still runs.
     */
    private static boolean previousSucceeded = true;

    private F34ActionExecutor() {}

    public static void start(String slotId, List<F34Config.ActionConfig> actions) {
        // Starting the slot that is already repeating toggles it off.
        if (slotId != null && slotId.equals(repeatingSlotId)) {
            stopRepeating();
            QUEUE.clear();
            return;
        }
        stopRepeating();
        QUEUE.clear();
        previousSucceeded = true;
        if (actions == null) return;
        for (F34Config.ActionConfig action : actions) {
            if (action == null) continue;
            // A command value is split into lines, and limit -1 keeps trailing empty lines, which
            // the next check then drops. Other types stay as one entry with their value unchanged.
            // For example, "say a\n\n/say b" queues two commands, "say a" and "/say b".
            String[] lines = "command".equals(action.type) && action.value != null ? action.value.split("\\R", -1) : new String[] { action.value };
            for (String line : lines) {
                if ("command".equals(action.type) && (line == null || line.isBlank())) continue;
                F34Config.ActionConfig copy = new F34Config.ActionConfig(action); copy.value = line; QUEUE.addLast(copy);
                // A repeating command is both queued for one immediate run and kept in REPEATING
                // for later ticks.
                if ("command".equals(copy.type) && "repeat".equals(copy.commandMode)) REPEATING.add(new F34Config.ActionConfig(copy));
            }
        }
        if (!REPEATING.isEmpty()) repeatingSlotId = slotId;
    }

    public static void tick(Minecraft minecraft) {
        F34Config.ActionConfig action;
        while ((action = QUEUE.pollFirst()) != null) {
            // A skipped conditional counts as a failure, so a whole chain of conditional actions
            // after a failure is skipped.
            if (action.conditional && !previousSucceeded) { previousSucceeded = false; continue; }
            previousSucceeded = execute(minecraft, action);
            // A repeating command ends this tick; the rest of the queue runs on the next one.
            if ("command".equals(action.type) && "repeat".equals(action.commandMode)) return;
        }
        // Once the queue is drained, one repeating command runs per tick in round-robin order.
        if (QUEUE.isEmpty() && !REPEATING.isEmpty()) {
            // With two repeating commands A and B, successive ticks run A, B, A, B, because the
            // index keeps growing and is reduced modulo the size.
            F34Config.ActionConfig repeat = REPEATING.get(repeatingIndex++ % REPEATING.size());
            if (!repeat.conditional || previousSucceeded) previousSucceeded = execute(minecraft, repeat);
        }
    }

    public static void stopRepeating() {
        REPEATING.clear();
        repeatingSlotId = null;
        repeatingIndex = 0;
    }

    private static boolean execute(Minecraft minecraft, F34Config.ActionConfig action) {
        if ("command".equals(action.type)) return executeCommand(minecraft, action.value);
        F34ActionRegistry.ActionType type = F34ActionRegistry.get(action.type);
        if (type == null) return false;
        type.executor().accept(minecraft);
        // Leaving the world drops everything still pending, so no action runs afterwards.
        if ("disconnect".equals(action.type) || "quit".equals(action.type)) { QUEUE.clear(); stopRepeating(); }
        return true;
    }

    private static boolean executeCommand(Minecraft minecraft, String rawCommand) {
        // Fails when there is no player, on null or blank input, or on a lone slash. Otherwise it
        // returns true once the command is sent, whatever the server replies.
        if (minecraft.player == null || rawCommand == null || rawCommand.isBlank()) return false;
        String command = rawCommand.trim(); if (command.startsWith("/")) command = command.substring(1); if (command.isBlank()) return false;
        // Matching ignores case, so "/GameMode C" becomes the creative packet. Anything else,
        // including other gamemode forms, goes out as a command without its leading slash.
        String lower = command.toLowerCase();
        // Game mode switches are sent as packets instead of chat commands.
        if (lower.equals("gamemode creative") || lower.equals("gamemode 1") || lower.equals("gamemode c")) minecraft.player.connection.send(new ServerboundChangeGameModePacket(GameType.CREATIVE));
        else if (lower.equals("gamemode survival") || lower.equals("gamemode 0") || lower.equals("gamemode s")) minecraft.player.connection.send(new ServerboundChangeGameModePacket(GameType.SURVIVAL));
        else if (lower.equals("gamemode adventure") || lower.equals("gamemode 2") || lower.equals("gamemode a")) minecraft.player.connection.send(new ServerboundChangeGameModePacket(GameType.ADVENTURE));
        else if (lower.equals("gamemode spectator") || lower.equals("gamemode 3") || lower.equals("gamemode sp")) minecraft.player.connection.send(new ServerboundChangeGameModePacket(GameType.SPECTATOR));
        else minecraft.player.connection.sendCommand(command);
        return true;
    }
}
