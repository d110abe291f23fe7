package zenvalin.client;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.server.commands.GameModeCommand;

/**
 * Tells which buttons need operator rights, and whether the player has them.
 */
public final class F34CommandPermissions {
    /** Commands that every player may run. */
    private static final Set<String> PLAYER_COMMANDS = Set.of("help", "list", "me", "msg", "tell", "w", "teammsg", "tm", "trigger", "random");

    private F34CommandPermissions() {}

    /**
     * True when any command line is not one every player may run. A line is judged by its first
     * word, with one leading slash stripped; blank lines and other action types need nothing.
     */
    public static boolean requiresOperator(List<F34Config.ActionConfig> actions) {
        if (actions == null) return false;
        for (F34Config.ActionConfig action : actions) {
            if (action == null || !"command".equals(action.type) || action.value == null) continue;
            // \R splits on any line break, including \r\n.
            for (String line : action.value.split("\\R")) {
                String command = line.trim();
                // Strips one slash and the spaces after it: "/ gamemode" gives "gamemode", while
                // "//help" keeps "/help", which is not in the set.
                if (command.startsWith("/")) command = command.substring(1).trim();
                if (command.isEmpty()) continue;
                // Only the first word counts, lowercased: "/MSG @p hi" gives "msg", which every
                // player may run.
                if (!PLAYER_COMMANDS.contains(command.split("\\s+")[0].toLowerCase(Locale.ROOT))) return true;
            }
        }
        return false;
    }

    public static boolean hasOperatorPermission(Minecraft minecraft) {
        // With no player, e.g. on the title screen, there is no permission.
        return minecraft.player != null && GameModeCommand.PERMISSION_CHECK.check(minecraft.player.permissions());
    }
}
