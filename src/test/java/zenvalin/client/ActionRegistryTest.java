/*
 * Exercises the action type registry directly: registration of plain and addon types, lookup by
 * id, the order of getTypes and the refusal of bad ids. One test also starts a slot with a newly
 * registered type and ticks once, to check that its callback receives the running Minecraft
 * instance.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** Job 4: disconnect and quit are built in, other mods add action types, addon types are namespaced; bad ids are refused. */
class ActionRegistryTest {
    @Test
    void aTypeAnotherModRegistersRunsFromAButtonAfterTheBuiltIns() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        List<Minecraft> ran = new ArrayList<>();
        F34ActionRegistry.register("othermod_wave", Component.literal("Wave"), ran::add);
        // The built-in types come first, then the registered types in order; limit(3) ignores
        // types added by other tests.
        assertEquals(List.of("disconnect", "quit", "othermod_wave"), F34ActionRegistry.getTypes().stream().map(F34ActionRegistry.ActionType::id).limit(3).toList());
        F34Config.ActionConfig wave = new F34Config.ActionConfig();
        wave.type = "othermod_wave";
        F34ActionExecutor.start("slot:0", List.of(wave));
        game.minecraft.tick();
        // After one tick the callback has run exactly once, with the game's Minecraft instance.
        assertEquals(List.of(game.minecraft), ran);
    }

    @Test
    void addonTypesAreNamespacedByTheAddon() {
        F34ActionRegistry.registerAddon("someaddon", "jump", Component.literal("Jump"), mc -> {});
        // An addon type is stored under "addon:id".
        F34ActionRegistry.ActionType jump = F34ActionRegistry.get("someaddon:jump");
        assertEquals("someaddon", jump.addonId());
        assertEquals(List.of(jump), F34ActionRegistry.getAddonTypes("someaddon"));
        // The bare id without the addon prefix is not found.
        assertNull(F34ActionRegistry.get("jump"));
        // Each id here is refused. "jump" is refused because it is already taken for this addon.
        // The others use upper case, a space, a colon, nothing at all, or null.
        for (String bad : Arrays.asList("jump", "Jump", "a b", "x:y", "", null))
            assertThrows(IllegalArgumentException.class, () -> F34ActionRegistry.registerAddon("someaddon", bad, Component.literal("Bad"), mc -> {}), bad);
    }

    @Test
    void reservedBlankAndTakenIdsAreRefused() {
        // "command" is refused even though get returns null for it. "disconnect" is already taken,
        // and blank and null ids are refused.
        for (String bad : Arrays.asList("command", "", "  ", null, "disconnect"))
            assertThrows(IllegalArgumentException.class, () -> F34ActionRegistry.register(bad, Component.literal("Bad"), mc -> {}), bad);
        assertEquals("Disconnect", F34ActionRegistry.get("disconnect").name().getString());
        assertNull(F34ActionRegistry.get("command"));
    }
}
