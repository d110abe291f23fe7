/*
 * Shows a row of configurable buttons styled like the vanilla game mode switcher, and runs the
 * chosen button's actions when a slot is left-clicked or the debug modifier key or mouse button is
 * released. The constructor turns each active button config into an F34Button that holds its own
 * copied action list and a prepared icon stack. init then lays out one F34Slot widget per button.
 * Each frame, extractBackground draws the panel and extractRenderState draws the title, hint,
 * slots and optional sliding highlight, both under one offset-then-scale transform that the hover
 * and click code invert to map the pointer back. selectedIndex is shared: hover, clicks and the
 * switch key change it, and executeSelectedAction reads it.
 */
package zenvalin.client;

import com.google.common.collect.Lists;

import java.util.List;

import zenvalin.api.F34AnimationFrame;

import net.minecraft.ChatFormatting;
import net.minecraft.client.GameNarrator;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

public class F34SwitcherScreen extends Screen {
    /**
     * Vanilla switcher assets: the 26x26 slot and selection sprites, and the panel texture drawn
     * when no custom body background is set.
     */
    private static final Identifier SLOT_SPRITE = Identifier.withDefaultNamespace("gamemode_switcher/slot");
    private static final Identifier SELECTION_SPRITE = Identifier.withDefaultNamespace("gamemode_switcher/selection");
    private static final Identifier GAMEMODE_SWITCHER_LOCATION = Identifier.withDefaultNamespace("textures/gui/container/gamemode_switcher.png");

    /**
     * Kept in step: slots.get(i) wraps buttons.get(i). buttons is filled once in the constructor,
     * while slots is rebuilt in init.
     */
    private final List<F34Button> buttons = Lists.newArrayList();
    private final List<F34Slot> slots = Lists.newArrayList();
    /**
     * Index into buttons of the current choice. Readers range-check it because the button list may
     * be empty.
     */
    private int selectedIndex = 0;

    /**
     * Pointer position captured on the first frame, and again after each switch-key press. Hover
     * changes the selection only after the pointer moves off this spot, so a cursor resting over a
     * slot cannot override keyboard cycling.
     */
    private int firstMouseX;
    private int firstMouseY;
    private boolean setFirstMousePos;

    /**
     * First slot index shown when paging. extractRenderState recomputes it every frame, and
     * extractBackground reads the last value it set.
     */
    private int viewStart = 0;
    /**
     * Slide state: the highlight moves from slot animationFromIndex to slot animationTargetIndex,
     * timed from selectionAnimationStart in wall-clock milliseconds.
     */
    private int animationFromIndex = 0;
    private int animationTargetIndex = 0;
    private long selectionAnimationStart = 0L;

    public F34SwitcherScreen() {
        super(GameNarrator.NO_TITLE);
        F34Config.load();
        // The button list is read once here, so the buttons stay fixed while the screen is open.
        List<F34Config.ButtonConfig> buttonConfigs = F34Config.getActiveButtons();

        for (F34Config.ButtonConfig cfg : buttonConfigs) {
            // Defaults: with no usable icon, the item stays AIR and renderStack stays EMPTY.
            Item item = Items.AIR;
            String iconPath = cfg.icon;

            ItemStack renderStack = ItemStack.EMPTY;
            // A player-head icon gets a stack only in 3D mode. 2D heads keep an EMPTY stack and
            // are drawn directly by renderIcon.
            if (F34PlayerHeadUtil.isPlayerHead(iconPath)) {
                if (F34PlayerHeadUtil.is3D(iconPath)) {
                    renderStack = F34PlayerHeadUtil.createStack(iconPath);
                }
            } else if (iconPath != null && !iconPath.isEmpty() && !iconPath.toLowerCase().endsWith(".png")) {
                Identifier id = Identifier.tryParse(iconPath);
                if (id != null) {
                    item = BuiltInRegistries.ITEM.get(id).map(Holder::value).orElse(Items.AIR);
                }
                renderStack = F34ConfigScreen.createVisualStack(item);
            }
            // migrateLegacyAction runs before cfg.actions is read, so both the copied list and the
            // operator check see its result. The operator requirement is computed once and kept
            // for the screen's lifetime.
            cfg.migrateLegacyAction();
            buttons.add(new F34Button(cfg.name, renderStack, iconPath, cfg.actions, F34CommandPermissions.requiresOperator(cfg.actions)));
        }
    }

