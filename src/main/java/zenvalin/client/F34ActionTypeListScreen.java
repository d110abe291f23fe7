/*
 * Lists every registered action type as clickable rows in a clipped, scrollable area. Clicking a
 * row adds that type to the parent editor and returns to it. Rendering and click handling share
 * the same geometry, a 190-pixel list starting 35 pixels below the panel top with 32-pixel rows
 * shifted by a pixel scroll offset, so the row drawn under the cursor is the one a click picks.
 * Cancel returns to the editor without adding anything.
 */
package zenvalin.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

final class F34ActionTypeListScreen extends Screen {
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final int W = 340, H = 270, LIST_H = 190, ROW_H = 32;
    /**
     * scroll is a pixel offset from the top of the list, kept between 0 and the overflow height.
     */
    private final F34ActionEditorScreen parent; private double scroll;
    F34ActionTypeListScreen(F34ActionEditorScreen parent) { super(Component.translatable("gui.f34.action.type_list")); this.parent = parent; }
    private int x() { return (width - W) / 2; } private int y() { return (height - H) / 2; }
    @Override protected void init() { addRenderableWidget(new F34CustomButton(width / 2 - 60, y() + 235, 120, 20, Component.translatable("gui.f34.cancel"), b -> minecraft.gui.setScreen(parent))); }
    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = x() + 20, y = y() + 35, w = W - 40; g.centeredText(font, title, width / 2, y() + 13, 0xFFFFFFFF);
        // Scissoring hides the parts of rows scrolled above or below the list area.
        g.enableScissor(x, y, x + w, y + LIST_H); int row = y - (int) scroll;
        for (F34ActionRegistry.ActionType type : F34ActionRegistry.getTypes()) {
            boolean hover = mouseX >= x && mouseX < x + w && mouseY >= row && mouseY < row + ROW_H;
            g.fill(x, row, x + w, row + ROW_H - 1, hover ? 0x45FFFFFF : 0x20000000);
            g.text(font, type.name(), x + 8, row + (type.addonId() == null ? 12 : 5), 0xFFFFFFFF);
            if (type.addonId() != null) { var addon = F34AddonManager.findLoadedAddon(type.addonId()); if (addon != null) { g.blit(RenderPipelines.GUI_TEXTURED, addon.icon(), x + 8, row + 19, 0, 0, 9, 9, 32, 32, 32, 32); g.text(font, Component.translatable("gui.f34.action.addon_badge", addon.name()), x + 20, row + 20, 0xFFAAAAAA); } }
            row += ROW_H;
        }
        g.disableScissor(); super.extractRenderState(g, mouseX, mouseY, partialTick);
    }
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int x = x() + 20, y = y() + 35, w = W - 40;
        if (event.button() == 0 && event.x() >= x && event.x() < x + w && event.y() >= y && event.y() < y + LIST_H) {
            // Converts the click to a row: a click 50 pixels below the list top with scroll 40
            // gives (50 + 40) / 32 = row 2.
            int index = (int) ((event.y() - y + scroll) / ROW_H); List<F34ActionRegistry.ActionType> types = F34ActionRegistry.getTypes();
            if (index >= 0 && index < types.size()) { parent.addActionType(types.get(index).id()); minecraft.gui.setScreen(parent); return true; }
        }
        return super.mouseClicked(event, doubleClick);
    }
    /**
     * Each scroll unit moves 16 pixels. With 10 types the content is 320 pixels high, so scroll
     * stops at 320 - 190 = 130, and at 0 when everything fits.
     */
    @Override public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { int max = Math.max(0, F34ActionRegistry.getTypes().size() * ROW_H - LIST_H); scroll = Mth.clamp(scroll - scrollY * 16, 0, max); return true; }
    @Override public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) { this.extractTransparentBackground(g); F34ConfigScreen.drawNineSlice(g, GUI_BG, x(), y(), W, H, 70, 40, 8); }
    @Override public boolean isPauseScreen() { return false; }
}
