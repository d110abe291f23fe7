/*
 * Lets the player edit a slot's action list on a working copy. It shows five rows at a time, each
 * with a delete button, plus an entry that opens the action type picker and Apply and Cancel
 * buttons. The constructor fills the copy from the source list, and the picker screen appends to
 * it through addActionType. Only Apply hands the copy to the parent via setSystemActions, so
 * Cancel drops every edit. Widgets are rebuilt by init after each scroll, delete or resize, while
 * extractRenderState draws the rows from the same firstVisible window.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class F34ActionEditorScreen extends Screen {
    private final F34EditSlotScreen parent;
    /**
     * Working list. Each entry is a new ActionConfig built from the matching source entry, and
     * nothing in this screen modifies the source list.
     */
    private final List<F34Config.ActionConfig> actions = new ArrayList<>();
    /**
     * Index of the top visible row, kept between 0 and size minus VISIBLE_ROWS, or at 0 when there
     * are five or fewer actions.
     */
    private int firstVisible;
    private static final int PANEL_W = 380, PANEL_H = 310, VISIBLE_ROWS = 5, ROW_H = 38;
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final Identifier DELETE_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/delete.png");

    public F34ActionEditorScreen(F34EditSlotScreen parent, List<F34Config.ActionConfig> source) {
        super(Component.translatable("gui.f34.actions_title"));
        this.parent = parent;
        for (F34Config.ActionConfig action : source) actions.add(new F34Config.ActionConfig(action));
    }

    private F34Config.ActionConfig create(String type) {
        F34Config.ActionConfig action = new F34Config.ActionConfig();
        action.type = type;
        action.value = "";
        return action;
    }

    // Appends a new action and scrolls so that it is visible.
    void addActionType(String type) { actions.add(create(type)); firstVisible = Math.max(0, actions.size() - VISIBLE_ROWS); }

    @Override
    protected void init() {
        // Widgets are cleared and recreated because each delete button captures a fixed list
        // index, which would point at the wrong row after any removal or scroll.
        super.init(); clearWidgets();
        int x = (width - PANEL_W) / 2, y = (height - PANEL_H) / 2;
        addRenderableWidget(new F34CustomButton(x + 25, y + 38, PANEL_W - 50, 22, Component.translatable("gui.f34.action.open_list"), b -> minecraft.gui.setScreen(new F34ActionTypeListScreen(this))));
        int end = Math.min(actions.size(), firstVisible + VISIBLE_ROWS);
        for (int i = firstVisible; i < end; i++) {
            int row = y + 70 + (i - firstVisible) * ROW_H, index = i;
            // Deleting shrinks the list and pulls firstVisible back into range. With 8 actions and
            // firstVisible 3, removing one leaves 7, so firstVisible becomes min(3, 2) = 2 and
            // five rows stay visible.
            addRenderableWidget(new F34TextureIconButton(x + PANEL_W - 51, row + 7, 24, 24, DELETE_ICON, b -> { actions.remove(index); firstVisible = Math.min(firstVisible, Math.max(0, actions.size() - VISIBLE_ROWS)); init(); }));
        }
        addRenderableWidget(new F34CustomButton(x + 70, y + 278, 110, 20, Component.translatable("gui.f34.apply"), b -> { parent.setSystemActions(actions); minecraft.gui.setScreen(parent); }));
        addRenderableWidget(new F34CustomButton(x + 200, y + 278, 110, 20, Component.translatable("gui.f34.cancel"), b -> minecraft.gui.setScreen(parent)));
    }

    @Override public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = (width - PANEL_W) / 2, y = (height - PANEL_H) / 2;
        graphics.centeredText(font, title, width / 2, y + 13, 0xFFFFFFFF);
        int end = Math.min(actions.size(), firstVisible + VISIBLE_ROWS);
        for (int i = firstVisible; i < end; i++) {
            int row = y + 70 + (i - firstVisible) * ROW_H;
            F34Config.ActionConfig action = actions.get(i);
            F34ActionRegistry.ActionType type = F34ActionRegistry.get(action.type);
            // An id no longer in the registry, such as one from an unloaded addon, is shown as its
            // raw id.
            Component name = type != null ? type.name() : Component.literal(action.type);
            graphics.fill(x + 25, row, x + PANEL_W - 25, row + ROW_H - 2, 0x20000000);
            // The name sits lower, at offset 15, when there is no addon badge. It moves up to
            // offset 6 to leave room for the icon and badge line at offsets 21 and 22.
            graphics.text(font, name, x + 34, row + (type != null && type.addonId() != null ? 6 : 15), 0xFFFFFFFF);
            if (type != null && type.addonId() != null) {
                F34AddonManager.LoadedAddon addon = F34AddonManager.findLoadedAddon(type.addonId());
                if (addon != null) {
                    graphics.blit(RenderPipelines.GUI_TEXTURED, addon.icon(), x + 34, row + 21, 0, 0, 9, 9, 32, 32, 32, 32);
                    graphics.text(font, Component.translatable("gui.f34.action.addon_badge", addon.name()), x + 46, row + 22, 0xFFAAAAAA);
                }
            }
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int max = Math.max(0, actions.size() - VISIBLE_ROWS);
        // Scrolling down (negative scrollY) moves one row forward and scrolling up moves one row
        // back, clamped to 0..max. init then rebinds the delete buttons to the new rows.
        firstVisible = Math.max(0, Math.min(max, firstVisible + (scrollY < 0 ? 1 : -1))); init(); return true;
    }

    @Override public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(graphics);
        int x = (width - PANEL_W) / 2, y = (height - PANEL_H) / 2;
        F34ConfigScreen.drawNineSlice(graphics, GUI_BG, x, y, PANEL_W, PANEL_H, 70, 40, 8);
    }

    @Override public boolean isPauseScreen() { return false; }
}