    /**
     * Each slot is 26 px wide with a 5 px gap, so the pitch is 31 and the trailing gap is dropped.
     * For example, 3 buttons give 3*31-5 = 88.
     */
    private int getAllSlotsWidth() {
        return this.buttons.size() * 31 - 5;
    }

    @Override
    protected void init() {
        super.init();
        // Cleared because init runs again on resize. The X positions set here are overwritten
        // every frame by extractRenderState; only the Y position (31 px above the vertical centre)
        // persists.
        this.slots.clear();

        int allSlotsWidth = this.getAllSlotsWidth();
        for (int i = 0; i < this.buttons.size(); i++) {
            F34Button btn = this.buttons.get(i);
            // Centred row: with a width of 320 and 3 buttons, x = 160 - 44 + i*31, giving 116, 147
            // and 178.
            this.slots.add(new F34Slot(btn, this.width / 2 - allSlotsWidth / 2 + i * 31, this.height / 2 - 31));
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {

        graphics.pose().pushMatrix();
        // The configured offset is applied first, then the scale is applied about a pivot at the
        // horizontal centre, 18.5 px above the vertical centre. That pivot stays fixed on screen.
        // extractBackground and mouseClicked use the same pivot.
        graphics.pose().translate(F34Config.instance.switcherOffsetX, F34Config.instance.switcherOffsetY);

        float centerX = this.width / 2.0f;
        float centerY = this.height / 2.0f - 18.5f;
        graphics.pose().translate(centerX, centerY);
        graphics.pose().scale(F34Config.instance.switcherScale, F34Config.instance.switcherScale);
        graphics.pose().translate(-centerX, -centerY);

        if (this.selectedIndex >= 0 && this.selectedIndex < this.buttons.size()) {
            F34Button selected = this.buttons.get(this.selectedIndex);
            MutableComponent title = Component.literal(selected.name);
            // The short operator suffix appears only if the label option is on, the button needs
            // operator rights, and the player lacks them.
            if (F34Config.instance.showOpRequiredLabel && selected.requiresOp && !F34CommandPermissions.hasOperatorPermission(this.minecraft)) {
                title.append(Component.translatable("gui.f34.op_required_short").withStyle(ChatFormatting.DARK_GRAY));
            }
            // The title sits 20 px above the slot row.
            graphics.centeredText(this.font, title, this.width / 2, this.height / 2 - 31 - 20, -1);
        }

        Component selectKey;
        // Non-empty custom bottom text replaces the translated "select next" hint, which names the
        // game mode switch key.
        if (F34Config.instance.switcherBottomText != null && !F34Config.instance.switcherBottomText.isEmpty()) {
            selectKey = Component.literal(F34Config.instance.switcherBottomText);
        } else {
            selectKey = Component.translatable("debug.gamemodes.select_next", this.minecraft.options.keyDebugSwitchGameMode.getTranslatedKeyMessage().copy().withStyle(ChatFormatting.AQUA));
        }
        graphics.centeredText(this.font, selectKey, this.width / 2, this.height / 2 - 1, -1);

        // Captured lazily on the first frame, because the constructor has no pointer position.
        if (!this.setFirstMousePos) {
            this.firstMouseX = mouseX;
            this.firstMouseY = mouseY;
            this.setFirstMousePos = true;
        }

        boolean sameAsFirstMousePos = this.firstMouseX == mouseX && this.firstMouseY == mouseY;

        // Inverse of the pose transform, so hover tests run in unscaled layout coordinates. It
        // removes the offset, then divides the distance from the pivot by the scale. Example:
        // scale 2, no offset, pivot x 160; a pointer at 200 maps to 160 + 40/2 = 180.
        double rx = mouseX - F34Config.instance.switcherOffsetX;
        double ry = mouseY - F34Config.instance.switcherOffsetY;
        double ux = centerX + (rx - centerX) / F34Config.instance.switcherScale;
        double uy = centerY + (ry - centerY) / F34Config.instance.switcherScale;
        int baseMouseX = (int) ux;
        int baseMouseY = (int) uy;

        int page = 0;
        int totalPages = 1;
        // Display mode 1 with more than four buttons pages the row four at a time, and the page
        // follows the selection. With 6 buttons and selectedIndex 5, page is 1, viewStart is 4 and
        // totalPages is (6+3)/4 = 2. The clamp caps viewStart at the start of the last page.
        if (F34Config.instance.switcherDisplayMode == 1 && this.buttons.size() > 4) {
            page = this.selectedIndex / 4;
            totalPages = (this.buttons.size() + 3) / 4;
            this.viewStart = page * 4;
            this.viewStart = Mth.clamp(this.viewStart, 0, ((this.buttons.size() - 1) / 4) * 4);
        } else {
            this.viewStart = 0;
        }

        // The last page may hold fewer than four slots: 6 buttons with viewStart 4 leave 2
        // visible.
        int visibleCount = (F34Config.instance.switcherDisplayMode == 1 && this.buttons.size() > 4) ? Math.min(4, this.buttons.size() - this.viewStart) : this.buttons.size();
        int visibleWidth = visibleCount * 31 - 5;
        int bgWidth = Math.max(125, visibleWidth + 6);
        int xo = this.width / 2 - bgWidth / 2;
        int yo = this.height / 2 - 31 - 27;

        boolean animateSelection = F34Config.instance.switcherSelectionAnimation && !this.buttons.isEmpty();
        long animationTime = System.currentTimeMillis();
        // A new slide starts only when the selection moves away from the current target, and it
        // starts from the old target's slot rather than from the highlight's current mid-slide
        // spot. With animation off, both ends track the selection, so switching it on later leaves
        // the highlight resting on the selected slot.
        if (animateSelection && this.selectedIndex != this.animationTargetIndex) {
            this.animationFromIndex = this.animationTargetIndex;
            this.animationTargetIndex = this.selectedIndex;
            this.selectionAnimationStart = animationTime;
        } else if (!animateSelection) {
            this.animationFromIndex = this.selectedIndex;
            this.animationTargetIndex = this.selectedIndex;
        }

        // Page counter, drawn below the hint only when there is more than one page.
        if (totalPages > 1) {
            String pageText = (page + 1) + "/" + totalPages;
            graphics.centeredText(this.font, Component.literal(pageText), this.width / 2, this.height / 2 + 10, 0xFFAAAAAA);
        }

        for (int i = 0; i < this.slots.size(); i++) {
            F34Slot slot = this.slots.get(i);
            // With animation on, no slot draws its own highlight; renderAnimatedSelection draws it
            // instead.
            slot.setSelected(!animateSelection && this.selectedIndex == i);
            if (F34Config.instance.switcherDisplayMode == 1 && this.buttons.size() > 4) {
                // Slots on the current page are placed from the left of a centred row of up to
                // four. Slots on other pages are hidden, so they are neither drawn nor clickable.
                if (i >= this.viewStart && i < this.viewStart + visibleCount) {
                    slot.visible = true;
                    int renderIndex = i - this.viewStart;
                    slot.setX(this.width / 2 - visibleWidth / 2 + renderIndex * 31);
                } else {
                    slot.visible = false;
                }
            } else {
                slot.visible = true;
                slot.setX(this.width / 2 - visibleWidth / 2 + i * 31);
            }

            if (slot.visible) {
                // Mapped coordinates are passed so the widget's own hover test matches the scaled
                // drawing.
                slot.extractRenderState(graphics, baseMouseX, baseMouseY, partialTick);
                // Because the selected slot also reports itself as hovered, reaching it only
                // reassigns the same index. A change made here shows in the highlight from the
                // next frame.
                if (!sameAsFirstMousePos && slot.isHoveredOrFocused()) {
                    this.selectedIndex = i;
                }
            }
        }

        // Drawn after the slot loop so the highlight overlays the slot backgrounds.
        if (animateSelection && this.animationTargetIndex >= 0 && this.animationTargetIndex < this.slots.size()) {
            this.renderAnimatedSelection(graphics, animationTime, this.viewStart, visibleCount);
        }
        graphics.pose().popMatrix();

    }

    /**
     * Draws the moving highlight from the start X chosen below toward the target slot, then draws
     * every visible icon again on top so the highlight does not hide them.
     */
    private void renderAnimatedSelection(GuiGraphicsExtractor graphics, long now, int firstVisible, int visibleCount) {

        F34Slot targetSlot = this.slots.get(this.animationTargetIndex);
        // If the target slot is hidden, nothing is drawn, including the icon redraw.
        if (!targetSlot.visible) {
            return;
        }

        int targetX = targetSlot.getX();
        // Wrapping from the last slot to the first starts to the right of the target. With 4
        // visible slots, the start is 3 pitches (93 px) right of slot 0, so the highlight sweeps
        // left across the row.
        boolean wrappedForward = this.animationFromIndex == this.slots.size() - 1 && this.animationTargetIndex == 0;
        int fromX;
        if (wrappedForward) {

            fromX = targetX + Math.max(1, visibleCount - 1) * 31;
        } else if (this.animationFromIndex >= firstVisible && this.animationFromIndex < firstVisible + visibleCount) {

            fromX = this.slots.get(this.animationFromIndex).getX();
        } else {

            // The previous target is on another page (a page change), so the slide starts one
            // pitch before the target when moving forward, or one pitch after it when moving back.
            boolean movingForward = this.animationTargetIndex > this.animationFromIndex;
            fromX = targetX + (movingForward ? -31 : 31);
        }
        // The direction setting can force travel. always_right moves a start lying right of the
        // target to a full row width left of it, and always_left does the mirror. A wrap with 4
        // visible slots under always_right goes from targetX + 93 to targetX - 124.
        String direction = F34Config.instance.switcherAnimationDirection;
        if ("always_right".equals(direction) && targetX < fromX) {
            fromX = targetX - Math.max(1, visibleCount) * 31;
        }
        if ("always_left".equals(direction) && targetX > fromX) {
            fromX = targetX + Math.max(1, visibleCount) * 31;
        }

        F34AnimationRegistry.AnimationType animation = F34AnimationRegistry.get(F34Config.instance.switcherAnimationId);
        // A wrap lasts at least 650 ms. Speed is clamped to at least 0.25, so the duration at most
        // quadruples, and it never drops below 50 ms. For example, 300 ms at speed 2 gives 150 ms.
        // With repeat on, the animation starts over each time it ends instead of holding there.
        int duration = wrappedForward ? Math.max(650, animation.durationMillis()) : animation.durationMillis();
        duration = Math.max(50, Math.round(duration / Math.max(0.25f, F34Config.instance.switcherAnimationSpeed)));
        // Progress is elapsed time over duration: 75 ms into a 150 ms slide gives 0.5. In repeat
        // mode, 225 ms also gives 0.5 through the remainder.
        float progress = F34Config.instance.switcherAnimationRepeat ? (float)((now - this.selectionAnimationStart) % duration) / duration : Mth.clamp((float)(now - this.selectionAnimationStart) / duration, 0.0f, 1.0f);
        F34AnimationFrame frame = F34AnimationRegistry.frame(animation.id(), progress);
        // position 0 places the highlight at fromX and position 1 at targetX. yOffset shifts it
        // vertically from the slot's Y.
        int selectionX = Math.round(fromX + (targetX - fromX) * frame.position());
        int selectionY = Math.round(targetSlot.getY() + frame.yOffset());

        graphics.pose().pushMatrix();
        // Scaling pivots on the centre of the 26x26 highlight (13 px in), so it grows and shrinks
        // in place.
        graphics.pose().translate(selectionX + 13.0f, selectionY + 13.0f);
        graphics.pose().scale(frame.scale(), frame.scale());
        graphics.pose().translate(-selectionX - 13.0f, -selectionY - 13.0f);

        String customSelected = F34Config.instance.switcherSelectedBg;
        // The custom selected texture is used only when its setting is non-empty and the lookup
        // returns an id; otherwise the vanilla selection sprite is drawn.
        Identifier selectedTex = (customSelected != null && !customSelected.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(customSelected) : null;
        if (selectedTex != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, selectedTex, selectionX, selectionY, 0, 0, 26, 26, 26, 26);
        } else {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SELECTION_SPRITE, selectionX, selectionY, 26, 26);
        }
        if (targetSlot.btn.requiresOp && !F34CommandPermissions.hasOperatorPermission(this.minecraft)) {
            // Darkens the inner 24x24 of the highlight when the player cannot run this button.
            graphics.fill(selectionX + 1, selectionY + 1, selectionX + 25, selectionY + 25, 0xA0000000);
        }
        graphics.pose().popMatrix();

        // The icon redraw covers every visible slot, not only the target.
        for (F34Slot slot : this.slots) {
            if (slot.visible) {
                slot.renderIcon(graphics);
            }

        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {

        // Draws the panel behind the slots under the same transform as extractRenderState, sized
        // from the viewStart that method last set.
        graphics.pose().pushMatrix();
        graphics.pose().translate(F34Config.instance.switcherOffsetX, F34Config.instance.switcherOffsetY);

        float centerX = this.width / 2.0f;
        float centerY = this.height / 2.0f - 18.5f;
        graphics.pose().translate(centerX, centerY);
        graphics.pose().scale(F34Config.instance.switcherScale, F34Config.instance.switcherScale);
        graphics.pose().translate(-centerX, -centerY);

        int visibleCount = (F34Config.instance.switcherDisplayMode == 1 && this.buttons.size() > 4) ? Math.min(4, this.buttons.size() - this.viewStart) : this.buttons.size();
        int visibleWidth = visibleCount * 31 - 5;
        // The panel is at least 125 px wide, otherwise the row width plus 3 px per side. In mode 0
        // with 6 buttons, 6*31-5 = 181 gives 187. yo puts the panel top 27 px above the slot row.
        int bgWidth = Math.max(125, visibleWidth + 6);
        int bgHeight = 75;
        int xo = this.width / 2 - bgWidth / 2;
        int yo = this.height / 2 - 31 - 27;

        String customBody = F34Config.instance.switcherBodyBg;
        Identifier bodyTex = (customBody != null && !customBody.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(customBody) : null;
        if (bodyTex != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, bodyTex, xo, yo, 0, 0, bgWidth, bgHeight, bgWidth, bgHeight);
        } else {
            // Without a custom body, the vanilla art is drawn in three parts: a 10 px left edge,
            // the 105 px middle region stretched to bgWidth-20, and a 10 px right edge taken from
            // u=115. This lets the panel grow wider than the 125 px art.
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, xo, yo, 0, 0, 10, bgHeight, 128, 128);
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, xo + 10, yo, 10, 0, bgWidth - 20, bgHeight, 105, bgHeight, 128, 128);
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, xo + bgWidth - 10, yo, 115, 0, 10, bgHeight, 128, 128);
        }

        String customHeader = F34Config.instance.switcherHeaderBg;
        Identifier headerTex = (customHeader != null && !customHeader.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(customHeader) : null;
        // An optional header image covers the top 28 px of the panel, above the body.
        if (headerTex != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, headerTex, xo, yo, 0, 0, bgWidth, 28, bgWidth, 28);
        }

        graphics.pose().popMatrix();

    }

