/*
 * Edits how the mode switcher is shown: the display mode, selection animation, OP label and bottom
 * text. The constructor copies each value from F34Config into a field of this screen. The buttons
 * and the edit box change only those fields. Apply writes them all back and saves, while Cancel
 * leaves the config untouched. The left half of the screen holds the controls. The right half
 * draws a live preview that steps through eight sample items on a wall-clock timer, using the same
 * fields, so changes show before they are applied.
 */
package zenvalin.client;

import zenvalin.api.F34AnimationFrame;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class F34DisplayMethodScreen extends Screen {
    private final Screen parent;
    private int displayMode;
    private boolean selectionAnimation;
    private boolean showOpRequiredLabel;
    private String animationId;
    private float animationSpeed;
    private String animationDirection;
    private boolean animationRepeat;
    private String bottomText;
    private F34CustomButton toggleModeButton;
    private F34CustomButton toggleAnimationButton;
    private F34CustomButton animationListButton;
    private F34CustomButton opLabelButton;
    private EditBox bottomTextBox;
    /**
     * Sample stacks cycled by the preview; its length drives every modulo and the page count
     * below.
     */
    private final ItemStack[] previewItems;

    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final Identifier GAMEMODE_SWITCHER_LOCATION = Identifier.withDefaultNamespace("textures/gui/container/gamemode_switcher.png");
    private static final Identifier SLOT_SPRITE = Identifier.withDefaultNamespace("gamemode_switcher/slot");
    private static final Identifier SELECTION_SPRITE = Identifier.withDefaultNamespace("gamemode_switcher/selection");

    private static final int PANEL_WIDTH = 240;
    private static final int PANEL_HEIGHT = 260;
    private static final int PREVIEW_SLOT_SIZE = 26;
    /**
     * Base time per preview step at speed 1; renderAnimatedPreview divides it by animationSpeed.
     */
    private static final long PREVIEW_STEP_MS = 700L;

    public F34DisplayMethodScreen(Screen parent) {
        super(Component.translatable("gui.f34.display_method_settings"));
        this.parent = parent;
        this.displayMode = F34Config.instance.switcherDisplayMode;
        this.selectionAnimation = F34Config.instance.switcherSelectionAnimation;
        this.showOpRequiredLabel = F34Config.instance.showOpRequiredLabel;
        // Passed through the registry so the field holds the id of the entry that get resolves,
        // not necessarily the raw stored string.
        this.animationId = F34AnimationRegistry.get(F34Config.instance.switcherAnimationId).id();
        this.animationSpeed = F34Config.instance.switcherAnimationSpeed;
        this.animationDirection = F34Config.instance.switcherAnimationDirection;
        this.animationRepeat = F34Config.instance.switcherAnimationRepeat;
        // A null stored text becomes empty, so setValue and the later trim never see null.
        this.bottomText = F34Config.instance.switcherBottomText != null ? F34Config.instance.switcherBottomText : "";
        this.previewItems = new ItemStack[] {
                F34ConfigScreen.createVisualStack(Items.STONE),
                F34ConfigScreen.createVisualStack(Items.GRASS_BLOCK),
                F34ConfigScreen.createVisualStack(Items.IRON_SWORD),
                F34ConfigScreen.createVisualStack(Items.MAP),
                F34ConfigScreen.createVisualStack(Items.ENDER_EYE),
                F34ConfigScreen.createVisualStack(Items.COMPASS),
                F34ConfigScreen.createVisualStack(Items.REDSTONE),
                F34ConfigScreen.createVisualStack(Items.DIAMOND)
        };
    }

    /**
     * Only mode 1 reads as the four-per-page label; any other value shows the "all" label.
     */
    private Component getModeButtonText() {
        if (displayMode == 1) {
            return Component.translatable("gui.f34.display_mode.limit4");
        }
        return Component.translatable("gui.f34.display_mode.all");
    }

    private Component getAnimationButtonText() {
        return Component.translatable(selectionAnimation ? "gui.f34.animation.on" : "gui.f34.animation.off");
    }

    private Component getAnimationStyleText() {
        return Component.translatable("gui.f34.animation.style_value", F34AnimationRegistry.get(animationId).name());
    }

    private Component getOpLabelButtonText() {
        return Component.translatable(showOpRequiredLabel ? "gui.f34.op_label.on" : "gui.f34.op_label.off");
    }

    /**
     * Normalised through the registry like the constructor value; the button is null until init
     * has run, so the label is refreshed only once it exists.
     */
    void setAnimationId(String id) {
        this.animationId = F34AnimationRegistry.get(id).id();
        if (animationListButton != null) {
            animationListButton.setMessage(getAnimationStyleText());
        }
    }

    /**
     * Stored as given with no checks; these reach the config only when Apply is pressed.
     */
    void setAdvancedAnimation(float speed, String direction, boolean repeat) {
        this.animationSpeed = speed;
        this.animationDirection = direction;
        this.animationRepeat = repeat;
    }

    /**
     * The panel's right edge sits 13 px left of screen centre, mirroring the preview, which starts
     * 13 px right of it; with width 640 this gives 320 - 13 - 240 = 67.
     */
    private int getPanelX() {
        return this.width / 2 - 13 - PANEL_WIDTH;
    }

    private int getPanelY() {
        return (this.height - PANEL_HEIGHT) / 2;
    }

    @Override
    protected void init() {
        super.init();
        // init runs again after a resize or on returning from another screen, so the old widgets
        // are dropped before being rebuilt.
        this.clearWidgets();

        int panelX = getPanelX();
        int panelY = getPanelY();
        int inputX = panelX + 25;
        int inputW = 190;

        this.toggleModeButton = new F34CustomButton(
                inputX, panelY + 43, inputW, 18, getModeButtonText(),
                button -> {
                    // Maps 0 to 1 and every other value to 0, so a stray stored mode is reset on
                    // the first click.
                    this.displayMode = this.displayMode == 0 ? 1 : 0;
                    button.setMessage(getModeButtonText());
                }
        );
        this.addRenderableWidget(toggleModeButton);

        this.toggleAnimationButton = new F34CustomButton(
                inputX, panelY + 78, inputW, 18, getAnimationButtonText(),
                button -> {
                    this.selectionAnimation = !this.selectionAnimation;
                    button.setMessage(getAnimationButtonText());
                }
        );
        this.addRenderableWidget(toggleAnimationButton);

        this.animationListButton = new F34CustomButton(
                inputX, panelY + 113, inputW, 18, getAnimationStyleText(),
                button -> this.minecraft.gui.setScreen(new F34AnimationListScreen(this, this.animationId))
        );
        this.addRenderableWidget(animationListButton);

        this.opLabelButton = new F34CustomButton(
                inputX, panelY + 145, inputW, 18, getOpLabelButtonText(),
                button -> {
                    this.showOpRequiredLabel = !this.showOpRequiredLabel;
                    button.setMessage(getOpLabelButtonText());
                }
        );
        this.addRenderableWidget(opLabelButton);

        // The box is rebuilt on each init from the text typed so far, so a resize or a visit to the
        // style list keeps unsaved edits.
        if (this.bottomTextBox != null) this.bottomText = this.bottomTextBox.getValue();
        this.bottomTextBox = new EditBox(this.font, inputX, panelY + 181, inputW, 18, Component.translatable("gui.f34.bottom_text"));
        this.bottomTextBox.setValue(this.bottomText);
        this.bottomTextBox.setHint(Component.translatable("gui.f34.bottom_text.placeholder"));
        this.addRenderableWidget(bottomTextBox);

        // The Apply and Cancel row sits 38 px above the panel's bottom edge.
        int buttonY = panelY + PANEL_HEIGHT - 38;
        this.addRenderableWidget(new F34CustomButton(
                panelX + 20, buttonY, 90, 20, Component.translatable("gui.f34.apply"),
                button -> {
                    // Every local field is copied at once; the bottom text comes from the edit box
                    // and is trimmed, so text made only of spaces is saved as empty.
                    F34Config.instance.switcherDisplayMode = this.displayMode;
                    F34Config.instance.switcherSelectionAnimation = this.selectionAnimation;
                    F34Config.instance.showOpRequiredLabel = this.showOpRequiredLabel;
                    F34Config.instance.switcherAnimationId = this.animationId;
                    F34Config.instance.switcherAnimationSpeed = this.animationSpeed;
                    F34Config.instance.switcherAnimationDirection = this.animationDirection;
                    F34Config.instance.switcherAnimationRepeat = this.animationRepeat;
                    F34Config.instance.switcherBottomText = this.bottomTextBox.getValue().trim();
                    F34Config.save();
                    this.minecraft.gui.setScreen(this.parent);
                }
        ));

        // Cancel just returns to the parent, discarding every field change.
        this.addRenderableWidget(new F34CustomButton(
                panelX + PANEL_WIDTH - 110, buttonY, 90, 20, Component.translatable("gui.f34.cancel"),
                button -> this.minecraft.gui.setScreen(this.parent)
        ));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int panelX = getPanelX();
        int panelY = getPanelY();

        // Labels and the preview are drawn before the super call, which draws the widgets over
        // them.
        graphics.centeredText(this.font, this.title, panelX + PANEL_WIDTH / 2, panelY + 12, 0xFFFFFFFF);
        int inputX = panelX + 25;
        graphics.text(this.font, Component.translatable("gui.f34.display_mode"), inputX, panelY + 30, 0xFFA0A0A0);
        graphics.text(this.font, Component.translatable("gui.f34.selection_animation"), inputX, panelY + 65, 0xFFA0A0A0);
        graphics.text(this.font, Component.translatable("gui.f34.animation.style"), inputX, panelY + 100, 0xFFA0A0A0);
        // The addon badge starts 6 px after the measured width of the style label, so it follows
        // the label in any language.
        renderSelectedAnimationAddon(graphics, inputX + this.font.width(Component.translatable("gui.f34.animation.style")) + 6, panelY + 99);
        graphics.text(this.font, Component.translatable("gui.f34.op_label"), inputX, panelY + 133, 0xFFA0A0A0);
        graphics.text(this.font, Component.translatable("gui.f34.bottom_text"), inputX, panelY + 168, 0xFFA0A0A0);

        renderAnimatedPreview(graphics, panelY);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void renderAnimatedPreview(GuiGraphicsExtractor graphics, int panelY) {
        long previewTime = System.currentTimeMillis();
        // Step length is 700 / max(0.25, speed), rounded and floored at 120 ms: speed 2 gives 350
        // ms, speed 10 gives 70 and is raised to 120, and speed 0.1 is treated as 0.25, giving
        // 2800 ms.
        long adjustedStepMs = Math.max(120, Math.round(PREVIEW_STEP_MS / Math.max(0.25f, animationSpeed)));
        long step = previewTime / adjustedStepMs;
        // floorMod keeps the index in 0..7; the previous index wraps so that selection 0 has
        // previous 7.
        int selectedIndex = Math.floorMod(step, previewItems.length);
        int previousIndex = (selectedIndex + previewItems.length - 1) % previewItems.length;
        boolean paged = displayMode == 1;
        // In paged mode the view starts at the selection's block of four, e.g. selection 6 shows
        // items 4 to 7.
        int firstVisible = paged ? (selectedIndex / 4) * 4 : 0;
        int visibleCount = paged ? 4 : previewItems.length;
        // Slots are 26 px wide with 5 px gaps: 4 slots give 4 * 31 - 5 = 119 and 8 give 243, so
        // the background is 125 or 249 wide.
        int visibleWidth = visibleCount * (PREVIEW_SLOT_SIZE + 5) - 5;
        int bgWidth = Math.max(125, visibleWidth + 6);
        int bgHeight = 75;
        // The preview's left edge lands 13 px right of screen centre, with its centre half the
        // background width further on.
        int previewCenterX = this.width / 2 + 13 + bgWidth / 2;
        int xo = previewCenterX - bgWidth / 2;
        int yo = panelY + ((PANEL_HEIGHT - bgHeight) / 2);

        graphics.centeredText(this.font, Component.translatable("gui.f34.preview"), previewCenterX, yo - 14, 0xFFDDDDDD);

        String customBody = F34Config.instance.switcherBodyBg;
        // A configured body texture is used only if it loads. Otherwise the vanilla switcher
        // texture is drawn as a 10 px left cap, a middle stretched from a 105 px source strip, and
        // a 10 px right cap taken from u = 115.
        Identifier bodyTex = (customBody != null && !customBody.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(customBody) : null;
        if (bodyTex != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, bodyTex, xo, yo, 0.0f, 0.0f, bgWidth, bgHeight, bgWidth, bgHeight);
        } else {
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, xo, yo, 0.0f, 0.0f, 10, bgHeight, 128, 128);
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, xo + 10, yo, 10.0f, 0.0f, bgWidth - 20, bgHeight, 105, bgHeight, 128, 128);
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, xo + bgWidth - 10, yo, 115.0f, 0.0f, 10, bgHeight, 128, 128);
        }

        String customHeader = F34Config.instance.switcherHeaderBg;
        Identifier headerTex = (customHeader != null && !customHeader.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(customHeader) : null;
        if (headerTex != null) {
            // There is no default header; a custom one covers only the top 28 px.
            graphics.blit(RenderPipelines.GUI_TEXTURED, headerTex, xo, yo, 0.0f, 0.0f, bgWidth, 28, bgWidth, 28);
        }
        graphics.centeredText(this.font, Component.literal("Example " + (selectedIndex + 1)), previewCenterX, yo + 8, 0xFFFFFFFF);
        for (int visibleIndex = 0; visibleIndex < visibleCount; ++visibleIndex) {
            int itemIndex = firstVisible + visibleIndex;
            int slotX = previewCenterX - visibleWidth / 2 + visibleIndex * (PREVIEW_SLOT_SIZE + 5);
            int slotY = yo + 27;
            // The static highlight is drawn only when animation is off; with animation on, every
            // slot is drawn plain and the moving highlight is added afterwards.
            boolean selected = !selectionAnimation && itemIndex == selectedIndex;

            String customButton = selected ? F34Config.instance.switcherSelectedBg : F34Config.instance.switcherButtonBg;
            Identifier buttonTex = (customButton != null && !customButton.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(customButton) : null;
            if (buttonTex != null) {
                graphics.blit(RenderPipelines.GUI_TEXTURED, buttonTex, slotX, slotY, 0.0f, 0.0f, 26, 26, 26, 26);
            } else {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_SPRITE, slotX, slotY, 26, 26);
                if (selected) {
                    graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SELECTION_SPRITE, slotX, slotY, 26, 26);
                }
            }
            graphics.item(previewItems[itemIndex], slotX + 5, slotY + 5);
        }

        // The animated highlight slides from fromX toward the selected slot's x, both measured in
        // the same slot grid as the loop above.
        if (selectionAnimation) {
            int targetX = previewCenterX - visibleWidth / 2 + (selectedIndex - firstVisible) * (PREVIEW_SLOT_SIZE + 5);
            int fromX;
            // A wrap is the 7 to 0 step.
            boolean wrappedToFirst = previousIndex == previewItems.length - 1 && selectedIndex == 0;
            // If the previous item is on screen, the slide starts from its slot. When a page is
            // crossed, for example 3 to 4 in paged mode, 3 is off screen, so the else branch
            // starts one slot to the left of target.
            if (previousIndex >= firstVisible && previousIndex < firstVisible + visibleCount && !wrappedToFirst) {
                fromX = previewCenterX - visibleWidth / 2 + (previousIndex - firstVisible) * (PREVIEW_SLOT_SIZE + 5);
            } else if (wrappedToFirst) {
                // A wrap starts from the last visible slot (slot 7 in all mode, slot 3 when paged)
                // and gets at least 650 ms below, because it covers the longest distance.
                fromX = targetX + Math.max(1, visibleCount - 1) * (PREVIEW_SLOT_SIZE + 5);
            } else {
                fromX = targetX + (selectedIndex < previousIndex ? PREVIEW_SLOT_SIZE + 5 : -(PREVIEW_SLOT_SIZE + 5));
            }
            F34AnimationRegistry.AnimationType animation = F34AnimationRegistry.get(animationId);
            int duration = wrappedToFirst ? Math.max(650, animation.durationMillis()) : animation.durationMillis();
            // The direction settings replace a start point on the wrong side with one a full row
            // of slots beyond the target, so motion always runs the chosen way.
            if ("always_right".equals(animationDirection) && targetX < fromX) fromX = targetX - visibleCount * (PREVIEW_SLOT_SIZE + 5);
            if ("always_left".equals(animationDirection) && targetX > fromX) fromX = targetX + visibleCount * (PREVIEW_SLOT_SIZE + 5);
            // Progress is the time elapsed in this step divided by duration / speed, capped at 1;
            // with speed 1 and a 300 ms duration, 150 ms into a step gives 0.5.
            float progress = Math.min(1.0f, previewTime % adjustedStepMs / Math.max(1, duration / Math.max(0.25f, animationSpeed)));
            F34AnimationFrame frame = F34AnimationRegistry.frame(animationId, progress);
            // The registry frame supplies the eased position between from and target, plus a
            // vertical offset and a scale for the highlight.
            int selectionX = Math.round(fromX + (targetX - fromX) * frame.position());
            renderPreviewSelection(graphics, selectionX, Math.round(yo + 27 + frame.yOffset()), frame.scale());
            // Items are drawn again after the moving highlight so they stay on top of it.
            for (int visibleIndex = 0; visibleIndex < visibleCount; ++visibleIndex) {
                int itemIndex = firstVisible + visibleIndex;
                int slotX = previewCenterX - visibleWidth / 2 + visibleIndex * (PREVIEW_SLOT_SIZE + 5);
                graphics.item(previewItems[itemIndex], slotX + 5, yo + 32);
            }
        }

        // The live edit box value is shown so typing appears at once; an empty result falls back
        // to "F4".
        String previewBottomText = this.bottomTextBox != null ? this.bottomTextBox.getValue().trim() : this.bottomText;
        if (previewBottomText.isEmpty()) previewBottomText = "F4";
        graphics.centeredText(this.font, Component.literal(previewBottomText), previewCenterX, yo + 59, 0xFFFFFFFF);
        if (paged) {
            // Pages are rounded up: (8 + 3) / 4 = 2, and the page shown is the selected item's
            // block of four.
            int totalPages = (previewItems.length + 3) / 4;
            int page = selectedIndex / 4;
            graphics.centeredText(this.font, Component.literal((page + 1) + "/" + totalPages), previewCenterX, yo + 77, 0xFFAAAAAA);
        }
    }

    private void renderSelectedAnimationAddon(GuiGraphicsExtractor graphics, int x, int y) {
        F34AnimationRegistry.AnimationType type = F34AnimationRegistry.get(animationId);
        // The badge is drawn only when the chosen animation's addon is found; otherwise nothing is
        // drawn.
        F34AddonManager.LoadedAddon addon = F34AddonManager.findLoadedAddon(type.addonId());
        if (addon == null) {
            return;
        }
        // The 32x32 addon icon is drawn shrunk to 9x9 beside the badge text.
        graphics.blit(RenderPipelines.GUI_TEXTURED, addon.icon(), x, y, 0.0f, 0.0f, 9, 9, 32, 32, 32, 32);
        graphics.text(this.font, Component.translatable("gui.f34.animation.addon_badge", addon.name()), x + 12, y + 1, 0xFFAAAAAA);
    }

    private void renderPreviewSelection(GuiGraphicsExtractor graphics, int x, int y, float scale) {
        // Scaling happens about the slot centre (13 is half of 26), so a scale frame grows or
        // shrinks the highlight in place; push and pop keep the transform from reaching later
        // drawing.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x + 13.0f, y + 13.0f);
        graphics.pose().scale(scale, scale);
        graphics.pose().translate(-x - 13.0f, -y - 13.0f);
        
        // Prefer to show the custom selected background texture if available, otherwise default sprite
        String customSelected = F34Config.instance.switcherSelectedBg;
        Identifier selectedTex = (customSelected != null && !customSelected.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(customSelected) : null;
        
        if (selectedTex != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, selectedTex, x, y, 0.0f, 0.0f, 26, 26, 26, 26);
        } else {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SELECTION_SPRITE, x, y, 26, 26);
        }
        graphics.pose().popMatrix();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A dimmed world background is drawn first, then the panel as a nine-slice of the mod's
        // GUI texture.
        this.extractTransparentBackground(graphics);
        int panelX = getPanelX();
        int panelY = getPanelY();
        F34ConfigScreen.drawNineSlice(graphics, GUI_BG, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, 70, 40, 8);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while this screen is open.
        return false;
    }
}
