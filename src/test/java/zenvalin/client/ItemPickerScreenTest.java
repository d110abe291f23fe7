package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE;

import java.io.IOException;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 12: the item picker's tabs, search and scrolling, and the pick going back to the edit slot
 * screen. Grid cells are 20 px from (230, 55), nine a row; tab t is centred at (207, 90 + 25t).
 */
class ItemPickerScreenTest {
    /** Two other mods: "othermod" with one item whose components are unbound, "filler" with 120. */
    @BeforeAll
    static void registerModdedItems() {
        // Registered without binding components, unlike the filler items below.
        Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("othermod", "thing"), new Item());
        for (int i = 0; i < 120; i++) {
            Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("filler", "f" + i), new Item()).bindComponents(DataComponentMap.EMPTY);
        }
    }

    /** The picker opened from the first slot's icon button, as a player reaches it. */
    private static F34TestGame picker() throws IOException {
        F34TestGame game = F34TestGame.start(2);
        game.open(new F34ConfigScreen(null));
        game.click("gui.f34.edit_instance");
        game.click("gui.f34.edit");
        // The icon button of the edit-slot screen.
        game.click(203, 160, 0, 0);
        game.click("gui.f34.button.item");
        return game;
    }

    /** The grid's items, in order, vanilla ones without their namespace. */
    private static String grid(F34TestGame game) {
        return String.join(" ", game.frame().items.stream().filter(i -> i.x() >= 230)
                .map(i -> BuiltInRegistries.ITEM.getKey(i.stack().getItem()).toString().replace("minecraft:", "")).toList());
    }

    @Test
    void anItemOfAnotherModIsPickedFromItsTabAndShownAsTheSlotIcon() throws IOException {
        F34TestGame game = picker();
        // Tab 7 sits at y 90 + 25 × 7 = 265, and its tooltip names the mod.
        assertEquals(List.of("othermod"), game.minecraft.extractFrame(207, 265).tooltips);
        game.click(207, 265, 0, 0);
        assertEquals("othermod:thing", grid(game));
        // Inside the first grid cell (230..250, 55..75); the pick returns to the edit-slot screen.
        game.click(240, 65, 0, 0);
        assertTrue(game.texts().contains("Icon: othermod:thing"));
        assertTrue(game.frame().items.stream().anyMatch(i -> BuiltInRegistries.ITEM.getKey(i.stack().getItem()).getPath().equals("thing")));
    }

    @Test
    void tabsSortItemsAndSearchMatchesIdOrNameWithinTheTab() throws IOException {
        F34TestGame game = picker();
        List<String> tabs = List.of("stone grass_block chest player_head", "diamond_pickaxe compass",
                "player_head iron_sword diamond_sword", "apple", "map ender_eye redstone diamond");
        for (int t = 1; t <= 5; t++) {
            // Tabs 1 to 5 sit at y 115, 140, 165, 190 and 215.
            game.click(207, 90 + 25 * t, 0, 0);
            assertEquals(tabs.get(t - 1), grid(game));
        }
        // Tab 6 (y 240) holds all 120 filler items.
        game.click(207, 240, 0, 0);
        assertEquals(120, grid(game).split(" ").length);

        // Back to tab 0 (y 90), the tab that is searched here.
        game.click(207, 90, 0, 0);
        // The search box; "SWORD" matches without regard to case.
        game.click(320, 36, 0, 0);
        game.type("SWORD");
        assertEquals("iron_sword diamond_sword", grid(game));
        // The search text stays when the tab changes, and it matches nothing in tab 1.
        game.click(207, 115, 0, 0);
        assertEquals("", grid(game));
        // Five backspaces remove "SWORD".
        for (int i = 0; i < 5; i++) game.key(GLFW_KEY_BACKSPACE);
        game.type("block.minecraft.c"); // the untranslated name of the chest, not part of any id
        assertEquals("chest", grid(game));
    }

    @Test
    void theWheelScrollsTheGridWithinItsLengthAndAClickPicksWhatIsShown() throws IOException {
        F34TestGame game = picker();
        // Three notches down, with the pointer over the grid.
        for (int i = 0; i < 3; i++) game.screen().mouseScrolled(320, 150, 0, -1);
        assertTrue(grid(game).startsWith("ender_eye compass"));
        // The first cell now shows ender_eye, so the click picks from the scrolled grid.
        game.click(235, 60, 0, 0);
        assertTrue(game.texts().contains("Icon: minecraft:ender_eye"));
    }
}
