/*
 * Lets the player review, toggle, delete and reorder a list of instance configurations, all kept
 * in a working list. After each change the working list is written back into
 * F34Config.instance.instances and saved. Before each edit the working list is snapshotted onto a
 * bounded undo stack; undo and redo restore those snapshots, save them, and rebuild the widgets
 * through init. A press on a row toggles its switch, uses its edit or delete control, or starts a
 * drag that reorders rows, and a short click on the already selected row opens its button editor.
 * updateInstanceButtons and beginChange let callers replace one instance's buttons while the undo
 * history stays intact.
 */
package zenvalin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class F34ConfigScreen extends Screen {

    private final Screen parent;
    /**
     * Working list used by every edit, draw and hit test; its order is the display order, and it
     * is written into F34Config after each change.
     */
    private final java.util.List<F34Config.InstanceConfig> instancesCopy = new java.util.ArrayList<>();

    /**
     * Index of the highlighted row; only the selected row shows and accepts its edit and delete
     * buttons.
     */
    private int selectedIndex = 0;
    /**
     * Pixels the list content is scrolled up, kept between 0 and the overflow of the rows past
     * listHeight.
     */
    private double scrollAmount = 0;

    /**
     * Per-instance switch position from 0 (off) to 1 (on), eased each frame toward the enabled
     * flag by drawAnimatedSwitch.
     */
    private final java.util.Map<F34Config.InstanceConfig, Float> switchAnimStates = new java.util.HashMap<>();
    private boolean isDraggingSlot = false;
    /**
     * Row being dragged, or -1 when none; the render loop skips it and draws it last under the
     * cursor.
     */
    private int draggedIndex = -1;
    /**
     * Sum of absolute vertical drag deltas; under 4 at release, the press counts as a click.
     */
    private double totalDragDistanceY = 0;
    /**
     * Distance from the row's top to the cursor at press, so the dragged row keeps its grab point.
     */
    private double dragOffsetY = 0;
    /**
     * Selection at the moment of the press, so a release can tell a click on an already selected
     * row from the click that selected it.
     */
    private int selectionBeforeClick = -1;

    /**
     * Snapshots of the working list with the newest at the head; captureChange keeps at most
     * HISTORY_LIMIT of them.
     */
    private final java.util.Deque<java.util.List<F34Config.InstanceConfig>> undoHistory = new java.util.ArrayDeque<>();
    private final java.util.Deque<java.util.List<F34Config.InstanceConfig>> redoHistory = new java.util.ArrayDeque<>();
    /**
     * Set by beginChange so the next updateInstanceButtons does not push a second snapshot for the
     * same edit.
     */
    private boolean captureAlreadyDone;
    /**
     * Makes a drag push one undo snapshot when it first moves a row, not one per row crossed.
     */
    private boolean dragHistoryCaptured;
    /**
     * Undo (0), redo (1) or none (-1) under the mouse, and the time that hover began, for the
     * tooltip fade.
     */
    private int hoveredHistoryButton = -1;
    private long historyTooltipStart;
    private static final int HISTORY_LIMIT = 40;

    private static final int LIST_W = 280;
    /**
     * Height of the visible list viewport, recomputed in init from the window height.
     */
    private int listHeight = 140;
    private static final int ROW_H = 26;
    private static final int LIST_Y = 70;

    /**
     * Texture ids under the f34 namespace; button_gui.png is also recognized by its path in
     * drawNineSlice for the fancy theme.
     */
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final Identifier DELETE_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/delete.png");
    private static final Identifier EDIT_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/edit.png");
    private static final Identifier BUTTON_TEXTURE = Identifier.fromNamespaceAndPath("f34", "textures/gui/button_gui.png");
    private static final Identifier UNDO_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/undo.png");
    private static final Identifier REDO_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/run_again.png");

    public F34ConfigScreen(Screen parent) {
        this(parent, 0);
    }

    /**
     * Builds the working list from new InstanceConfig objects and a new ButtonConfig per button
     * made from the saved ones, so edits here reach F34Config only when the list is written back.
     */
    public F34ConfigScreen(Screen parent, int initialIndex) {
        super(Component.translatable("gui.f34.instances_title"));
        this.parent = parent;
        this.selectedIndex = initialIndex;
        for (F34Config.InstanceConfig inst : F34Config.instance.instances) {
            F34Config.InstanceConfig copy = new F34Config.InstanceConfig(inst.name, inst.icon);
            copy.enabled = inst.enabled;
            copy.sourceAddonId = inst.sourceAddonId;
            copy.sourceInstanceId = inst.sourceInstanceId;
            for (F34Config.ButtonConfig cfg : inst.buttons) {
                copy.buttons.add(new F34Config.ButtonConfig(cfg));
            }
            this.instancesCopy.add(copy);
        }
        // An initialIndex past the end is pulled to the last row, or to 0 when there are no
        // instances.
        if (this.selectedIndex >= this.instancesCopy.size()) {
            this.selectedIndex = Math.max(0, this.instancesCopy.size() - 1);
        }
    }

    public java.util.List<F34Config.InstanceConfig> getInstancesCopy() {
        return instancesCopy;
    }

    /**
     * Replaces the buttons of one instance, then writes the working list into F34Config and saves;
     * an index out of range does nothing. The undo snapshot is taken here unless beginChange
     * already took one, in which case the flag is consumed, so it covers only this one update.
     */
    public void updateInstanceButtons(int index, java.util.List<F34Config.ButtonConfig> updatedButtons) {
        if (index >= 0 && index < instancesCopy.size()) {
            if (!captureAlreadyDone) {
                captureChange();
            } else {
                captureAlreadyDone = false;
            }
            instancesCopy.get(index).buttons.clear();
            instancesCopy.get(index).buttons.addAll(updatedButtons);

            // The config list receives the same InstanceConfig objects as the working list, not
            // copies.
            F34Config.instance.instances.clear();
            F34Config.instance.instances.addAll(instancesCopy);
            F34Config.save();
        }
    }

    /**
     * Snapshots the working list as it stands, so it must be called before the buttons are
     * changed; the following updateInstanceButtons then skips its own capture.
     */
    public void beginChange() {
        captureChange();
        captureAlreadyDone = true;
    }

    private void captureChange() {
        // Each new snapshot drops the oldest ones from the tail beyond 40, and any new edit clears
        // the redo stack.
        undoHistory.push(copyInstances(instancesCopy));
        while (undoHistory.size() > HISTORY_LIMIT) undoHistory.removeLast();
        redoHistory.clear();
    }

    /**
     * Builds new InstanceConfig objects with the same fields and a new ButtonConfig per button, so
     * a snapshot shares no instance objects or button lists with the list it came from.
     */
    private static java.util.List<F34Config.InstanceConfig> copyInstances(java.util.List<F34Config.InstanceConfig> source) {
        java.util.List<F34Config.InstanceConfig> copy = new java.util.ArrayList<>();
        for (F34Config.InstanceConfig original : source) {
            F34Config.InstanceConfig instance = new F34Config.InstanceConfig(original.name, original.icon);
            instance.enabled = original.enabled;
            instance.sourceAddonId = original.sourceAddonId;
            instance.sourceInstanceId = original.sourceInstanceId;
            for (F34Config.ButtonConfig button : original.buttons) {
                instance.buttons.add(new F34Config.ButtonConfig(button));
            }
            copy.add(instance);
        }
        return copy;
    }

    /**
     * Replaces the working list with a copy of the snapshot, so the stored snapshot is never
     * edited later. The selection is clamped: with 3 rows and selection 5 it becomes 2, and with
     * no rows min gives -1, which max raises to 0. init rebuilds the widgets so the undo and redo
     * buttons reflect the new stack sizes.
     */
    private void restore(java.util.List<F34Config.InstanceConfig> snapshot) {
        instancesCopy.clear();
        instancesCopy.addAll(copyInstances(snapshot));
        selectedIndex = Math.max(0, Math.min(selectedIndex, instancesCopy.size() - 1));
        F34Config.instance.instances.clear();
        // The config gets its own copies here, unlike the other saves, which hand over the working
        // list's objects.
        F34Config.instance.instances.addAll(copyInstances(instancesCopy));
        F34Config.save();
        init();
    }

    /**
     * The current state goes onto the redo stack before the undo snapshot is applied, so redo can
     * return to it; redo mirrors this the other way.
     */
    private void undo() {
        if (undoHistory.isEmpty()) return;
        redoHistory.push(copyInstances(instancesCopy));
        restore(undoHistory.pop());
    }

    private void redo() {
        if (redoHistory.isEmpty()) return;
        undoHistory.push(copyInstances(instancesCopy));
        restore(redoHistory.pop());
    }

    /**
     * Builds an ItemStack for drawing an icon, and air gives the empty stack. If reading the
     * holder's components throws, an empty component map is bound first so the stack can be built.
     * A missing item model is set to the item's registry id, and a missing item name to its
     * translated description. Any failure yields the empty stack rather than breaking the draw.
     */
    public static net.minecraft.world.item.ItemStack createVisualStack(net.minecraft.world.item.Item item) {
        if (item == net.minecraft.world.item.Items.AIR) return net.minecraft.world.item.ItemStack.EMPTY;
        try {
            net.minecraft.core.Holder.Reference<net.minecraft.world.item.Item> ref = item.builtInRegistryHolder();
            try {
                ref.components();
            } catch (IllegalStateException | NullPointerException ignored) {
                ref.bindComponents(net.minecraft.core.component.DataComponentMap.EMPTY);
            }
            net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(item);
            if (!stack.has(net.minecraft.core.component.DataComponents.ITEM_MODEL)) {
                Identifier itemId = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item);
                stack.set(net.minecraft.core.component.DataComponents.ITEM_MODEL, itemId);
            }
            if (!stack.has(net.minecraft.core.component.DataComponents.ITEM_NAME)) {
                stack.set(net.minecraft.core.component.DataComponents.ITEM_NAME, Component.translatable(item.getDescriptionId()));
            }
            return stack;
        } catch (Throwable t) {
            return net.minecraft.world.item.ItemStack.EMPTY;
        }
    }

    /**
     * Opens the per-instance button editor with this screen as its parent; out-of-range indexes
     * are ignored.
     */
    private void openInstanceEditorScreen(int index) {
        if (index >= 0 && index < instancesCopy.size()) {
            minecraft.gui.setScreen(new F34InstanceButtonsScreen(this, index));
        }
    }

    @Override
    protected void init() {
        super.init();
        this.clearWidgets();

        int bottomY = this.height - 22;

        // The rows below the list reach listY + listHeight + 52 (settings rows at +8 and +32, each
        // 20 high), so subtracting 56 leaves 4 pixels above the bottom buttons. With height 240,
        // bottomY is 218 and listHeight is 218 - 70 - 56 = 92; a shorter window still gets 52, and
        // a taller one stops at 140.
        listHeight = Mth.clamp(bottomY - LIST_Y - 56, 52, 140);
        // A delete, an undo or a taller window can shrink the overflow, so the scroll is kept in it.
        scrollAmount = Mth.clamp(scrollAmount, 0, Math.max(0, instancesCopy.size() * ROW_H - listHeight));
        F34CustomButton addBtn = new F34CustomButton(this.width / 2 - 150, bottomY, 90, 20, Component.translatable("gui.f34.add_instance"), btn -> {
            // Instances are capped at 24; the check is made here as well as in active, and the new
            // instance is passed with index -1 rather than a position in the list.
            if (instancesCopy.size() < 24) {
                minecraft.gui.setScreen(new F34EditInstanceScreen(this, -1, new F34Config.InstanceConfig("New Instance", "minecraft:stone")));
            }
        });
        addBtn.active = instancesCopy.size() < 24;
        this.addRenderableWidget(addBtn);

        F34CustomButton editBtn = new F34CustomButton(this.width / 2 - 50, bottomY, 90, 20, Component.translatable("gui.f34.edit_instance"), btn -> {
            openInstanceEditorScreen(selectedIndex);
        });
        // Edit turns inactive when the list is empty, since selectedIndex 0 is then out of range.
        editBtn.active = selectedIndex >= 0 && selectedIndex < instancesCopy.size();
        this.addRenderableWidget(editBtn);

        // Save writes the working list into the config, saves, and returns to the parent screen.
        this.addRenderableWidget(new F34CustomButton(this.width / 2 + 50, bottomY, 100, 20, Component.translatable("gui.f34.save"), btn -> {
            F34Config.instance.instances.clear();
            F34Config.instance.instances.addAll(instancesCopy);
            F34Config.save();
            minecraft.gui.setScreen(parent);
        }));

        int listX = this.width / 2 - LIST_W / 2;
        int listY = LIST_Y;
        // Undo sits at listX and redo 24 pixels to its right, both 20 by 20 at y 34;
        // renderHistoryTooltip hit-tests these same rectangles, so moving one means changing both.
        F34VanillaIconButton undoButton = new F34VanillaIconButton(listX, 34, 20, 20, Component.translatable("gui.f34.undo"), UNDO_ICON, 32, 32, 14, 14, btn -> undo());
        undoButton.active = !undoHistory.isEmpty();
        this.addRenderableWidget(undoButton);
        F34VanillaIconButton redoButton = new F34VanillaIconButton(listX + 24, 34, 20, 20, Component.translatable("gui.f34.redo"), REDO_ICON, 32, 32, 14, 14, btn -> redo());
        redoButton.active = !redoHistory.isEmpty();
        this.addRenderableWidget(redoButton);

        // Two half-width settings buttons share the row 8 pixels below the list, and the addons
        // button spans the full width 32 pixels below it; the pending-addon badge in
        // extractRenderState is placed against the addons button's right end.
        this.addRenderableWidget(new F34SwitcherSettingsButton(listX, listY + listHeight + 8, 135, 20, Component.translatable("gui.f34.switcher_settings"), Identifier.fromNamespaceAndPath("f34", "textures/gui/switcher_editing.png"), 90, 90, btn -> minecraft.gui.setScreen(new F34SwitcherLayoutScreen(this))));

        this.addRenderableWidget(new F34SwitcherSettingsButton(listX + 145, listY + listHeight + 8, 135, 20, Component.translatable("gui.f34.display_method_settings"), Identifier.fromNamespaceAndPath("f34", "textures/gui/display-method.png"), 30, 30, btn -> minecraft.gui.setScreen(new F34DisplayMethodScreen(this))));

        this.addRenderableWidget(new F34SwitcherSettingsButton(listX, listY + listHeight + 32, LIST_W, 20, Component.translatable("gui.f34.addons"), Identifier.fromNamespaceAndPath("f34", "textures/gui/add-on.png"), 40, 40, btn -> minecraft.gui.setScreen(new F34AddonsScreen(this))));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling is consumed only when the rows overflow the viewport, at 15 pixels per wheel
        // step and clamped to the overflow; otherwise the event goes to the default handler.
        int contentHeight = instancesCopy.size() * ROW_H;
        if (contentHeight > listHeight) {
            double scrollSpeed = 15;
            this.scrollAmount = Mth.clamp(this.scrollAmount - scrollY * scrollSpeed, 0, contentHeight - listHeight);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0) {
            int listX = this.width / 2 - LIST_W / 2;
            int listY = LIST_Y;

            if (event.x() >= listX && event.x() < listX + LIST_W && event.y() >= listY && event.y() < listY + listHeight) {
                // The row index is the press point in content coordinates divided by ROW_H. For
                // example, a press at y 100 with scroll 30 gives (100 - 70 + 30) / 26 = 2.
                int clickedIndex = (int) ((event.y() - listY + scrollAmount) / ROW_H);
                if (clickedIndex >= 0 && clickedIndex < instancesCopy.size()) {
                    int itemY = listY + clickedIndex * ROW_H - (int) scrollAmount;

                    // These offsets must match the ones used to draw the row: delete 22 pixels
                    // from the right edge, edit 22 left of delete, and the switch 30 left of edit.
                    int deleteX = listX + LIST_W - 22;
                    int editX = deleteX - 22;
                    int switchX = editX - 30;
                    int switchY = itemY + 7;

                    int deleteY = itemY + 4;
                    int editY = itemY + 4;

                    // The switch reacts on any row, selected or not. Turning one on first turns
                    // every instance off, so this one is the only enabled instance afterward;
                    // turning it off touches only this row.
                    if (event.x() >= switchX && event.x() < switchX + 24 && event.y() >= switchY && event.y() < switchY + 12) {
                        captureChange();
                        F34Config.InstanceConfig inst = instancesCopy.get(clickedIndex);
                        boolean targetState = !inst.enabled;
                        if (targetState) {
                            for (F34Config.InstanceConfig other : instancesCopy) {
                                other.enabled = false;
                            }
                            inst.enabled = true;
                        } else {
                            inst.enabled = false;
                        }

                        F34Config.instance.instances.clear();
                        F34Config.instance.instances.addAll(instancesCopy);
                        F34Config.save();

                        AbstractWidget.playButtonClickSound(this.minecraft.getSoundManager());
                        this.init();
                        return true;
                    }

                    // Edit and delete are drawn only on the selected row, so they are hit-tested
                    // only there; a press on those spots of another row falls through to selection
                    // and drag.
                    if (clickedIndex == selectedIndex) {
                        if (event.x() >= editX && event.x() < editX + 18 && event.y() >= editY && event.y() < editY + 18) {
                            minecraft.gui.setScreen(new F34EditInstanceScreen(this, clickedIndex, instancesCopy.get(clickedIndex)));
                            return true;
                        }
                        if (event.x() >= deleteX && event.x() < deleteX + 18 && event.y() >= deleteY && event.y() < deleteY + 18) {
                            captureChange();
                            instancesCopy.remove(clickedIndex);
                            // Selection moves to the row above the removed one; removing row 0
                            // keeps it at 0, and init then disables the edit button once no rows
                            // remain.
                            selectedIndex = Math.max(0, selectedIndex - 1);
                            F34Config.instance.instances.clear();
                            F34Config.instance.instances.addAll(instancesCopy);
                            F34Config.save();
                            this.init();
                            return true;
                        }
                    }

                    // Any other press on a row starts a possible drag; mouseReleased decides
                    // whether it ends as a click.
                    this.isDraggingSlot = true;
                    this.draggedIndex = clickedIndex;
                    this.dragOffsetY = event.y() - itemY;
                    this.totalDragDistanceY = 0;
                    this.selectionBeforeClick = selectedIndex;
                    dragHistoryCaptured = false;

                    // init runs only when the selection changes, so the edit button's state
                    // follows it.
                    if (clickedIndex != selectedIndex) {
                        selectedIndex = clickedIndex;
                        this.init();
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
            // Only vertical movement counts toward the click threshold.
            totalDragDistanceY += Math.abs(dragY);
            int listY = LIST_Y;
            int targetIndex = (int) ((event.y() - listY + scrollAmount) / ROW_H);
            // The cursor's row is clamped to the list, so dragging above or below it moves the row
            // to the first or last place.
            targetIndex = Mth.clamp(targetIndex, 0, instancesCopy.size() - 1);

            if (targetIndex != draggedIndex) {
                if (!dragHistoryCaptured) {
                    captureChange();
                    dragHistoryCaptured = true;
                }
                // The row is taken out and put back at the target, so the others keep their order
                // even when one move passes several rows. The dragged index follows the row, so a
                // long drag keeps moving the same instance.
                instancesCopy.add(targetIndex, instancesCopy.remove(draggedIndex));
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
            // The config is saved once on release rather than for every row crossed during the
            // drag.
            int prevDragged = draggedIndex;
            isDraggingSlot = false;
            draggedIndex = -1;

            F34Config.instance.instances.clear();
            F34Config.instance.instances.addAll(instancesCopy);
            F34Config.save();

            int listX = this.width / 2 - LIST_W / 2;
            int listY = LIST_Y;
            // A release counts as a click when the drag moved under 4 pixels and ends inside the
            // viewport. The editor opens only if the row under the cursor is the selected one, the
            // pressed one, and was already selected before the press. For example, with row 2
            // selected a click on row 2 opens it, while with row 0 selected a click on row 2 only
            // selects it.
            if (totalDragDistanceY < 4.0 && event.x() >= listX && event.x() < listX + LIST_W && event.y() >= listY && event.y() < listY + listHeight) {
                int clickedIndex = (int) ((event.y() - listY + scrollAmount) / ROW_H);
                if (clickedIndex == selectedIndex && clickedIndex == prevDragged && clickedIndex == selectionBeforeClick) {
                    openInstanceEditorScreen(clickedIndex);
                }
            }
            // init refreshes widget states, including undo after a drag that pushed a snapshot.
            this.init();
            return true;
        }
        return super.mouseReleased(event);
    }

    /**
     * Turns an icon id into an item stack. Null, empty, unparsable and unknown ids, and ids that
     * resolve to air, give the empty stack, and exceptions during lookup are swallowed.
     */
    private net.minecraft.world.item.ItemStack getIconStack(String iconId) {
        if (iconId == null || iconId.isEmpty()) return net.minecraft.world.item.ItemStack.EMPTY;
        try {
            Identifier id = Identifier.tryParse(iconId);
            if (id != null) {
                net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(id).map(net.minecraft.core.Holder::value).orElse(net.minecraft.world.item.Items.AIR);
                if (item != net.minecraft.world.item.Items.AIR) {
                    return createVisualStack(item);
                }
            }
        } catch (Exception ignored) {}
        return net.minecraft.world.item.ItemStack.EMPTY;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {

        int listX = this.width / 2 - LIST_W / 2;
        int listY = LIST_Y;

        graphics.centeredText(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);

        // The panel extends 8 pixels past the list viewport on each side.
        drawNineSlice(graphics, GUI_BG, listX - 8, listY - 8, LIST_W + 16, listHeight + 16, 70, 40, 8);

        // Rows are clipped to the viewport, so a partly scrolled row is cut at the edges.
        graphics.enableScissor(listX, listY, listX + LIST_W, listY + listHeight);

        for (int i = 0; i < instancesCopy.size(); i++) {
            // The dragged row is skipped here and drawn after the loop, so it sits above the
            // others.
            if (i == draggedIndex) continue;
            int itemY = listY + i * ROW_H - (int) scrollAmount;
            boolean isSelected = i == selectedIndex;
            // Hover also requires the mouse inside the viewport, so the clipped part of an edge
            // row does not highlight.
            boolean isHovered = mouseX >= listX && mouseX < listX + LIST_W && mouseY >= itemY && mouseY < itemY + ROW_H && mouseY >= listY && mouseY < listY + listHeight;

            // Row background alpha rises from plain (0x20) through hovered (0x40) to selected
            // (0x60), and selection wins over hover.
            int bgColor = 0x20FFFFFF;
            if (isSelected) bgColor = 0x60FFFFFF;
            else if (isHovered) bgColor = 0x40FFFFFF;

            if (F34LabyCompat.isFancyTheme()) F34FancyRenderer.row(graphics, listX, itemY + 1, LIST_W, ROW_H - 2, bgColor);
            else graphics.fill(listX, itemY, listX + LIST_W, itemY + ROW_H, bgColor);
            if (isSelected) {
                if (F34LabyCompat.isFancyTheme()) graphics.fill(listX + 2, itemY + 5, listX + 4, itemY + ROW_H - 5, 0xFFFFFFFF);
                else graphics.fill(listX, itemY, listX + 2, itemY + ROW_H, 0xFFFFFFFF);
            }

            F34Config.InstanceConfig inst = instancesCopy.get(i);
            String iconPath = inst.icon;
            // Icons ending in .png are loaded as textures and drawn at 16 by 16, with a gray
            // square when loading gives no texture; any other value is treated as an item id.
            if (iconPath != null && iconPath.toLowerCase().endsWith(".png")) {
                Identifier customTex = F34DynamicTextures.getOrCreateTexture(iconPath);
                if (customTex != null) {
                    graphics.blit(RenderPipelines.GUI_TEXTURED, customTex, listX + 5, itemY + 5, 0, 0, 16, 16, 16, 16);
                } else {
                    graphics.fill(listX + 5, itemY + 5, listX + 21, itemY + 21, 0xFF555555);
                }
            } else {
                net.minecraft.world.item.ItemStack instIcon = getIconStack(iconPath);
                if (!instIcon.isEmpty()) {
                    graphics.item(instIcon, listX + 5, itemY + 5);
                }
            }

            graphics.text(this.font, Component.literal(inst.name), listX + 25, itemY + 3, 0xFFFFFFFF);
            
            renderInstanceDetails(graphics, inst, listX + 25, itemY + 14);

            // Same layout as the hit test in mouseClicked; keep the offsets in step.
            int deleteX = listX + LIST_W - 22;
            int editX = deleteX - 22;
            int switchX = editX - 30;
            int switchY = itemY + 7;

            drawAnimatedSwitch(graphics, inst, switchX, switchY);

            if (isSelected) {
                int deleteY = itemY + 4;
                int editY = itemY + 4;

                boolean isDeleteHovered = mouseX >= deleteX && mouseX < deleteX + 18 && mouseY >= deleteY && mouseY < deleteY + 18 && mouseY >= listY && mouseY < listY + listHeight;
                boolean isEditHovered = mouseX >= editX && mouseX < editX + 18 && mouseY >= editY && mouseY < editY + 18 && mouseY >= listY && mouseY < listY + listHeight;

                if (F34LabyCompat.isFancyTheme()) F34FancyRenderer.button(graphics, editX, editY, 18, 18, isEditHovered, true);
                else drawNineSlice(graphics, BUTTON_TEXTURE, editX, editY, 18, 18, 32, 32, 6);
                if (isEditHovered && !F34LabyCompat.isFancyTheme()) graphics.fill(editX + 1, editY + 1, editX + 17, editY + 17, 0x15FFFFFF);
                graphics.blit(RenderPipelines.GUI_TEXTURED, EDIT_ICON, editX + 3, editY + 3, 0, 0, 12, 12, 32, 32, 32, 32);

                if (F34LabyCompat.isFancyTheme()) F34FancyRenderer.button(graphics, deleteX, deleteY, 18, 18, isDeleteHovered, true);
                else drawNineSlice(graphics, BUTTON_TEXTURE, deleteX, deleteY, 18, 18, 32, 32, 6);
                if (isDeleteHovered && !F34LabyCompat.isFancyTheme()) graphics.fill(deleteX + 1, deleteY + 1, deleteX + 17, deleteY + 17, 0x15FFFFFF);
                graphics.blit(RenderPipelines.GUI_TEXTURED, DELETE_ICON, deleteX + 3, deleteY + 3, 0, 0, 12, 12, 32, 32, 32, 32);
            }
        }

        // The dragged row follows the cursor at the grab offset it had at press, with a stronger
        // background and a white outline.
        if (draggedIndex >= 0 && draggedIndex < instancesCopy.size()) {
            int itemY = mouseY - (int) dragOffsetY;
            // Its top is held between one row above the viewport and the viewport's bottom edge,
            // so at the extremes it sits just outside the visible area.
            itemY = Mth.clamp(itemY, listY - ROW_H, listY + listHeight);
            boolean isSelected = (draggedIndex == selectedIndex);
            int bgColor = 0x80FFFFFF;
            if (F34LabyCompat.isFancyTheme()) F34FancyRenderer.row(graphics, listX, itemY + 1, LIST_W, ROW_H - 2, bgColor);
            else graphics.fill(listX, itemY, listX + LIST_W, itemY + ROW_H, bgColor);

            graphics.fill(listX, itemY, listX + LIST_W, itemY + 1, 0xFFFFFFFF);
            graphics.fill(listX, itemY + ROW_H - 1, listX + LIST_W, itemY + ROW_H, 0xFFFFFFFF);
            graphics.fill(listX, itemY, listX + 1, itemY + ROW_H, 0xFFFFFFFF);
            graphics.fill(listX + LIST_W - 1, itemY, listX + LIST_W, itemY + ROW_H, 0xFFFFFFFF);
            
            F34Config.InstanceConfig inst = instancesCopy.get(draggedIndex);
            String iconPath = inst.icon;
            if (iconPath != null && iconPath.toLowerCase().endsWith(".png")) {
                Identifier customTex = F34DynamicTextures.getOrCreateTexture(iconPath);
                if (customTex != null) {
                    graphics.blit(RenderPipelines.GUI_TEXTURED, customTex, listX + 5, itemY + 5, 0, 0, 16, 16, 16, 16);
                } else {
                    graphics.fill(listX + 5, itemY + 5, listX + 21, itemY + 21, 0xFF555555);
                }
            } else {
                net.minecraft.world.item.ItemStack instIcon = getIconStack(iconPath);
                if (!instIcon.isEmpty()) {
                    graphics.item(instIcon, listX + 5, itemY + 5);
                }
            }
            
            graphics.text(this.font, Component.literal(inst.name), listX + 25, itemY + 3, 0xFFFFFFFF);
            
            renderInstanceDetails(graphics, inst, listX + 25, itemY + 14);
            
            int deleteX = listX + LIST_W - 22;
            int editX = deleteX - 22;
            int switchX = editX - 30;
            int switchY = itemY + 7;
            
            drawAnimatedSwitch(graphics, inst, switchX, switchY);
            if (isSelected) {
                int deleteY = itemY + 4;
                int editY = itemY + 4;
                
                // Edit and delete on the dragged row are drawn without hover highlight.
                if (F34LabyCompat.isFancyTheme()) F34FancyRenderer.button(graphics, editX, editY, 18, 18, false, true);
                else drawNineSlice(graphics, BUTTON_TEXTURE, editX, editY, 18, 18, 32, 32, 6);
                graphics.blit(RenderPipelines.GUI_TEXTURED, EDIT_ICON, editX + 3, editY + 3, 0, 0, 12, 12, 32, 32, 32, 32);
                
                if (F34LabyCompat.isFancyTheme()) F34FancyRenderer.button(graphics, deleteX, deleteY, 18, 18, false, true);
                else drawNineSlice(graphics, BUTTON_TEXTURE, deleteX, deleteY, 18, 18, 32, 32, 6);
                graphics.blit(RenderPipelines.GUI_TEXTURED, DELETE_ICON, deleteX + 3, deleteY + 3, 0, 0, 12, 12, 32, 32, 32, 32);
            }
        }

        graphics.disableScissor();

        int contentHeight = instancesCopy.size() * ROW_H;
        if (contentHeight > listHeight) {
            int scrollbarX = listX + LIST_W + 6;
            int scrollbarY = listY;
            int scrollbarHeight = listHeight;
            // Thumb height is the visible share of the content. For example, listHeight 140 and 8
            // rows (208 pixels) give 140 / 208 * 140 = 94; maxScroll is then 68, so at scroll 34
            // the thumb sits (34 / 68) * (140 - 94) = 23 pixels down.
            int barHeight = (int) (((double) listHeight / contentHeight) * listHeight);
            int maxScroll = contentHeight - listHeight;
            int barY = scrollbarY + (int) ((scrollAmount / maxScroll) * (listHeight - barHeight));

            graphics.fill(scrollbarX, scrollbarY, scrollbarX + 4, scrollbarY + scrollbarHeight, 0x40FFFFFF);
            graphics.fill(scrollbarX, barY, scrollbarX + 4, barY + barHeight, 0xFFFFFFFF);
        }

        // Widgets are drawn after the list, then the history tooltip, then the badge, so each
        // later layer appears on top.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        renderHistoryTooltip(graphics, mouseX, mouseY);

        // A badge for pending addons is drawn on the addons button; counts over 5 share one
        // sprite, and smaller counts use a sprite named by the number.
        if (F34AddonManager.pendingCount() > 0) {
            int count = F34AddonManager.pendingCount();
            Identifier notification = Identifier.withDefaultNamespace(count > 5 ? "notification/more" : "notification/" + count);
            int iconX = width / 2 - LIST_W / 2 + LIST_W - 13;
            int iconY = LIST_Y + listHeight + 33;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, notification, iconX, iconY, 8, 8);
        }
    }

    /**
     * Fades and slides in the label of the hovered undo or redo button, to the right of the two
     * buttons.
     */
    private void renderHistoryTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int listX = width / 2 - LIST_W / 2;
        int hovered = mouseY >= 34 && mouseY < 54
                ? (mouseX >= listX && mouseX < listX + 20 ? 0 : mouseX >= listX + 24 && mouseX < listX + 44 ? 1 : -1) : -1;
        long now = System.currentTimeMillis();
        // Changing the hovered button, including leaving both, restarts the fade timer.
        if (hovered != hoveredHistoryButton) { hoveredHistoryButton = hovered; historyTooltipStart = now; }
        if (hovered < 0) return;
        float progress = Mth.clamp((now - historyTooltipStart) / 220f, 0f, 1f);
        // The fade is an ease-out over 220 ms: linear progress p becomes 1 - (1 - p)^2, so at 110
        // ms a p of 0.5 gives 0.75.
        progress = 1f - (1f - progress) * (1f - progress);
        Component text = Component.translatable(hovered == 0 ? "gui.f34.undo" : "gui.f34.redo");
        // Alpha runs from 4 up to 255 and goes into the top byte of the white text color.
        int alpha = Math.max(4, Math.round(progress * 255f));
        int x = listX + 52;
        // The text starts 7 pixels higher, at y 36, and settles at y 43 as progress reaches 1.
        int y = Math.round(43 - (1f - progress) * 7);
        graphics.text(this.font, text, x, y, (alpha << 24) | 0xFFFFFF);
    }

    /**
     * Stretches a texture over a rectangle while keeping its border-sized corners unscaled. In the
     * fancy theme the texture is not drawn at all: button_gui.png becomes a fancy button, other
     * textures become a fancy panel when under 120 wide or under 80 tall, and larger areas get
     * nothing from here.
     */
    public static void drawNineSlice(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int width, int height, int texW, int texH, int border) {
        if (F34LabyCompat.isFancyTheme()) {
            String path = texture.getPath();
            boolean button = path.endsWith("button_gui.png");
            if (button) F34FancyRenderer.button(graphics, x, y, width, height, false, true);
            else if (width < 120 || height < 80) F34FancyRenderer.panel(graphics, x, y, width, height);
            return;
        }
        // The four corners are copied at border size, each from the matching corner of the
        // texture.
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0, 0, border, border, border, border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + width - border, y, texW - border, 0, border, border, border, border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y + height - border, 0, texH - border, border, border, border, border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + width - border, y + height - border, texW - border, texH - border, border, border, border, border, texW, texH);
        // Edges and center stretch the inner strip of the texture. For example, an 18 by 18 button
        // with border 6 on a 32 by 32 texture squeezes a 20-pixel strip into 6 pixels.
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + border, y, border, 0, width - 2 * border, border, texW - 2 * border, border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + border, y + height - border, border, texH - border, width - 2 * border, border, texW - 2 * border, border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y + border, 0, border, border, height - 2 * border, border, texH - 2 * border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + width - border, y + border, texW - border, border, border, height - 2 * border, border, texH - 2 * border, texW, texH);
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + border, y + border, border, border, width - 2 * border, height - 2 * border, texW - 2 * border, texH - 2 * border, texW, texH);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(graphics);
    }

    private void drawAnimatedSwitch(GuiGraphicsExtractor graphics, F34Config.InstanceConfig inst, int switchX, int switchY) {
        float target = inst.enabled ? 1.0f : 0.0f;
        // A new instance starts at its current state, so its switch shows without animating on the
        // first draw.
        float current = switchAnimStates.computeIfAbsent(inst, k -> inst.enabled ? 1.0f : 0.0f);
        // Each frame closes a quarter of the remaining gap, so from 0 toward 1 it goes 0.25,
        // 0.4375, 0.578. It snaps to the target once within 0.01, which ends the motion.
        current += (target - current) * 0.25f;
        if (Math.abs(current - target) < 0.01f) current = target;
        switchAnimStates.put(inst, current);
        // The track blends from gray (80, 80, 80) when off to green (46, 125, 50) when on; the
        // knob goes from light gray 208 to white and slides 12 pixels right.
        int r = (int) (80 + (46 - 80) * current);
        int g = (int) (80 + (125 - 80) * current);
        int b = (int) (80 + (50 - 80) * current);
        int trackColor = 0xFF000000 | (r << 16) | (g << 8) | b;
        int kVal = (int) (208 + (255 - 208) * current);
        int knobColor = 0xFF000000 | (kVal << 16) | (kVal << 8) | kVal;
        int knobOffset = (int) (12 * current);
        if (F34LabyCompat.isFancyTheme()) F34FancyRenderer.toggle(graphics, switchX, switchY, 24, 12, current, trackColor, knobColor);
        else {
            graphics.fill(switchX, switchY, switchX + 24, switchY + 12, trackColor);
            graphics.fill(switchX + 1 + knobOffset, switchY + 1, switchX + 11 + knobOffset, switchY + 11, knobColor);
            graphics.fill(switchX, switchY, switchX + 24, switchY + 1, 0xFF000000);
            graphics.fill(switchX, switchY + 11, switchX + 24, switchY + 12, 0xFF000000);
            graphics.fill(switchX, switchY, switchX + 1, switchY + 12, 0xFF000000);
            graphics.fill(switchX + 23, switchY, switchX + 24, switchY + 12, 0xFF000000);
        }
    }

    private void renderInstanceDetails(GuiGraphicsExtractor graphics, F34Config.InstanceConfig inst, int x, int y) {
        // The details text is green for an enabled instance and gray otherwise.
        int color = inst.enabled ? 0xFF4CAF50 : 0xFFAAAAAA;
        F34AddonManager.LoadedAddon addon = F34AddonManager.findLoadedAddon(inst.sourceAddonId);
        // It is clipped to 170 by 10 pixels, so long text ends at listX + 195, before the switch
        // at listX + 206.
        graphics.enableScissor(x, y, x + 170, y + 10);

        // Without a loaded addon matching sourceAddonId, only the button count and the active
        // marker show.
        if (addon == null) {
            graphics.text(font, Component.literal(inst.buttons.size() + " buttons" + (inst.enabled ? " (Active)" : "")), x, y, color);
            graphics.disableScissor();
            return;
        }

        // The addon icon is drawn at 8 by 8 from its 32 by 32 source, and the text starts 10
        // pixels to its right.
        graphics.blit(RenderPipelines.GUI_TEXTURED, addon.icon(), x, y, 0, 0, 8, 8, 32, 32, 32, 32);
        Component details = Component.translatable("gui.f34.instance.addon_badge", addon.name())
                .append(Component.literal(" · " + inst.buttons.size() + " buttons" + (inst.enabled ? " (Active)" : "")));
        graphics.text(font, details, x + 10, y, color);
        graphics.disableScissor();
    }

}
