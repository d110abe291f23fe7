/*
 * Edits one instance entry from the config screen on a private copy, so the parent's list stays
 * untouched until Apply is pressed. The constructor and setIcon fill the copy and refresh an item
 * preview. init builds the name field, the Item and Photo icon buttons and Apply/Cancel around a
 * centered 240 by 140 panel. The render methods redraw the same panel, the icon label and a 16
 * pixel thumbnail. Apply either appends the copy as a new instance and opens its button screen, or
 * writes the edited fields back into the existing entry and returns to the parent.
 */
package zenvalin.client;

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

public class F34EditInstanceScreen extends Screen {
    private final F34ConfigScreen parent;
    private final int instanceIndex;
    /**
     * Working copy that the widgets edit; the parent's entry changes only on Apply.
     */
    private final F34Config.InstanceConfig instanceCopy;
    /**
     * Holds the item shown as the thumbnail when the icon names a registered item; it is empty for
     * texture paths and unknown ids.
     */
    private ItemStack previewStack = ItemStack.EMPTY;
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");

    public F34EditInstanceScreen(F34ConfigScreen parent, int instanceIndex, F34Config.InstanceConfig instanceConfig) {
        super(Component.translatable("gui.f34.instances_title"));
        this.parent = parent;
        this.instanceIndex = instanceIndex;
        // The constructor takes the name and icon, and the other fields are assigned afterwards.
        // The copy's button list receives the original's entries, so the entry objects themselves
        // are shared with the parent's instance.
        this.instanceCopy = new F34Config.InstanceConfig(instanceConfig.name, instanceConfig.icon);
        this.instanceCopy.enabled = instanceConfig.enabled;
        this.instanceCopy.sourceAddonId = instanceConfig.sourceAddonId;
        this.instanceCopy.sourceInstanceId = instanceConfig.sourceInstanceId;
        this.instanceCopy.buttons.addAll(instanceConfig.buttons);
        updatePreview();
    }

    public void setIcon(String icon) {
        this.instanceCopy.icon = icon;
        updatePreview();
    }

