/*
 * Shows a centred 240x140 panel where the player types a name and switches between a flat and a 3D
 * head. Apply hands the parent slot screen an icon string built from both values and returns to
 * it. Cancel returns without changing the icon. name and is3D are kept in fields rather than in
 * the widgets, so each run of init rebuilds the widgets with the values already entered. Apply is
 * enabled only while the name matches the allowed pattern.
 */
package zenvalin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Picks a player head icon for the slot being edited: a player name and a flat or 3D look.
 */
public class F34PlayerHeadScreen extends Screen {
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final int PANEL_W = 240;
    private static final int PANEL_H = 140;

    private final F34EditSlotScreen parent;
    /**
     * Starts empty, and an empty name fails the pattern, so Apply starts disabled.
     */
    private String name = "";
    private boolean is3D;
    private F34CustomButton applyButton;

    public F34PlayerHeadScreen(F34EditSlotScreen parent) {
        super(Component.translatable("gui.f34.player_head.title"));
        this.parent = parent;
    }

    /** A player name is 1 to 16 letters, digits or underscores. */
    private static boolean isValidName(String name) {
        // The whole string must match. "Steve_1" passes, while "a b", an empty name or a
        // 17-character name fail.
        return name.matches("[A-Za-z0-9_]{1,16}");
    }

    private Component styleText() {
        return Component.translatable(is3D ? "gui.f34.player_head.3d" : "gui.f34.player_head.flat");
    }

    @Override
    protected void init() {
        super.init();
        // Removes the widgets of an earlier init before new ones are added.
        this.clearWidgets();
        int x = (width - PANEL_W) / 2;
        int y = (height - PANEL_H) / 2;

        EditBox nameBox = new EditBox(this.font, x + 25, y + 42, 190, 18, Component.translatable("gui.f34.player_head.name"));
        // Matches the 16-character upper bound of the name pattern.
        nameBox.setMaxLength(16);
        nameBox.setValue(name);
        // The responder is set after setValue, so filling in the stored name does not call it
        // before applyButton is assigned below.
        nameBox.setResponder(value -> {
            name = value;
            applyButton.active = isValidName(value);
        });
        this.addRenderableWidget(nameBox);

        this.addRenderableWidget(new F34CustomButton(x + 25, y + 68, 190, 18, styleText(), b -> {
            // Flips the style and relabels this same button to match.
            is3D = !is3D;
            b.setMessage(styleText());
        }));

        applyButton = this.addRenderableWidget(new F34CustomButton(x + 20, y + 105, 90, 20, Component.translatable("gui.f34.apply"), b -> {
            // For example, "Steve" with 3D on becomes "player_head_3d:Steve".
            parent.setIcon(F34PlayerHeadUtil.createIcon(name, is3D));
            this.minecraft.gui.setScreen(parent);
        }));
        // Sets the first state by hand, because the responder has not run for the stored name.
        applyButton.active = isValidName(name);

        // x + 240 - 110 = x + 130, so this 90 px button ends 20 px from the right edge, the same
        // margin Apply keeps on the left.
        this.addRenderableWidget(new F34CustomButton(x + PANEL_W - 110, y + 105, 90, 20, Component.translatable("gui.f34.cancel"), b -> this.minecraft.gui.setScreen(parent)));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = (width - PANEL_W) / 2;
        int y = (height - PANEL_H) / 2;
        g.centeredText(this.font, this.title, this.width / 2, y + 12, -1);
        g.text(this.font, Component.translatable("gui.f34.player_head.name"), x + 25, y + 31, 0xFFA0A0A0);
        // The labels are emitted before super, which adds the widgets after them.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(g);
        // Dims the screen, then draws the panel on the same rectangle that init centres.
        F34ConfigScreen.drawNineSlice(g, GUI_BG, (width - PANEL_W) / 2, (height - PANEL_H) / 2, PANEL_W, PANEL_H, 70, 40, 8);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
