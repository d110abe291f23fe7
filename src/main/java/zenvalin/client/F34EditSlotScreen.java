/*
 * Edits one button slot on a copy of its config and hands a fresh copy back to the parent button
 * screen on Apply. The copy's action list holds two kinds: entries of type "command" and all
 * others. The command editor and the action editor each receive one kind through the copy methods
 * and return it through the matching setter, which rebuilds the list and re-runs init.
 * updatePreview turns the icon into an item stack when it names a registered item or a 3D player
 * head. Textures and 2D heads are drawn directly in the render method instead.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class F34EditSlotScreen extends Screen {
    private final F34InstanceButtonsScreen parent;
    private final int slotIndex;
    /**
     * Working copy edited by this screen and its sub-editors.
     */
    private final F34Config.ButtonConfig configCopy;
    private ItemStack previewStack = ItemStack.EMPTY;
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final Identifier COMMAND_ICON = Identifier.withDefaultNamespace("textures/block/command_block_front.png");
    private static final Identifier COMMAND_LABY_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/command.png");
    private static final Identifier ACCESSIBILITY_ICON = Identifier.withDefaultNamespace("icon/accessibility");
    private static final int PANEL_W = 320;
    private static final int PANEL_H = 220;

    public F34EditSlotScreen(F34InstanceButtonsScreen parent, int slotIndex, F34Config.ButtonConfig config) {
        super(Component.translatable("gui.f34.edit_title"));
        this.parent = parent;
        this.slotIndex = slotIndex;
        // Legacy single-action data is migrated first. If that still leaves no actions, a lone "/"
        // command is added so the command editor always has an entry.
        this.configCopy = new F34Config.ButtonConfig(config);
        this.configCopy.migrateLegacyAction();
        if (configCopy.actions.isEmpty()) configCopy.actions.add(F34Config.ActionConfig.command("/"));
        updatePreview();
    }

    public void setIcon(String icon) {
        this.configCopy.icon = icon;
        updatePreview();
    }

    public int getSlotIndex() { return slotIndex; }
    public String getIconId() { return configCopy.icon; }
    /**
     * Returns new ActionConfig objects built from each command entry, so an editor changing them
     * does not touch the copy until setCommands runs.
     */
    public List<F34Config.ActionConfig> copyCommands() { List<F34Config.ActionConfig> result = new ArrayList<>(); for (var a : configCopy.actions) if ("command".equals(a.type)) result.add(new F34Config.ActionConfig(a)); return result; }
    public List<F34Config.ActionConfig> copySystemActions() { List<F34Config.ActionConfig> result = new ArrayList<>(); for (var a : configCopy.actions) if (!"command".equals(a.type)) result.add(new F34Config.ActionConfig(a)); return result; }
    /**
     * Rebuilds the list as the given commands followed by the existing non-command actions, then
     * re-runs init so the button counts refresh. For example, [system A, command B] with commands
     * [C] becomes [C, system A].
     */
    public void setCommands(List<F34Config.ActionConfig> commands) { var systems = copySystemActions(); configCopy.actions.clear(); for (var c : commands) configCopy.actions.add(new F34Config.ActionConfig(c)); configCopy.actions.addAll(systems); init(); }
    /**
     * Keeps the current commands in front and appends copies of the given system actions, so
     * commands precede other actions after either setter.
     */
    public void setSystemActions(List<F34Config.ActionConfig> systems) { var commands = copyCommands(); configCopy.actions.clear(); configCopy.actions.addAll(commands); for (var s : systems) configCopy.actions.add(new F34Config.ActionConfig(s)); init(); }

    private void updatePreview() {
        this.previewStack = ItemStack.EMPTY;
        // A player-head icon gets an item stack only in 3D form; 2D heads keep an empty preview
        // and are drawn in extractRenderState.
        if (F34PlayerHeadUtil.isPlayerHead(configCopy.icon)) { if (F34PlayerHeadUtil.is3D(configCopy.icon)) this.previewStack = F34PlayerHeadUtil.createStack(configCopy.icon); return; }
        // Null, empty and .png icons (case ignored) end with no preview.
        if (configCopy.icon == null || configCopy.icon.isEmpty() || configCopy.icon.toLowerCase().endsWith(".png")) return;
        Identifier location = Identifier.tryParse(configCopy.icon);
        if (location == null) return;
        Item item = BuiltInRegistries.ITEM.get(location).map(Holder::value).orElse(Items.AIR);
        // Unregistered ids resolve to air and leave the preview empty.
        if (item != Items.AIR) this.previewStack = F34ConfigScreen.createVisualStack(item);
    }

    @Override
    protected void init() {
        super.init();
        this.clearWidgets();
        int px = (this.width - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;

        EditBox nameBox = new EditBox(this.font, px + 30, py + 42, 260, 18, Component.translatable("gui.f34.name"));
        // Accepts names up to 256 characters.
        nameBox.setMaxLength(256);
        nameBox.setValue(configCopy.name);
        nameBox.setResponder(value -> configCopy.name = value);
        this.addRenderableWidget(nameBox);

        // The icon button receives previewStack when it is built, so it shows a changed icon only
        // after init runs again.
        this.addRenderableWidget(new F34CommandModeButton(px + 30, py + 78, 26, 24, Component.empty(), previewStack,
                (button, shift) -> this.minecraft.gui.setScreen(new F34IconSourceScreen(this))));

        // The counts in both labels are taken when init runs; setCommands and setSystemActions
        // re-run init to keep them current.
        this.addRenderableWidget(new F34NativeIconTextButton(px + 30, py + 118, 125, 22,
                Component.translatable("gui.f34.commands_button", copyCommands().size()),
                COMMAND_ICON, COMMAND_LABY_ICON, false, 16, 64,
                button -> this.minecraft.gui.setScreen(new F34CommandEditorScreen(this, copyCommands()))));
        this.addRenderableWidget(new F34NativeIconTextButton(px + 165, py + 118, 125, 22,
                Component.translatable("gui.f34.actions_button", copySystemActions().size()),
                ACCESSIBILITY_ICON,
                Identifier.withDefaultNamespace("textures/gui/sprites/icon/accessibility.png"), true, 16, 16,
                button -> this.minecraft.gui.setScreen(new F34ActionEditorScreen(this, copySystemActions()))));

        this.addRenderableWidget(new F34CustomButton(px + 35, py + 174, 110, 20, Component.translatable("gui.f34.apply"), b -> {
            // Also stores the first command's value in the single action field, or an empty string
            // when there is no command.
            configCopy.action = configCopy.actions.stream().filter(action -> "command".equals(action.type)).map(action -> action.value).findFirst().orElse("");
            // The parent gets its own copy, so later edits to this screen's copy cannot reach it.
            parent.applySlotChanges(slotIndex, new F34Config.ButtonConfig(configCopy));
            this.minecraft.gui.setScreen(parent);
        }));
        this.addRenderableWidget(new F34CustomButton(px + PANEL_W - 145, py + 174, 110, 20, Component.translatable("gui.f34.cancel"), b -> {
            // Cancel discards the copy; nothing is passed to the parent.
            this.minecraft.gui.setScreen(parent);
        }));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int px = (this.width - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;
        g.centeredText(this.font, this.title, this.width / 2, py + 13, -1);
        g.text(this.font, Component.translatable("gui.f34.name"), px + 30, py + 31, 0xFFA0A0A0);
        // The label shows the raw icon string, including for item ids.
        g.text(this.font, Component.translatable("gui.f34.icon_label").append(Component.literal(configCopy.icon != null ? configCopy.icon : "")), px + 30, py + 68, 0xFFA0A0A0);
        if (configCopy.icon != null && configCopy.icon.toLowerCase().endsWith(".png")) {
            Identifier texture = F34DynamicTextures.getOrCreateTexture(configCopy.icon);
            // Draws the texture inside the icon button, which starts at px + 30, py + 78, offset
            // by 5 and 4 pixels; nothing is drawn when no texture is returned.
            if (texture != null) g.blit(RenderPipelines.GUI_TEXTURED, texture, px + 35, py + 82, 0.0f, 0.0f, 16, 16, 16, 16);
        } else if (F34PlayerHeadUtil.isPlayerHead(configCopy.icon) && !F34PlayerHeadUtil.is3D(configCopy.icon)) {
            F34PlayerHeadUtil.render2D(g, configCopy.icon, px + 35, py + 82, 16);
        }
        // Widgets are drawn after the label and the icon.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(g);
        int px = (this.width - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;
        F34ConfigScreen.drawNineSlice(g, GUI_BG, px, py, PANEL_W, PANEL_H, 70, 40, 8);
    }

    @Override public boolean isPauseScreen() { return false; }
}