    /**
     * Resets the preview first, so a changed icon never leaves an old item on screen.
     */
    private void updatePreview() {
        this.previewStack = ItemStack.EMPTY;
        // The .png test ignores case, so "Photo.PNG" is treated as a texture path and gets no item
        // preview.
        if (instanceCopy.icon == null || instanceCopy.icon.isEmpty() || instanceCopy.icon.toLowerCase().endsWith(".png")) {
            return;
        }
        Identifier location = Identifier.tryParse(instanceCopy.icon);
        if (location != null) {
            // An id that parses but is not registered falls back to air, which leaves the preview
            // empty; "minecraft:diamond" instead yields a diamond stack.
            Item item = BuiltInRegistries.ITEM.get(location).map(Holder::value).orElse(Items.AIR);
            if (item != Items.AIR) {
                this.previewStack = F34ConfigScreen.createVisualStack(item);
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // Clearing first means a repeated init rebuilds the widgets instead of adding a second
        // set.
        this.clearWidgets();

        int panelW = 240;
        int panelH = 140;
        // Centers the panel: on a 480 pixel wide screen startX is (480 - 240) / 2 = 120, and the
        // fields start 25 pixels further in.
        int startX = (this.width - panelW) / 2;
        int startY = (this.height - panelH) / 2;

        int fieldX = startX + 25;
        int fieldW = 190;

        EditBox nameField = new EditBox(this.font, fieldX, startY + 40, fieldW, 18, Component.translatable("gui.f34.instance_name"));
        nameField.setValue(instanceCopy.name);
        // Every keystroke writes straight into the copy, so Apply needs no separate read of the
        // field.
        nameField.setResponder(val -> instanceCopy.name = val);
        this.addRenderableWidget(nameField);

        String iconDisplay = instanceCopy.icon;
        if (iconDisplay == null || iconDisplay.isEmpty()) iconDisplay = "minecraft:stone";
        
        Component iconText = Component.literal(iconDisplay);
        if (!iconDisplay.toLowerCase().endsWith(".png")) {
            Identifier itemId = Identifier.tryParse(iconDisplay);
            if (itemId != null) {
                Item item = BuiltInRegistries.ITEM.get(itemId).map(Holder::value).orElse(Items.AIR);
                if (item != Items.AIR) {
                    iconText = Component.translatable(item.getDescriptionId());
                }
            }
        }

        F34CustomButton itemBtn = new F34CustomButton(fieldX, startY + 75, 80, 18, Component.translatable("gui.f34.button.item"), b -> {
            this.minecraft.gui.setScreen(new F34ItemPickerScreen(this, 0));
        });
        this.addRenderableWidget(itemBtn);

        F34CustomButton photoBtn = new F34CustomButton(fieldX + 85, startY + 75, 80, 18, Component.translatable("gui.f34.button.photo"), b -> {
            this.minecraft.gui.setScreen(new F34TexturePickerScreen(this, instanceCopy.icon, name -> {
                // A null or empty result from the texture picker leaves the current icon
                // unchanged.
                if (name != null && !name.isEmpty()) {
                    setIcon(name);
                }
            }));
        });
        this.addRenderableWidget(photoBtn);

        this.addRenderableWidget(new F34CustomButton(startX + 20, startY + 105, 90, 20, Component.translatable("gui.f34.apply"), b -> {
            // An index of -1 marks a new instance that is not yet in the parent's list.
            if (instanceIndex == -1) {
                parent.beginChange();
                parent.getInstancesCopy().add(instanceCopy);
                // The appended copy is the last element, so its index is the list size minus one;
                // with two existing instances it becomes 2.
                int newIdx = parent.getInstancesCopy().size() - 1;
                // KRITISCH: Buttons im Parent registrieren
                parent.updateInstanceButtons(newIdx, instanceCopy.buttons);
                // A new instance goes straight on to its button editor rather than back to the
                // parent.
                this.minecraft.gui.setScreen(new F34InstanceButtonsScreen(parent, newIdx));
            } else {
                parent.beginChange();
                // The existing entry is updated field by field instead of being replaced, so its
                // enabled flag keeps the value already stored in the parent.
                F34Config.InstanceConfig inst = parent.getInstancesCopy().get(instanceIndex);
                inst.name = instanceCopy.name;
                inst.icon = instanceCopy.icon;
                inst.sourceAddonId = instanceCopy.sourceAddonId;
                inst.sourceInstanceId = instanceCopy.sourceInstanceId;
                
                // KRITISCH: Buttons auch bei Bearbeitung eines bestehenden Eintrags registrieren
                parent.updateInstanceButtons(instanceIndex, instanceCopy.buttons);
                
                this.minecraft.gui.setScreen(parent);
            }
        }));

        // Cancel drops instanceCopy; nothing has been written to the parent at that point.
        this.addRenderableWidget(new F34CustomButton(startX + panelW - 110, startY + 105, 90, 20, Component.translatable("gui.f34.cancel"), b -> {
            this.minecraft.gui.setScreen(parent);
        }));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        int w = 240;
        int h = 140;
        int startX = (this.width - w) / 2;
        int startY = (this.height - h) / 2;

        guiGraphics.centeredText(this.font, Component.translatable("gui.f34.instance_name"), this.width / 2, startY + 12, -1);

        int fieldX = startX + 25;
        int fieldW = 190;

        guiGraphics.text(this.font, Component.translatable("gui.f34.instance_name"), fieldX, startY + 30, 0xFFA0A0A0);

        String iconVal = instanceCopy.icon;
        Component displayLabel = Component.literal(iconVal != null ? iconVal : "");
        // Shows the item's translated name when the icon resolves to a registered item, otherwise
        // the raw icon string; a null icon gives an empty label.
        if (iconVal != null && !iconVal.toLowerCase().endsWith(".png")) {
            Identifier previewId = Identifier.tryParse(iconVal);
            if (previewId != null) {
                Item previewItem = BuiltInRegistries.ITEM.get(previewId).map(Holder::value).orElse(Items.AIR);
                if (previewItem != Items.AIR) {
                    displayLabel = Component.translatable(previewItem.getDescriptionId());
                }
            }
        }
        guiGraphics.text(this.font, Component.translatable("gui.f34.icon_label").append(displayLabel), fieldX, startY + 65, 0xFFA0A0A0);

        // Thumbnail in Edit-Screen
        int tx = fieldX + fieldW - 20;
        // The thumbnail sits at startX + 195, five pixels right of the Photo button (which ends at
        // startX + 190), and one pixel below the top of the button row.
        int ty = startY + 76;
        
        String path = instanceCopy.icon;
        if (path != null && path.toLowerCase().endsWith(".png")) {
            Identifier tex = F34DynamicTextures.getOrCreateTexture(path);
            if (tex != null) {
                guiGraphics.blit(RenderPipelines.GUI_TEXTURED, tex, tx, ty, 0.0f, 0.0f, 16, 16, 16, 16);
            } else {
                // A .png icon for which no texture is returned gets a grey square instead of an
                // empty gap.
                guiGraphics.fill(tx, ty, tx + 16, ty + 16, 0xFF555555);
            }
        } else if (!previewStack.isEmpty()) {
            guiGraphics.item(previewStack, tx, ty);
        }

        // super draws the widgets after the labels and the thumbnail.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(guiGraphics);
        int w = 240;
        int h = 140;
        int startX = (this.width - w) / 2;
        int startY = (this.height - h) / 2;
        // Uses the same centering as init and the render method, so the background lines up with
        // the widgets.
        F34ConfigScreen.drawNineSlice(guiGraphics, GUI_BG, startX, startY, w, h, 70, 40, 8);
    }

    @Override public boolean isPauseScreen() { return false; }
}