    /**
     * Runs the selected button's actions under the key "slot:<index>". It returns false without
     * running anything when no valid index is selected, or when the button needs operator rights
     * the player lacks; in that case a yellow notice goes to the player if one exists. Every
     * caller closes the screen whatever the result.
     */
    private boolean executeSelectedAction() {

        if (this.selectedIndex >= 0 && this.selectedIndex < this.buttons.size()) {
            F34Button btn = this.buttons.get(this.selectedIndex);
            if (btn.requiresOp && !F34CommandPermissions.hasOperatorPermission(this.minecraft)) {
                if (this.minecraft.player != null) {
                    this.minecraft.player.sendSystemMessage(Component.translatable("gui.f34.no_op_permission").withStyle(ChatFormatting.YELLOW));
                }
                return false;
            }

            F34ActionExecutor.start("slot:" + this.selectedIndex, btn.actions);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {

        // Same inverse mapping as in extractRenderState, kept as double so isMouseOver gets
        // unscaled layout coordinates.
        double dx = F34Config.instance.switcherOffsetX;
        double dy = F34Config.instance.switcherOffsetY;
        float scale = F34Config.instance.switcherScale;
        float centerX = this.width / 2.0f;
        float centerY = this.height / 2.0f - 18.5f;
        double rx = event.x() - dx;
        double ry = event.y() - dy;
        double ux = centerX + (rx - centerX) / scale;
        double uy = centerY + (ry - centerY) / scale;

        for (int i = 0; i < this.slots.size(); i++) {
            F34Slot slot = this.slots.get(i);

            if (slot.visible && slot.isMouseOver(ux, uy)) {

                // A right click opens the config screen for this slot, with this screen as parent.
                // A left click selects the slot, runs it and closes the screen.
                if (event.button() == 1) {

                    this.minecraft.gui.setScreen(new F34ConfigScreen(this, i));
                    return true;
                } else if (event.button() == 0) {

                    this.selectedIndex = i;
                    this.executeSelectedAction();
                    this.minecraft.gui.setScreen(null);
                    return true;
                }

            }
        }
        // Clicks outside every visible slot, or with other buttons, fall through to default
        // handling.
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {

        // C opens the config screen on the current selection.
        if (event.key() == GLFW.GLFW_KEY_C) {

            this.minecraft.gui.setScreen(new F34ConfigScreen(this, this.selectedIndex));
            return true;
        } else if (this.minecraft.options.keyDebugSwitchGameMode.matches(event)) {

            // The switch key advances the selection and wraps from the last slot to 0. Resetting
            // the capture flag stops a pointer resting over a slot from pulling the selection back
            // until the pointer moves.
            this.setFirstMousePos = false;
            if (!this.buttons.isEmpty()) {
                this.selectedIndex = (this.selectedIndex + 1) % this.buttons.size();
            }
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {

        // Releasing the debug modifier confirms: the selection runs and the screen closes.
        // mouseReleased does the same when the modifier is bound to a mouse button.
        if (this.minecraft.options.keyDebugModifier.matches(event)) {

            this.executeSelectedAction();
            this.minecraft.gui.setScreen(null);
            return true;
        }
        return super.keyReleased(event);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {

        if (this.minecraft.options.keyDebugModifier.matchesMouse(event)) {

            this.executeSelectedAction();
            this.minecraft.gui.setScreen(null);
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    /**
     * Per-screen snapshot of one button config. Actions are rebuilt through the ActionConfig copy
     * constructor into a list this object owns, and null actions give an empty list.
     */
    private static class F34Button {

        public final String name;
        public final ItemStack renderStack;
        public final String iconPath;
        public final List<F34Config.ActionConfig> actions;
        public final boolean requiresOp;

        public F34Button(String name, ItemStack stack, String iconPath, List<F34Config.ActionConfig> actions, boolean requiresOp) {

            this.name = name;
            this.renderStack = stack;
            this.iconPath = iconPath;
            this.actions = Lists.newArrayList();
            this.requiresOp = requiresOp;
            if (actions != null) {
                for (F34Config.ActionConfig action : actions) {
                    this.actions.add(new F34Config.ActionConfig(action));
                }
            }
        }

    }

    /**
     * A 26x26 widget for one button that draws its background and icon. The screen sets its X each
     * frame and toggles its selected flag.
     */
    public static class F34Slot extends AbstractWidget {

        private final F34Button btn;
        private boolean isSelected;

        public F34Slot(F34Button btn, int x, int y) {
            super(x, y, 26, 26, Component.literal(btn.name));
            this.btn = btn;
        }

        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // A selected slot prefers the custom selected texture over the button texture. If the
            // chosen setting is empty or its lookup returns null, the vanilla slot sprite is drawn
            // instead, plus the selection sprite when selected.
            String customBtnBg = this.isSelected ? F34Config.instance.switcherSelectedBg : F34Config.instance.switcherButtonBg;
            Identifier customTex = (customBtnBg != null && !customBtnBg.isEmpty()) ? F34DynamicTextures.getOrCreateTexture(customBtnBg) : null;

            if (customTex != null) {
                graphics.blit(RenderPipelines.GUI_TEXTURED, customTex, this.getX(), this.getY(), 0, 0, 26, 26, 26, 26);
            } else {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, F34SwitcherScreen.SLOT_SPRITE, this.getX(), this.getY(), 26, 26);
                if (this.isSelected) {
                    graphics.blitSprite(RenderPipelines.GUI_TEXTURED, F34SwitcherScreen.SELECTION_SPRITE, this.getX(), this.getY(), 26, 26);
                }
            }

            this.renderIcon(graphics);
        }

        /**
         * Icon order: a 2D player head first, then a .png texture (a grey 16x16 square if it
         * cannot be loaded), then a non-empty renderStack, which covers 3D heads and items. Icons
         * sit 5 px in from the slot corner.
         */
        public void renderIcon(GuiGraphicsExtractor graphics) {
            String path = this.btn.iconPath;
            if (F34PlayerHeadUtil.isPlayerHead(path) && !F34PlayerHeadUtil.is3D(path)) {
                F34PlayerHeadUtil.render2D(graphics, path, this.getX() + 5, this.getY() + 5, 16);
            } else if (path != null && path.toLowerCase().endsWith(".png")) {
                Identifier customIconTex = F34DynamicTextures.getOrCreateTexture(path);
                if (customIconTex != null) {
                    graphics.blit(RenderPipelines.GUI_TEXTURED, customIconTex, this.getX() + 5, this.getY() + 5, 0, 0, 16, 16, 16, 16);
                } else {
                    graphics.fill(this.getX() + 5, this.getY() + 5, this.getX() + 21, this.getY() + 21, 0xFF555555);
                }
            } else if (!this.btn.renderStack.isEmpty()) {
                graphics.item(this.btn.renderStack, this.getX() + 5, this.getY() + 5);
            }
            // Darkens the slot interior when the player lacks operator rights for this button. The
            // client instance is fetched here because the widget holds no screen reference.
            if (this.btn.requiresOp && !F34CommandPermissions.hasOperatorPermission(Minecraft.getInstance())) {
                graphics.fill(this.getX() + 1, this.getY() + 1, this.getX() + 25, this.getY() + 25, 0xA0000000);
            }

        }

        @Override
        public void updateWidgetNarration(NarrationElementOutput output) {
            this.defaultButtonNarrationText(output);
        }

        @Override
        public boolean isHoveredOrFocused() {
            // Treating the selected state as hovered is what lets extractRenderState's hover check
            // skip the selected slot harmlessly.
            return super.isHoveredOrFocused() || this.isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

    }

}
