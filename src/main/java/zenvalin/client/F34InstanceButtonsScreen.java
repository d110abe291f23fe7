/*
 * Edits the button list of one instance taken from the parent config screen. It works on
 * per-button copies, so the parent only sees changes when Apply passes the list to
 * `updateInstanceButtons`. Rows are 26 px high inside a 140 px scrolling window centred at y 55.
 * The mouse handlers and the renderer compute the same geometry independently, so any layout
 * change must be made in all of them. A press selects a row and starts a possible drag; dragging
 * reorders the rows; a short second click on the selected row, or its edit icon, opens the slot
 * editor. The slot editor reports back through `setIcon` or `applySlotChanges`, which rebuild the
 * widgets with `init`.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class F34InstanceButtonsScreen extends Screen {
    private final F34ConfigScreen parentScreen;
    private final int instanceIndex;
    private final String instanceName;
    /**
     * Each entry is built with the copying constructor. Edits, deletes and reorders made here stay
     * local until Apply.
     */
    private final List<F34Config.ButtonConfig> buttonsCopy = new ArrayList<>();
    private int selectedIndex = 0;
    private double scrollAmount = 0;

    /**
     * Drag state shared by the three mouse handlers. `draggedIndex` is -1 when no row is held.
     * `totalDragDistanceY` sums absolute vertical movement to tell a click from a drag.
     * `dragOffsetY` is where in the row the cursor grabbed it. `selectionBeforeClick` records the
     * selection as it was before the press.
     */
    private boolean isDraggingSlot = false;
    private int draggedIndex = -1;
    private double totalDragDistanceY = 0;
    private double dragOffsetY = 0;
    private int selectionBeforeClick = -1;

    private static final int LIST_W = 280;
    private static final int LIST_H = 140;
    private static final int ROW_H = 26;

    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final Identifier DELETE_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/delete.png");
    private static final Identifier EDIT_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/edit.png");
    private static final Identifier BUTTON_TEXTURE = Identifier.fromNamespaceAndPath("f34", "textures/gui/button_gui.png");

    public F34InstanceButtonsScreen(F34ConfigScreen parentScreen, int instanceIndex) {
        super(Component.translatable("gui.f34.edit_title"));
        this.parentScreen = parentScreen;
        this.instanceIndex = instanceIndex;

        F34Config.InstanceConfig inst = parentScreen.getInstancesCopy().get(instanceIndex);
        this.instanceName = inst.name;
        for (F34Config.ButtonConfig cfg : inst.buttons) {
            buttonsCopy.add(new F34Config.ButtonConfig(cfg));
        }

        // `selectedIndex` is still 0 here, so this only fires for an empty list, where
        // `Math.max(0, -1)` keeps it at 0.
        if (selectedIndex >= buttonsCopy.size()) {
            selectedIndex = Math.max(0, buttonsCopy.size() - 1);
        }
    }

    /**
     * Static pass-through to the parent screen's nine-slice drawing, so the renderer below can
     * call it unqualified.
     */
    public static void drawNineSlice(GuiGraphicsExtractor g, Identifier tex, int x, int y, int w, int h, int texW, int texH, int border) {
        F34ConfigScreen.drawNineSlice(g, tex, x, y, w, h, texW, texH, border);
    }

    /**
     * Out-of-range indexes are ignored. `init` rebuilds the widgets after the change.
     */
    public void setIcon(int index, String iconId) {
        if (index >= 0 && index < buttonsCopy.size()) {
            buttonsCopy.get(index).icon = iconId;
            init();
        }
    }

    public void applySlotChanges(int index, F34Config.ButtonConfig updatedConfig) {
        if (index >= 0 && index < buttonsCopy.size()) {
            // The updated config object replaces the entry outright rather than having its fields
            // copied in.
            buttonsCopy.set(index, updatedConfig);
            init();
        }
    }

    private void openEditScreen(int index) {
        if (index >= 0 && index < buttonsCopy.size()) {
            minecraft.gui.setScreen(new F34EditSlotScreen(this, index, buttonsCopy.get(index)));
        }
    }

    @Override
    protected void init() {
        super.init();
        // `init` is called again after selecting, deleting, releasing a drag and slot updates.
        // Clearing first stops the bottom buttons from being added once per call.
        clearWidgets();
        // A delete can shrink the overflow, so the scroll is kept in it.
        scrollAmount = Mth.clamp(scrollAmount, 0, Math.max(0, buttonsCopy.size() * ROW_H - LIST_H));
        int bottomY = height - 30;

        F34CustomButton addBtn = new F34CustomButton(width / 2 - 150, bottomY, 90, 20, Component.translatable("gui.f34.add"), b -> {
            // The list is capped at 24 buttons. The new entry is appended with defaults and
            // selected before its editor opens, so it is already in the copy while being edited.
            if (buttonsCopy.size() < 24) {
                F34Config.ButtonConfig newBtn = new F34Config.ButtonConfig("New Action", "minecraft:stone", "/");
                buttonsCopy.add(newBtn);
                selectedIndex = buttonsCopy.size() - 1;
                openEditScreen(selectedIndex);
            }
        });
        // Button states are computed when `init` runs. Because every list change reruns `init`,
        // they follow the current size and selection.
        addBtn.active = buttonsCopy.size() < 24;
        addRenderableWidget(addBtn);

        F34CustomButton editBtn = new F34CustomButton(width / 2 - 50, bottomY, 90, 20, Component.translatable("gui.f34.edit"), b -> {
            openEditScreen(selectedIndex);
        });
        // Only an empty list leaves `selectedIndex` (then 0) out of range, so only then is Edit
        // disabled.
        editBtn.active = selectedIndex >= 0 && selectedIndex < buttonsCopy.size();
        addRenderableWidget(editBtn);

        addRenderableWidget(new F34CustomButton(width / 2 + 50, bottomY, 100, 20, Component.translatable("gui.f34.apply"), b -> {
            // The parent receives this screen's working list itself.
            parentScreen.updateInstanceButtons(instanceIndex, buttonsCopy);
            minecraft.gui.setScreen(parentScreen);
        }));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double hAmount, double vAmount) {
        // Scrolling only applies when the rows overflow the window. For example, 6 rows give 156
        // px, allowing up to 16 px of scroll. Each wheel unit moves 15 px, and a positive
        // `vAmount` scrolls toward the top.
        int contentHeight = buttonsCopy.size() * ROW_H;
        if (contentHeight > LIST_H) {
            double scrollSpeed = 15.0;
            scrollAmount = Mth.clamp(this.scrollAmount - vAmount * scrollSpeed, 0, contentHeight - LIST_H);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, hAmount, vAmount);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0) {
            int listX = width / 2 - (LIST_W / 2);
            int listY = 55;

            if (event.x() >= listX && event.x() < listX + LIST_W && event.y() >= listY && event.y() < listY + LIST_H) {
                // Row under the cursor, including scroll. For example, y 100 with scroll 10 gives
                // (100 − 55 + 10) / 26 = 2.
                int clickedIndex = (int) ((event.y() - listY + scrollAmount) / ROW_H);
                if (clickedIndex >= 0 && clickedIndex < buttonsCopy.size()) {

                    // The edit and delete icons are only drawn on the selected row, so they are
                    // only hit-tested there. Their 18 px squares mirror the renderer: delete 22 px
                    // in from the right edge, edit 22 px further left, both 4 px below the row
                    // top.
                    if (clickedIndex == selectedIndex) {
                        int itemY = listY + (clickedIndex * ROW_H) - (int) scrollAmount;
                        int deleteX = listX + LIST_W - 22;
                        int editX = deleteX - 22;
                        int btnY = itemY + 4;

                        if (event.x() >= editX && event.x() < editX + 18 && event.y() >= btnY && event.y() < btnY + 18) {
                            openEditScreen(clickedIndex);
                            return true;
                        } else if (event.x() >= deleteX && event.x() < deleteX + 18 && event.y() >= btnY && event.y() < btnY + 18) {
                            buttonsCopy.remove(clickedIndex);
                            // Selection moves to the previous row. Deleting row 0 keeps index 0,
                            // which is now the following row, or a harmless 0 when the list
                            // becomes empty. `init` then pulls the scroll back inside the smaller
                            // overflow.
                            selectedIndex = Math.max(0, selectedIndex - 1);
                            init();
                            return true;
                        }
                    }

                    int itemY = listY + (clickedIndex * ROW_H) - (int) scrollAmount;
                    // Any press on a row, other than on its icons, starts a possible drag. The
                    // earlier selection is kept so the release can tell a first click from a
                    // second one.
                    this.isDraggingSlot = true;
                    this.draggedIndex = clickedIndex;
                    this.dragOffsetY = event.y() - itemY;
                    this.totalDragDistanceY = 0;
                    this.selectionBeforeClick = this.selectedIndex;

                    if (clickedIndex != selectedIndex) {
                        selectedIndex = clickedIndex;
                        // Rebuilding is only needed when the selection actually changed.
                        init();
                    }
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (event.button() == 0 && isDraggingSlot && draggedIndex != -1) {
            this.totalDragDistanceY += Math.abs(dragY);
            int listY = 55;
            // Target row under the cursor, clamped to 0 to size-1 so dragging above or below the
            // list pins the row at either end. The list cannot be empty here because a row is
            // being held.
            int targetIndex = (int) ((event.y() - listY + scrollAmount) / ROW_H);
            targetIndex = Mth.clamp(targetIndex, 0, buttonsCopy.size() - 1);

            if (targetIndex != draggedIndex) {
                // The dragged row is moved to the row under the cursor, so the order of the other
                // rows is kept even when one move passes several rows.
                buttonsCopy.add(targetIndex, buttonsCopy.remove(draggedIndex));
                // The selection and the held index follow the moved row, so later drag steps start
                // from its new position.
                selectedIndex = targetIndex;
                draggedIndex = targetIndex;
            }
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && isDraggingSlot) {
            // Saved before the reset, because the release check below compares against it.
            int prevDragged = draggedIndex;
            isDraggingSlot = false;
            draggedIndex = -1;

            int listX = width / 2 - (LIST_W / 2);
            int listY = 55;

            // A click without real dragging on the row that was already selected opens its editor
            if (totalDragDistanceY < 4.0 && event.x() >= listX && event.x() < listX + LIST_W && event.y() >= listY && event.y() < listY + LIST_H) {
                int clickedIndex = (int) ((event.y() - listY + scrollAmount) / ROW_H);
                // Opens the editor only when the release lands on the row that was pressed and
                // still selected, and that row was already selected before the press. A first
                // click therefore just selects, while a second click with under 4 px of summed
                // movement edits.
                if (clickedIndex == selectedIndex && clickedIndex == prevDragged && clickedIndex == selectionBeforeClick) {
                    openEditScreen(clickedIndex);
                }
            }
            init();
            return true;
        }
        return super.mouseReleased(event);
    }

    /**
     * Resolves an icon id to an item stack. Player-head ids are handled first. Other ids are
     * parsed as item identifiers, and anything unparsable, unknown, or mapping to air becomes an
     * empty stack. Exceptions are swallowed, so a bad id just shows no icon.
     */
    private ItemStack getIconStack(String id) {
        if (id == null || id.isEmpty()) {
            return ItemStack.EMPTY;
        }

        if (F34PlayerHeadUtil.isPlayerHead(id)) {
            return F34PlayerHeadUtil.createStack(id);
        }

        try {
            Identifier rl = Identifier.tryParse(id);
            if (rl != null) {
                // A missing registry entry maps to air, which the next check treats as no icon.
                Item item = BuiltInRegistries.ITEM.get(rl).map(Holder::value).orElse(Items.AIR);
                if (item != Items.AIR) {
                    return F34ConfigScreen.createVisualStack(item);
                }
            }
        } catch (Exception ignored) {
        }

        return ItemStack.EMPTY;
    }

    /**
     * Picks the drawing path by id kind, in this order: player heads (drawn as an item when 3D, or
     * as a 16 px 2D face), ids ending in ".png" in any case drawn as a 16×16 dynamic texture, and
     * everything else resolved through `getIconStack`.
     */
    private void renderButtonIcon(GuiGraphicsExtractor graphics, String iconId, int x, int y) {
        if (F34PlayerHeadUtil.isPlayerHead(iconId)) {
            if (F34PlayerHeadUtil.is3D(iconId)) {
                ItemStack stack = F34PlayerHeadUtil.createStack(iconId);
                if (!stack.isEmpty()) {
                    graphics.item(stack, x, y);
                }
            } else {
                F34PlayerHeadUtil.render2D(graphics, iconId, x, y, 16);
            }
        } else if (iconId != null && iconId.toLowerCase().endsWith(".png")) {
            Identifier tex = F34DynamicTextures.getOrCreateTexture(iconId);
            if (tex != null) {
                graphics.blit(RenderPipelines.GUI_TEXTURED, tex, x, y, 0, 0, 16, 16, 16, 16);
            }
        } else {
            ItemStack stack = getIconStack(iconId);
            if (!stack.isEmpty()) {
                graphics.item(stack, x, y);
            }
        }
    }

    /**
     * Text that fits is returned unchanged. Otherwise it is cut to `maxWidth` minus the width of
     * "..." and the dots are appended, so the result stays within `maxWidth` when the ellipsis
     * itself fits.
     */
    private String ellipsize(String text, int maxWidth) {
        if (text == null) {
            return "";
        }
        if (font.width(text) <= maxWidth) {
            return text;
        }

        String ellipsis = "...";
        int allowedWidth = Math.max(0, maxWidth - font.width(ellipsis));
        String truncated = font.plainSubstrByWidth(text, allowedWidth);
        return truncated + ellipsis;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        int listX = (width / 2) - (LIST_W / 2);
        int listY = 55;

        graphics.centeredText(font, Component.literal(instanceName + " - " + title.getString()), width / 2, 20, 0xFFFFFFFF);

        // The panel extends 8 px beyond the list window on every side.
        drawNineSlice(graphics, GUI_BG, listX - 8, listY - 8, LIST_W + 16, LIST_H + 16, 70, 40, 8);
        // The scissor clips rows that are scrolled partly outside the window. It is switched off
        // again before the scrollbar is drawn beside it.
        graphics.enableScissor(listX, listY, listX + LIST_W, listY + LIST_H);

        for (int i = 0; i < buttonsCopy.size(); i++) {
            // The held row is skipped here and drawn last at the cursor, so it appears above the
            // others.
            if (i == draggedIndex) {
                continue;
            }

            int itemY = listY + (i * ROW_H) - (int) scrollAmount;
            boolean isSelected = (i == selectedIndex);
            // Hover also requires the cursor to be inside the window, so rows hidden by the
            // scissor never highlight.
            boolean isHovered = mouseX >= listX && mouseX < listX + LIST_W && mouseY >= itemY && mouseY < itemY + ROW_H && mouseY >= listY && mouseY < listY + LIST_H;
            // The background alpha rises from plain to hovered to selected.
            int bgColor = 0x20FFFFFF;

            if (isSelected) {
                bgColor = 0x60FFFFFF;
            } else if (isHovered) {
                bgColor = 0x40FFFFFF;
            }

            graphics.fill(listX, itemY, listX + LIST_W, itemY + ROW_H, bgColor);
            if (isSelected) {
                graphics.fill(listX, itemY, listX + 2, itemY + ROW_H, 0xFFFFFFFF);
            }

            F34Config.ButtonConfig btn = buttonsCopy.get(i);
            renderButtonIcon(graphics, btn.icon, listX + 5, itemY + 5);

            graphics.text(font, Component.literal(btn.name), listX + 25, itemY + 3, 0xFFFFFFFF);
            // `LIST_W` − 74 = 206 px for the summary, leaving room for the 25 px text offset and
            // the two icons on the right.
            graphics.text(font, Component.literal(ellipsize(btn.getActionSummary(), LIST_W - 74)), listX + 25, itemY + 14, 0xFFAAAAAA);

            if (isSelected) {
                int deleteX = listX + LIST_W - 22;
                int editX = deleteX - 22;
                int btnY = itemY + 4;

                boolean isDeleteHovered = mouseX >= deleteX && mouseX < deleteX + 18 && mouseY >= btnY && mouseY < btnY + 18 && mouseY >= listY && mouseY < listY + LIST_H;
                boolean isEditHovered = mouseX >= editX && mouseX < editX + 18 && mouseY >= btnY && mouseY < btnY + 18 && mouseY >= listY && mouseY < listY + LIST_H;

                drawNineSlice(graphics, BUTTON_TEXTURE, editX, btnY, 18, 18, 32, 32, 6);
                if (isEditHovered) {
                    graphics.fill(editX + 1, btnY + 1, editX + 17, btnY + 17, 0x15FFFFFF);
                }
                graphics.blit(RenderPipelines.GUI_TEXTURED, EDIT_ICON, editX + 3, btnY + 3, 0, 0, 12, 12, 32, 32, 32, 32);

                drawNineSlice(graphics, BUTTON_TEXTURE, deleteX, btnY, 18, 18, 32, 32, 6);
                if (isDeleteHovered) {
                    graphics.fill(deleteX + 1, btnY + 1, deleteX + 17, btnY + 17, 0x15FFFFFF);
                }
                graphics.blit(RenderPipelines.GUI_TEXTURED, DELETE_ICON, deleteX + 3, btnY + 3, 0, 0, 12, 12, 32, 32, 32, 32);
            }
        }

        if (draggedIndex >= 0 && draggedIndex < buttonsCopy.size()) {
            // The held row follows the cursor at its grab offset. It is clamped between one row
            // above the window top and the window bottom, so at worst it sits just outside the
            // clipped area.
            int itemY = mouseY - (int) dragOffsetY;
            itemY = Mth.clamp(itemY, listY - ROW_H, listY + LIST_H);
            boolean isSelected = (draggedIndex == selectedIndex);
            int bgColor = 0x80FFFFFF;

            graphics.fill(listX, itemY, listX + LIST_W, itemY + ROW_H, bgColor);
            graphics.fill(listX, itemY, listX + LIST_W, itemY + 1, 0xFFFFFFFF);
            graphics.fill(listX, itemY + ROW_H - 1, listX + LIST_W, itemY + ROW_H, 0xFFFFFFFF);
            graphics.fill(listX, itemY, listX + 1, itemY + ROW_H, 0xFFFFFFFF);
            graphics.fill(listX + LIST_W - 1, itemY, listX + LIST_W, itemY + ROW_H, 0xFFFFFFFF);

            F34Config.ButtonConfig btn = buttonsCopy.get(draggedIndex);
            renderButtonIcon(graphics, btn.icon, listX + 5, itemY + 5);

            graphics.text(font, Component.literal(btn.name), listX + 25, itemY + 3, 0xFFFFFFFF);
            graphics.text(font, Component.literal(ellipsize(btn.getActionSummary(), LIST_W - 74)), listX + 25, itemY + 14, 0xFFAAAAAA);

            if (isSelected) {
                int deleteX = listX + LIST_W - 22;
                int editX = deleteX - 22;
                int btnY = itemY + 4;

                drawNineSlice(graphics, BUTTON_TEXTURE, editX, btnY, 18, 18, 32, 32, 6);
                graphics.blit(RenderPipelines.GUI_TEXTURED, EDIT_ICON, editX + 3, btnY + 3, 0, 0, 12, 12, 32, 32, 32, 32);

                drawNineSlice(graphics, BUTTON_TEXTURE, deleteX, btnY, 18, 18, 32, 32, 6);
                graphics.blit(RenderPipelines.GUI_TEXTURED, DELETE_ICON, deleteX + 3, btnY + 3, 0, 0, 12, 12, 32, 32, 32, 32);
            }
        }

        graphics.disableScissor();
        int contentHeight = buttonsCopy.size() * ROW_H;
        if (contentHeight > LIST_H) {
            int scrollbarX = listX + LIST_W + 6;
            int scrollbarY = listY;
            int scrollbarHeight = LIST_H;
            // Thumb size and position scale with the visible fraction. For example, 7 rows give
            // 182 px of content, a 107 px thumb and a 42 px maximum scroll; at scroll 21 the thumb
            // starts (21 / 42) × 33 = 16 px below 55. `maxScroll` is positive here because content
            // exceeds `LIST_H`, so the division is sound.
            int barHeight = (int) ((double) LIST_H / contentHeight * scrollbarHeight);
            int maxScroll = contentHeight - LIST_H;
            int barY = scrollbarY + (int) (scrollAmount / maxScroll * (scrollbarHeight - barHeight));

            graphics.fill(scrollbarX, scrollbarY, scrollbarX + 4, scrollbarY + scrollbarHeight, 0x40FFFFFF);
            graphics.fill(scrollbarX, barY, scrollbarX + 4, barY + barHeight, 0xFFFFFFFF);
        }

        // Widgets are drawn after the list so the bottom buttons appear on top.
        super.extractRenderState(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        // Only the dimmed backdrop is drawn here; the panel is drawn with the list in
        // `extractRenderState`.
        this.extractTransparentBackground(graphics);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
