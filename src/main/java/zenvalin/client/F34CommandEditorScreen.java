/*
 * Edits a working list of actions in a scrolling panel and hands it back to the parent screen only
 * when Apply is pressed; Cancel leaves the parent untouched. Each change to the list, the
 * selection or the scroll position updates the fields and then calls init(), which rebuilds the
 * widgets for the six visible rows from the current state. Command rows get a mode button, a text
 * box, and edit and delete buttons. Other action types get one wide button that cycles the type.
 * Rows are reordered by dragging the handle strip at the left, and one CommandSuggestions popup
 * follows the selected command box, drawn and clicked with a vertical offset.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class F34CommandEditorScreen extends Screen {
    private final F34EditSlotScreen parent;
    /**
     * Working list: each source entry is wrapped in a new ActionConfig built from it, and Apply
     * passes this list to the parent. It is never empty, because the constructor adds a "/"
     * command and delete refuses to remove the last entry.
     */
    private final List<F34Config.ActionConfig> actions = new ArrayList<>();
    /**
     * Keyed by absolute action index, and filled only for command rows that are currently visible.
     * init clears and refills it, so a missing key means that row is off screen or is not a
     * command.
     */
    private final Map<Integer, EditBox> commandBoxes = new HashMap<>();

    private int selectedIndex;
    /**
     * Index of the action shown in the top row, kept within 0..max(0, size - VISIBLE_ROWS).
     */
    private int firstVisible;
    /**
     * One-shot flag: init consumes it and focuses the selected row's box once the new widgets
     * exist.
     */
    private boolean focusSelected;
    private CommandSuggestions suggestions;
    /**
     * Vertical shift used when drawing the popup, and subtracted from the mouse Y before clicks
     * reach it, so drawing and hit testing line up.
     */
    private int suggestionsYOffset;
    /**
     * -1 means no drag is in progress. Otherwise it is the current index of the row being dragged,
     * which follows the row as it is moved.
     */
    private int draggedIndex = -1;
    private double dragMouseY;
    /**
     * False until the first drag event, which then calls init so the dragged row's widgets are
     * hidden. A click on the handle with no movement therefore leaves them visible.
     */
    private boolean dragInitialized;
    /**
     * One-shot flag that stops the next init from snapping the view back to the selected row after
     * a wheel scroll.
     */
    private boolean preserveManualScroll;

    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final Identifier EDIT_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/edit.png");
    private static final Identifier DELETE_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/delete.png");

    private static final int PANEL_W = 560;
    private static final int PANEL_H = 300;
    /**
     * Equal to VISIBLE_ROWS * ROW_H (6 * 32 = 192), so the list area holds exactly six rows.
     */
    private static final int LIST_H = 192;
    private static final int ROW_H = 32;
    private static final int VISIBLE_ROWS = 6;

    public F34CommandEditorScreen(F34EditSlotScreen parent, List<F34Config.ActionConfig> source) {
        super(Component.translatable("gui.f34.commands_title"));
        this.parent = parent;
        for (F34Config.ActionConfig a : source) {
            actions.add(new F34Config.ActionConfig(a));
        }
        // Guarantees at least one row for the rest of the screen to index into.
        if (actions.isEmpty()) {
            actions.add(F34Config.ActionConfig.command("/"));
        }
    }


    private int panelX() {
        // Centres the panel, for example a width of 854 gives (854 - 560) / 2 = 147.
        return (width - PANEL_W) / 2;
    }


    private int panelY() {
        return (height - PANEL_H) / 2;
    }


    private int listX() {
        return panelX() + 20;
    }


    private int listY() {
        return panelY() + 38;
    }


    /**
     * Any mode other than "chain" or "repeat", including "impulse" or an unknown value, uses the
     * plain command block texture.
     */
    private Identifier modeIcon(String mode, boolean conditional) {
        String path = switch (mode) {
            case "chain" -> conditional ? "textures/block/chain_command_block_conditional.png" : "textures/block/chain_command_block_front.png";
            case "repeat" -> conditional ? "textures/block/repeating_command_block_conditional.png" : "textures/block/repeating_command_block_front.png";
            default -> conditional ? "textures/block/command_block_conditional.png" : "textures/block/command_block_front.png";
        };
        return Identifier.withDefaultNamespace(path);
    }


    /**
     * "command" always comes first, followed by the registry types in the order getTypes returns
     * them.
     */
    private List<String> actionTypeIds() {
        List<String> ids = new ArrayList<>();
        ids.add("command");
        for (F34ActionRegistry.ActionType type : F34ActionRegistry.getTypes()) ids.add(type.id());
        return ids;
    }


    private Component actionTypeName(String id) {
        if ("command".equals(id)) return Component.translatable("gui.f34.action.command");
        F34ActionRegistry.ActionType type = F34ActionRegistry.get(id);
        return type != null ? type.name() : Component.literal(id);
    }


    /**
     * indexOf gives -1 for an unknown type, so (-1 + 1 + n) % n = 0 resets it to "command". With
     * three types, index 2 gives (2 + 1 + 3) % 3 = 0 and wraps to the start. init must run
     * afterwards because command rows and other rows use different widgets.
     */
    private void cycleType(F34Config.ActionConfig action) {
        List<String> types = actionTypeIds();
        int i = types.indexOf(action.type);
        action.type = types.get((i + 1 + types.size()) % types.size());
        init();
    }


    /**
     * With 10 actions, firstVisible 0 and selectedIndex 7, the second check gives 7 - 6 + 1 = 2.
     * The final clamp keeps that within 0..4, and it also pulls the view back when the list has
     * shrunk after a delete.
     */
    private void ensureVisible() {
        if (selectedIndex < firstVisible) firstVisible = selectedIndex;
        if (selectedIndex >= firstVisible + VISIBLE_ROWS) firstVisible = selectedIndex - VISIBLE_ROWS + 1;
        firstVisible = Math.max(0, Math.min(firstVisible, Math.max(0, actions.size() - VISIBLE_ROWS)));
    }

    @Override
    protected void init() {
        super.init();
        // Every widget and the suggestion popup are rebuilt, because their lambdas capture row
        // indices that go stale after insert, delete or move.
        clearWidgets();
        commandBoxes.clear();
        suggestions = null;
        // A manual scroll keeps its position for this one rebuild only; every other rebuild
        // scrolls the selection into view.
        if (preserveManualScroll) {
            preserveManualScroll = false;
        } else {
            ensureVisible();
        }
        int px = panelX(), py = panelY(), lx = listX(), ly = listY();
        int end = Math.min(actions.size(), firstVisible + VISIBLE_ROWS);
        for (int i = firstVisible; i < end; i++) {
            F34Config.ActionConfig action = actions.get(i);
            // The +4 centres the 24-pixel widgets inside each 32-pixel row.
            int rowY = ly + (i - firstVisible) * ROW_H + 4;
            final int actionIndex = i;
            if ("command".equals(action.type)) {
                F34CommandModeButton mode = new F34CommandModeButton(lx + 18, rowY, 24, 24, Component.empty(),
                        modeIcon(action.commandMode, action.conditional), false, 16, 64, false, (button, shift) -> {
                    selectedIndex = actionIndex;
                    if (shift) {
                        action.conditional = !action.conditional;
                    } else {
                        action.commandMode = switch (action.commandMode) {
                            case "impulse" -> "chain";
                            case "chain" -> "repeat";
                            default -> "impulse";
                        };
                    }
                    init();
                });
                // The widgets of the dragged row are hidden because extractRenderState draws a
                // floating copy of that row under the cursor instead.
                mode.visible = actionIndex != draggedIndex;
                addRenderableWidget(mode);
                EditBox box = new EditBox(font, lx + 52, rowY + 2, 392, 20,
                        Component.translatable("gui.f34.command"));
                box.setMaxLength(32500);
                box.setBordered(false);
                box.setValue(action.value != null ? action.value : "/");
                // Each keystroke is written straight into the action. The popup is refreshed only
                // for the selected row, and a blank value or a bare "/" hides it instead of asking
                // for suggestions.
                box.setResponder(value -> {
                    action.value = value;
                    if (selectedIndex == actionIndex && suggestions != null) {
                        boolean shouldSuggest = value != null && !value.isBlank() && !"/".equals(value.trim());
                        suggestions.setAllowSuggestions(shouldSuggest);
                        if (shouldSuggest) {
                            suggestions.updateCommandInfo();
                        } else {
                            suggestions.hide();
                        }
                    }
                });
                commandBoxes.put(i, box);
                box.visible = actionIndex != draggedIndex;
                addRenderableWidget(box);
            } else {
                // For non-command types, one 426-pixel button spans the space of the mode button
                // and text box, and pressing it moves to the next type.
                addRenderableWidget(new F34CommandModeButton(lx + 18, rowY, 426, 24,
                        actionTypeName(action.type), ItemStack.EMPTY, (button, shift) -> cycleType(action)));
            }
            F34TextureIconButton edit = new F34TextureIconButton(lx + 452, rowY + 1, 22, 22, EDIT_ICON,
                    shift -> {
                        selectedIndex = actionIndex;
                        // Opens the popup and focuses this row's box. For a non-command row there
                        // is no box, so activateSuggestions just drops the popup.
                        activateSuggestions(actionIndex, true);
                    });
            edit.visible = actionIndex != draggedIndex;
            addRenderableWidget(edit);
            F34TextureIconButton delete = new F34TextureIconButton(lx + 482, rowY + 1, 22, 22, DELETE_ICON,
                    shift -> {
                        if (actions.size() > 1) {
                            actions.remove(actionIndex);
                            // The selection stays at the same index, or moves to the new last row:
                            // deleting index 2 of 3 gives min(2, 1) = 1.
                            selectedIndex = Math.max(0, Math.min(actionIndex, actions.size() - 1));
                            init();
                        }
                    });
            delete.active = actions.size() > 1;
            delete.visible = actionIndex != draggedIndex;
            addRenderableWidget(delete);
        }

        addRenderableWidget(new F34CustomButton(lx, py + 236, 160, 20,
            Component.translatable("gui.f34.add_command"), button -> {
                // Inserts just after the selection, capped at the list size, then flags the new
                // row so init focuses its box.
                int insert = Math.min(actions.size(), selectedIndex + 1);
                actions.add(insert, F34Config.ActionConfig.command("/"));
                selectedIndex = insert;
                focusSelected = true;
                ensureVisible();
                init();
            }));
        addRenderableWidget(new F34CustomButton(px + 165, py + PANEL_H - 32, 110, 20,
                Component.translatable("gui.f34.apply"), button -> {
            parent.setCommands(actions);
            minecraft.gui.setScreen(parent);
        }));
        addRenderableWidget(new F34CustomButton(px + 285, py + PANEL_H - 32, 110, 20,
                Component.translatable("gui.f34.cancel"), button -> minecraft.gui.setScreen(parent)));
        // Runs after the row loop so that commandBoxes already holds the box for the newly
        // selected row.
        if (focusSelected) {
            activateSuggestions(selectedIndex, true);
        }
        focusSelected = false;
    }


    /**
     * Creates a fresh popup bound to the box at the given absolute index, or clears the popup when
     * that row has no visible box. With focus set, the box also takes focus with its cursor at the
     * end.
     */
    private void activateSuggestions(int index, boolean focus) {
        EditBox box = commandBoxes.get(index);
        if (box == null) {
            suggestions = null;
            return;
        }
        selectedIndex = index;
        suggestions = new CommandSuggestions(minecraft, this, box, font, true, true, 0, 7, false, 0xC0000000);
        boolean shouldSuggest = box.getValue() != null && !box.getValue().isBlank() && !"/".equals(box.getValue().trim());
        suggestions.setAllowSuggestions(shouldSuggest);
        suggestions.setAllowHiding(true);
        if (shouldSuggest) {
            suggestions.updateCommandInfo();
        } else {
            suggestions.hide();
        }
        // For a box at y = 200 the offset is 200 + 22 - 72 = 150.
        suggestionsYOffset = box.getY() + 22 - 72;
        if (focus) {
            setInitialFocus(box);
            box.moveCursorToEnd(false);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // The popup sees keys first, so its own navigation keys never reach the boxes or the Enter
        // handling.
        if (suggestions != null && suggestions.keyPressed(input)) {
            return true;
        }
        // Enter in a focused command box inserts a new "/" line after it. The new line keeps the
        // mode of the line above but starts with conditional and continuation off. Only visible
        // boxes can be focused, so only their rows can trigger this.
        if (input.isConfirmation()) {
            for (Map.Entry<Integer, EditBox> entry : commandBoxes.entrySet()) {
                if (entry.getValue().isFocused()) {
                    int insert = entry.getKey() + 1;
                    F34Config.ActionConfig previous = actions.get(entry.getKey());
                    F34Config.ActionConfig line = F34Config.ActionConfig.command("/");
                    line.commandMode = previous.commandMode;
                    line.conditional = false;
                    line.continuation = false;
                    actions.add(insert, line);
                    selectedIndex = insert;
                    focusSelected = true;
                    ensureVisible();
                    init();
                    return true;
                }
            }
        }
        return super.keyPressed(input);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent mouse, boolean doubled) {
        int lx = listX(), ly = listY();
        // The drag handle is the 14-pixel strip at the left edge of the list. A press at ly + 70
        // with firstVisible 3 picks row 3 + 70 / 32 = 5. Widgets are not rebuilt until the first
        // drag event.
        if (mouse.button() == 0 && mouse.x() >= lx && mouse.x() < lx + 14
                && mouse.y() >= ly && mouse.y() < ly + LIST_H) {
            int row = firstVisible + (int) ((mouse.y() - ly) / ROW_H);
            if (row >= 0 && row < actions.size()) {
                draggedIndex = row;
                selectedIndex = row;
                dragMouseY = mouse.y();
                dragInitialized = false;
                return true;
            }
        }
        if (suggestions != null) {
            MouseButtonEvent adjusted = new MouseButtonEvent(mouse.x(), mouse.y() - suggestionsYOffset,
                    mouse.buttonInfo());
            if (suggestions.mouseClicked(adjusted)) {
                return true;
            }
        }
        // After normal click handling, whichever command box ends up focused gets a new popup
        // without moving its cursor. If none is focused, every box is unfocused and the popup is
        // dropped.
        boolean result = super.mouseClicked(mouse, doubled);
        boolean found = false;
        for (Map.Entry<Integer, EditBox> entry : commandBoxes.entrySet()) {
            if (entry.getValue().isFocused()) {
                found = true;
                activateSuggestions(entry.getKey(), false);
                break;
            }
        }
        if (!found) {
            for (EditBox box : commandBoxes.values()) {
                box.setFocused(false);
            }
            if (suggestions != null) suggestions.hide();
            suggestions = null;
            setFocused(null);
        }
        return result;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent mouse, double dx, double dy) {
        // While the cursor is above or below the list, each drag event scrolls by one row, so
        // holding it there keeps moving the view. The target row is clamped to the list, and the
        // int cast truncates toward zero, so a position slightly above the list maps to the top
        // visible row.
        if (mouse.button() == 0 && draggedIndex >= 0) {
            dragMouseY = mouse.y();
            if (!dragInitialized) {
                dragInitialized = true;
                init();
            }
            if (mouse.y() < listY() && firstVisible > 0) firstVisible--;
            if (mouse.y() >= listY() + LIST_H && firstVisible < Math.max(0, actions.size() - VISIBLE_ROWS)) firstVisible++;
            int row = firstVisible + (int) ((mouse.y() - listY()) / ROW_H);
            row = Math.max(0, Math.min(row, actions.size() - 1));
            if (row != draggedIndex) {
                // The entry is moved to the row under the cursor, keeping the others in order
                // even when one move passes several rows.
                actions.add(row, actions.remove(draggedIndex));
                draggedIndex = row;
                selectedIndex = row;
                init();
            }
            return true;
        }
        return super.mouseDragged(mouse, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent mouse) {
        // Ends the drag and rebuilds the widgets so the moved row's controls appear again at its
        // new index.
        if (mouse.button() == 0 && draggedIndex >= 0) {
            draggedIndex = -1;
            dragInitialized = false;
            init();
            return true;
        }
        return super.mouseReleased(mouse);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int lx = listX(), ly = listY();
        // The wheel over the list moves one row per event, down when scrollY is negative. The view
        // is clamped as in ensureVisible but is not tied to the selection.
        if (mouseX >= lx && mouseX < lx + 520 && mouseY >= ly && mouseY < ly + LIST_H) {
            int max = Math.max(0, actions.size() - VISIBLE_ROWS);
            firstVisible = Math.max(0, Math.min(max, firstVisible + (scrollY < 0 ? 1 : -1)));
            preserveManualScroll = true;
            init();
            return true;
        }
        if (suggestions != null && suggestions.mouseScrolled(scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int py = panelY(), lx = listX(), ly = listY();
        graphics.centeredText(font, title, width / 2, py + 13, 0xFFFFFFFF);
        // Row backgrounds are drawn before super draws the widgets, so they appear underneath. The
        // selected row gets a lighter fill and a white bar on its left edge, and each row gets
        // three grey lines as its drag handle.
        for (int offset = 0; offset < VISIBLE_ROWS; offset++) {
            int index = firstVisible + offset;
            if (index >= actions.size()) break;
            int y = ly + offset * ROW_H;
            F34Config.ActionConfig action = actions.get(index);
            graphics.fill(lx, y, lx + 520, y + ROW_H - 1, index == selectedIndex ? 0x35FFFFFF : 0x16000000);
            if (index == selectedIndex) graphics.fill(lx, y, lx + 2, y + ROW_H - 1, 0xFFFFFFFF);
            for (int line = 0; line < 3; line++) {
                graphics.fill(lx + 5, y + 11 + line * 4, lx + 12, y + 12 + line * 4, 0xFF888888);
            }
        }
        if (actions.size() > VISIBLE_ROWS) {
            // With 12 actions, thumbH is 192 * 6 / 12 = 96 and maxFirst is 6. At firstVisible 3,
            // thumbY is ly + 96 * 3 / 6 = ly + 48. The size check keeps maxFirst above zero.
            int thumbH = Math.max(12, LIST_H * VISIBLE_ROWS / actions.size());
            int maxFirst = actions.size() - VISIBLE_ROWS;
            int thumbY = ly + (LIST_H - thumbH) * firstVisible / maxFirst;
            graphics.fill(lx + 522, ly, lx + 525, ly + LIST_H, 0x40000000);
            graphics.fill(lx + 522, thumbY, lx + 525, thumbY + thumbH, 0xFFFFFFFF);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Drawn after the widgets so the floating row sits on top. It is centred on the cursor and
        // clamped to stay inside the list area.
        if (draggedIndex >= 0 && draggedIndex < actions.size()) {
            F34Config.ActionConfig action = actions.get(draggedIndex);
            int y = Math.max(ly, Math.min((int) dragMouseY - ROW_H / 2, ly + LIST_H - ROW_H));
            graphics.fill(lx, y, lx + 520, y + ROW_H - 1, 0xDD666666);
            for (int line = 0; line < 3; line++) {
                graphics.fill(lx + 5, y + 11 + line * 4, lx + 12, y + 12 + line * 4, 0xFFFFFFFF);
            }
            graphics.blit(RenderPipelines.GUI_TEXTURED, modeIcon(action.commandMode, action.conditional),
                    lx + 22, y + 8, 0.0F, 0.0F, 16, 16, 16, 16, 16, 64);
            String text = action.value != null ? action.value : "";
            // Text wider than 385 pixels is cut to 370 pixels and followed by "...".
            if (font.width(text) > 385) text = font.plainSubstrByWidth(text, 370) + "...";
            graphics.text(font, Component.literal(text), lx + 52, y + 12, 0xFFFFFFFF);
            graphics.blit(RenderPipelines.GUI_TEXTURED, EDIT_ICON, lx + 455, y + 8, 0.0F, 0.0F, 16, 16, 32, 32, 32, 32);
            graphics.blit(RenderPipelines.GUI_TEXTURED, DELETE_ICON, lx + 485, y + 8, 0.0F, 0.0F, 16, 16, 32, 32, 32, 32);
        }
        // Drawn last, translated by the same offset that mouseClicked subtracts.
        if (suggestions != null) {
            graphics.pose().pushMatrix();
            graphics.pose().translate(0, suggestionsYOffset);
            suggestions.extractRenderState(graphics, mouseX, mouseY - suggestionsYOffset);
            graphics.pose().popMatrix();
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(graphics);
        F34ConfigScreen.drawNineSlice(graphics, GUI_BG, panelX(), panelY(), PANEL_W, PANEL_H, 70, 40, 8);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
