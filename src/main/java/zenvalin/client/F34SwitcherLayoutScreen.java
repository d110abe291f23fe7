/*
 * A layout editor for the game-mode switcher panel: it copies the offset, scale and four
 * background texture ids from F34Config into pending fields and lets the user change them.
 * Dragging inside the preview box moves it, and scrolling or dragging the bottom-right corner
 * scales it. The four texture buttons open a picker whose callback writes the chosen id back into
 * a pending field. Only the Apply button writes the pending values to the config and saves it;
 * Cancel returns to the parent with the config untouched. Each render advances a timed mock-item
 * sequence, then draws guides, the scaled preview, an animated selection overlay and the resize
 * handle.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zenvalin.api.F34AnimationFrame;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The screen instance is passed as the picker's parent, so its pending fields survive a round trip
 * through the texture picker.
 */
public class F34SwitcherLayoutScreen extends Screen {
    private final Screen parent;
    
    // Pending changes
    private int offsetX;
    private int offsetY;
    private float scale;
    /**
     * An empty or null id means the vanilla sprite or texture is drawn instead; Reset relies on
     * this.
     */
    private String switcherHeaderBg;
    private String switcherBodyBg;
    private String switcherButtonBg;
    private String switcherSelectedBg;

    // Interaction state
    private boolean isDragging = false;
    private boolean isResizing = false;
    /**
     * Last cursor position during a drag, so each drag event adds only the movement since the
     * previous event.
     */
    private double lastMouseX = 0;
    private double lastMouseY = 0;
    /**
     * Scale and cursor-to-center distance captured when a resize starts; mouseDragged scales the
     * former by the ratio of the current distance to the latter.
     */
    private float initialScale = 1.0f;
    private double initialMouseDist = 1.0;

    // Mock item stacks used to preview live icon swaps in layout mode
    private final ItemStack[] mockItems = new ItemStack[4];
    /**
     * Next batch of icons, filled every five seconds and copied into mockItems one slot at a time.
     */
    private final ItemStack[] pendingMockItems = new ItemStack[4];
    /**
     * Time each slot's icon was last swapped, driving its pop-in animation; 0 means the slot was
     * never swapped and is drawn at full size.
     */
    private final long[] mockItemAnimationStarts = new long[4];
    private long lastRandomTime = 0;
    private long nextMockChangeTime = 0;
    /**
     * Next slot to swap in the running sequence, or -1 when no sequence is running.
     */
    private int mockChangeIndex = -1;
    /**
     * Index of the background button under the cursor in the previous frame, or -1; a change
     * restarts the tooltip fade.
     */
    private int hoveredBackgroundButton = -1;
    private long backgroundTooltipStart = 0;
    private final Random random = new Random();
    /**
     * Filled from the item registry on first use only, then reused by both random pickers.
     */
    private List<Item> allItemsCache = null;

    // Vanilla GameMode Switcher sprite locations and background picker icons
    private static final Identifier GAMEMODE_SWITCHER_LOCATION = Identifier.withDefaultNamespace("textures/gui/container/gamemode_switcher.png");
    private static final Identifier SLOT_SPRITE = Identifier.withDefaultNamespace("gamemode_switcher/slot");
    private static final Identifier SELECTION_SPRITE = Identifier.withDefaultNamespace("gamemode_switcher/selection");
    private static final Identifier HUD_CROSSHAIR_SPRITE = Identifier.withDefaultNamespace("hud/crosshair");
    private static final Identifier HEADER_BG_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/setting_the_title_background.png");
    private static final Identifier BODY_BG_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/the_real_backstory.png");
    private static final Identifier SLOT_BG_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/slot_button_settings.png");
    private static final Identifier SELECTED_BG_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/select_slot_settings.png");

    public F34SwitcherLayoutScreen(Screen parent) {
        super(Component.translatable("gui.f34.layout_title"));
        this.parent = parent;

        // Initialize pending states from current configuration
        this.offsetX = F34Config.instance.switcherOffsetX;
        this.offsetY = F34Config.instance.switcherOffsetY;
        // Raw offsets start equal to the configured integers so the first drag accumulates from
        // the shown position.
        this.rawOffsetX = offsetX;
        this.rawOffsetY = offsetY;
        this.scale = F34Config.instance.switcherScale;
        this.switcherHeaderBg = F34Config.instance.switcherHeaderBg;
        this.switcherBodyBg = F34Config.instance.switcherBodyBg;
        this.switcherButtonBg = F34Config.instance.switcherButtonBg;
        this.switcherSelectedBg = F34Config.instance.switcherSelectedBg;

        // These first icons leave their animation start at 0, so they appear without the pop-in
        // effect.
        randomizeMockItems();
        this.lastRandomTime = System.currentTimeMillis();
    }

    private void randomizeMockItems() {
        if (allItemsCache == null) {
            allItemsCache = new ArrayList<>();
            BuiltInRegistries.ITEM.forEach(allItemsCache::add);
        }
        // With an empty registry the four slots stay null, and rendering skips null stacks.
        if (!allItemsCache.isEmpty()) {
            for (int i = 0; i < 4; i++) {
                Item item = allItemsCache.get(random.nextInt(allItemsCache.size()));
                mockItems[i] = F34ConfigScreen.createVisualStack(item);
            }
        }
    }

    /**
     * Same lazy cache fill as randomizeMockItems; an empty cache yields ItemStack.EMPTY, which
     * rendering skips.
     */
    private ItemStack randomMockItem() {
        if (allItemsCache == null) {
            allItemsCache = new ArrayList<>();
            BuiltInRegistries.ITEM.forEach(allItemsCache::add);
        }
        if (allItemsCache.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return F34ConfigScreen.createVisualStack(allItemsCache.get(random.nextInt(allItemsCache.size())));
    }

    /**
     * Starts a sequence at most every 5000 ms and only while none is running, then swaps slots 0
     * to 3 spaced 70 ms apart. The while loop catches up on late frames: a frame 150 ms after the
     * start applies slots 0, 1 and 2 together, whose due times are +0, +70 and +140. Each swap is
     * stamped with the frame's time so its pop-in begins when it first appears.
     */
    private void updateMockSequence(long now) {
        if (mockChangeIndex < 0 && now - lastRandomTime >= 5000) {
            for (int i = 0; i < 4; i++) {
                pendingMockItems[i] = randomMockItem();
            }
            mockChangeIndex = 0;
            // Setting the due time to now makes the loop below swap slot 0 in this same call.
            nextMockChangeTime = now;
            lastRandomTime = now;
        }

        while (mockChangeIndex >= 0 && now >= nextMockChangeTime) {
            int index = mockChangeIndex;
            mockItems[index] = pendingMockItems[index];
            mockItemAnimationStarts[index] = now;
            mockChangeIndex++;
            if (mockChangeIndex >= 4) {
                mockChangeIndex = -1;
            } else {
                nextMockChangeTime += 70;
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // Clearing first means a rerun of init, for example after returning from the picker or a
        // resize, starts from an empty widget list.
        this.clearWidgets();

        int centerX = this.width / 2;
        int bottomY = this.height - 30;

        // Action buttons
        // Reset
        this.addRenderableWidget(new F34CustomButton(centerX - 130, bottomY, 80, 20,
                Component.literal("Reset"), b -> {
                    // Reset only changes pending values; nothing reaches the config until Apply.
                    this.offsetX = 0;
                    this.offsetY = 0;
                    this.rawOffsetX = 0.0;
                    this.rawOffsetY = 0.0;
                    this.scale = 1.0f;
                    this.switcherHeaderBg = "";
                    this.switcherBodyBg = "";
                    this.switcherButtonBg = "";
                    this.switcherSelectedBg = "";
                }));

        // Apply & Back
        this.addRenderableWidget(new F34CustomButton(centerX - 40, bottomY, 80, 20,
                Component.translatable("gui.f34.apply"), b -> {
                    // Save to config
                    F34Config.instance.switcherOffsetX = this.offsetX;
                    F34Config.instance.switcherOffsetY = this.offsetY;
                    F34Config.instance.switcherScale = this.scale;
                    F34Config.instance.switcherHeaderBg = this.switcherHeaderBg;
                    F34Config.instance.switcherBodyBg = this.switcherBodyBg;
                    F34Config.instance.switcherButtonBg = this.switcherButtonBg;
                    F34Config.instance.switcherSelectedBg = this.switcherSelectedBg;
                    F34Config.save();
                    minecraft.gui.setScreen(parent);
                }));

        // Cancel
        this.addRenderableWidget(new F34CustomButton(centerX + 50, bottomY, 80, 20,
                Component.translatable("gui.f34.cancel"), b -> {
                    minecraft.gui.setScreen(parent);
                }));

        // Texture slot buttons
        int btnW = 72, btnH = 46;
        int gap = 8;
        // A 2 by 2 grid of 72 by 46 buttons with an 8 pixel gap; renderBackgroundTooltip repeats
        // these numbers to find the hovered button, so both must change together.
        int startX = 10, startY = 43;

        // Header BG
        this.addRenderableWidget(new F34TransparentTextureButton(startX, startY, btnW, btnH,
                Component.translatable("gui.f34.layout.header_bg"), HEADER_BG_ICON,
                125, 75, b -> {
                    minecraft.gui.setScreen(new F34TexturePickerScreen(this, this.switcherHeaderBg, val -> {
                        this.switcherHeaderBg = val;
                    }));
                }));

        // Body BG
        this.addRenderableWidget(new F34TransparentTextureButton(startX + btnW + gap, startY, btnW, btnH,
                Component.translatable("gui.f34.layout.body_bg"), BODY_BG_ICON,
                125, 75, b -> {
                    minecraft.gui.setScreen(new F34TexturePickerScreen(this, this.switcherBodyBg, val -> {
                        this.switcherBodyBg = val;
                    }));
                }));

        // Button slot BG
        this.addRenderableWidget(new F34TransparentTextureButton(startX, startY + btnH + gap, btnW, btnH,
                Component.translatable("gui.f34.layout.slot_bg"), SLOT_BG_ICON,
                125, 75, b -> {
                    minecraft.gui.setScreen(new F34TexturePickerScreen(this, this.switcherButtonBg, val -> {
                        this.switcherButtonBg = val;
                    }));
                }));

        // Selected Slot BG
        this.addRenderableWidget(new F34TransparentTextureButton(startX + btnW + gap, startY + btnH + gap, btnW, btnH,
                Component.translatable("gui.f34.layout.selected_slot_bg"), SELECTED_BG_ICON,
                125, 75, b -> {
                    minecraft.gui.setScreen(new F34TexturePickerScreen(this, this.switcherSelectedBg, val -> {
                        this.switcherSelectedBg = val;
                    }));
                }));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scroll to adjust scaling
        double deltaScale = verticalAmount * 0.05; // fine step of 0.05
        // For example, at 2.48 one notch up gives 2.53, which clamps to 2.5.
        this.scale = (float) Mth.clamp(scale + deltaScale, 0.5, 2.5);
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0) {
            int width = 125;
            int height = 75;
            float centerX = this.width / 2.0f + offsetX;
            // The hit box is 125 by 75 scaled about an anchor 18.5 pixels above the screen center
            // and shifted by the offsets; render uses the same formula for the handle.
            float centerY = this.height / 2.0f - 18.5f + offsetY;
            
            float w = width * scale;
            float h = height * scale;
            float left = centerX - w / 2.0f;
            float top = centerY - h / 2.0f;
            float right = left + w;
            float bottom = top + h;
            
            // Check if clicking near the bottom-right corner handle for resizing (within 12 pixels)
            boolean isNearCornerX = Math.abs(event.x() - right) < 12.0;
            // The corner zone reaches 12 pixels on each side of the corner, so part of it lies
            // outside the box.
            boolean isNearCornerY = Math.abs(event.y() - bottom) < 12.0;
            
            // Checked before the inside test because the corner zone overlaps the box, so a click
            // near the corner resizes rather than drags.
            if (isNearCornerX && isNearCornerY) {
                isResizing = true;
                initialScale = scale;
                initialMouseDist = Math.hypot(event.x() - centerX, event.y() - centerY);
                // A floor of 1 keeps the later division in mouseDragged away from zero.
                if (initialMouseDist < 1.0) initialMouseDist = 1.0;
                return true;
            }

            // Check if clicking inside the bounding box for dragging
            if (event.x() >= left && event.x() < right && event.y() >= top && event.y() < bottom) {
                isDragging = true;
                lastMouseX = event.x();
                lastMouseY = event.y();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    private double rawOffsetX;
    private double rawOffsetY;

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        int width = 125;
        int height = 75;
        float centerX = this.width / 2.0f;
        float centerY = this.height / 2.0f - 18.5f;

        if (event.button() == 0) {
            if (isResizing) {
                // Calculate distance and new scale
                double boxCenterX = centerX + offsetX;
                double boxCenterY = centerY + offsetY;
                double currentDist = Math.hypot(event.x() - boxCenterX, event.y() - boxCenterY);
                
                // Scale grows in proportion to the cursor's distance from the box center; starting
                // at 1.0 with 80 pixels, dragging out to 160 pixels gives 2.0 before clamping.
                this.scale = (float) (initialScale * (currentDist / initialMouseDist));
                this.scale = Mth.clamp(scale, 0.5f, 2.5f);
                return true;
            }

            if (isDragging) {
                // Calculate movement deltas
                double dx = event.x() - lastMouseX;
                double dy = event.y() - lastMouseY;

                // Update raw floating-point accumulations
                this.rawOffsetX += dx;
                // Deltas accumulate in doubles so small moves are not lost to integer truncation
                // between events.
                this.rawOffsetY += dy;

                // If SHIFT is held, do NOT snap to center and allow ultra-fine 1-pixel precision
                if (minecraft.hasShiftDown()) {
                    // The cast truncates toward zero, so a raw value of -12.7 gives -12.
                    this.offsetX = (int) this.rawOffsetX;
                    this.offsetY = (int) this.rawOffsetY;
                } else {
                    // Snapping to horizontal and vertical centers (within 10 pixels threshold)
                    this.offsetX = (Math.abs(this.rawOffsetX) < 10.0) ? 0 : (int) this.rawOffsetX;
                    this.offsetY = (Math.abs(this.rawOffsetY) < 10.0) ? 0 : (int) this.rawOffsetY;
                }

                lastMouseX = event.x();
                lastMouseY = event.y();
                return true;
            }
        }

        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0) {
            isDragging = false;
            isResizing = false;
            // Sync raw precision overlays when drag stops
            this.rawOffsetX = offsetX;
            // Resyncing makes the next drag start from the shown, snapped value; raw 9.6 snapped
            // to 0 becomes 0 here.
            this.rawOffsetY = offsetY;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        long now = System.currentTimeMillis();
        // The mock sequence advances on the render clock, so swaps happen only while the screen is
        // drawn.
        updateMockSequence(now);
        // Draw background scrim (semi-transparent)
        this.extractTransparentBackground(graphics);

        // Draw guidelines (center cross axes)
        // ONLY draw center guidelines if SHIFT is NOT pressed
        if (!minecraft.hasShiftDown()) {
            // Highlight center axes in semi-transparent cyan
            if (offsetX == 0) {
                graphics.fill(this.width / 2, 0, this.width / 2 + 1, this.height, 0x8000FFFF); // Vertical center line
            }
            if (offsetY == 0) {
                graphics.fill(0, this.height / 2 - 18, this.width, this.height / 2 - 17, 0x8000FFFF); // Horizontal center line
            }
        }

        // Draw central crosshair (always, for accurate reference)
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HUD_CROSSHAIR_SPRITE, this.width / 2 - 7, this.height / 2 - 7, 15, 15);

        // Draw screen instructions
        graphics.centeredText(this.font, this.title, this.width / 2, 15, 0xFFFFFFFF);
        graphics.centeredText(this.font, Component.translatable("gui.f34.layout_hint"), this.width / 2, 28, 0xFFAAAAAA);
        
        // Coordinates info
        graphics.centeredText(this.font, Component.literal(String.format("Offset: (%d, %d) | Scale: %.2fx", offsetX, offsetY, scale)),
                this.width / 2, 40, 0xFFE0E0E0);
        graphics.centeredText(this.font, Component.translatable("gui.f34.layout.background_settings"), 86, 28, 0xFFFFFFFF);
        // Drawn before the preview so the tooltip follows the header text.
        renderBackgroundTooltip(graphics, mouseX, mouseY, now);

        // Switcher panel dimensions
        int width = 125;
        int height = 75;
        // Because vanilla draws GameModeSwitcherScreen at center of height / 2 - 31 - 27
        int baseXO = this.width / 2 - width / 2;
        int baseYO = this.height / 2 - 31 - 27;

        float centerX = this.width / 2.0f + offsetX;
        float centerY = this.height / 2.0f - 18.5f + offsetY;
        
        float w = width * scale;
        float h = height * scale;
        float left = centerX - w / 2.0f;
        float top = centerY - h / 2.0f;
        float right = left + w;
        // This screen-space box matches mouseClicked and locates the resize handle drawn after the
        // pose is popped.
        float bottom = top + h;

        // Calculate center of our center anchor
        float cx = this.width / 2.0f;
        float cy = this.height / 2.0f - 18.5f;

        graphics.pose().pushMatrix();
        graphics.pose().translate(offsetX, offsetY);
        graphics.pose().translate(cx, cy);
        graphics.pose().scale(scale, scale);
        // These steps map a point p to offsets + anchor + scale * (p - anchor), so the panel drawn
        // at its unscaled coordinates below is moved and scaled about the anchor. Reordering them
        // would scale the offsets too.
        graphics.pose().translate(-cx, -cy);

        // Now we draw the simulated layout at baseXO, baseYO to match the vanilla starting location
        int xo = baseXO;
        int yo = baseYO;
        
        F34AnimationRegistry.AnimationType selectedAnimation = F34AnimationRegistry.get(F34Config.instance.switcherAnimationId);
        // Slot time is 650 ms divided by the configured speed, with the speed floored at 0.25 and
        // the result at 220 ms: speed 1 gives 650, speed 4 gives 220, and speed 0.1 gives 2600.
        long millisPerSlot = Math.max(220L, Math.round(650.0F / Math.max(0.25F, F34Config.instance.switcherAnimationSpeed)));
        long step = now / millisPerSlot;
        // floorMod keeps the slot in 0 to 3, and previousSlot is the one before it, wrapping 0
        // back to 3.
        int targetSlot = (int) Math.floorMod(step, 4L);
        int previousSlot = (targetSlot + 3) % 4;

        // Draw body background / border preview
        Identifier bodyTex = switcherBodyBg != null && !switcherBodyBg.isEmpty() ? F34DynamicTextures.getOrCreateTexture(switcherBodyBg) : null;
        if (bodyTex != null) {
            // A custom body texture is drawn stretched over the whole 125 by 75 panel; otherwise
            // three strips of the vanilla 128 by 128 sheet are drawn.
            graphics.blit(RenderPipelines.GUI_TEXTURED, bodyTex, xo, yo, 0, 0, width, height, width, height);
        } else {
            // Draw Left Border (0 to 10)
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, xo, yo, 0, 0, 10, height, 128, 128);
            // Draw Center (10 to 115) mapped to width - 20
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, xo + 10, yo, 10, 0, 105, height, 105, height, 128, 128);
            // Draw Right Border (115 to 125)
            graphics.blit(RenderPipelines.GUI_TEXTURED, GAMEMODE_SWITCHER_LOCATION, xo + width - 10, yo, 115, 0, 10, height, 128, 128);
        }
        
        // Header background bar overlay
        Identifier headerTex = switcherHeaderBg != null && !switcherHeaderBg.isEmpty() ? F34DynamicTextures.getOrCreateTexture(switcherHeaderBg) : null;
        if (headerTex != null) {
            // A custom header covers the top 28 pixels over the body; without one, no header layer
            // is drawn.
            graphics.blit(RenderPipelines.GUI_TEXTURED, headerTex, xo, yo, 0, 0, width, 28, width, 28);
        }

        // The panel title names the item in the currently selected slot.
        ItemStack titledItem = mockItems[targetSlot];
        if (titledItem != null && !titledItem.isEmpty()) {
            graphics.centeredText(this.font, titledItem.getHoverName(), xo + width / 2, yo + 7, 0xFFFFFFFF);
        }

        // Draw 4 button slots
        for (int i = 0; i < 4; i++) {
            // Slots sit 31 pixels apart starting 3 pixels in, at 3, 34, 65 and 96, each 26 wide.
            int bX = xo + 3 + i * 31;
            int bY = yo + 27;
            
            // Draw button slot background
            String customBtnBg = this.switcherButtonBg;
            Identifier btnTex = customBtnBg != null && !customBtnBg.isEmpty() ? F34DynamicTextures.getOrCreateTexture(customBtnBg) : null;
            if (btnTex != null) {
                graphics.blit(RenderPipelines.GUI_TEXTURED, btnTex, bX, bY, 0, 0, 26, 26, 26, 26);
            } else {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_SPRITE, bX, bY, 26, 26);
            }
        }

        // Draw selection overlay around the target button
        float selectionProgress = (float) (now % millisPerSlot) / Math.max(1, selectedAnimation.durationMillis());
        F34AnimationFrame selectionFrame = F34AnimationRegistry.frame(selectedAnimation.id(), Mth.clamp(selectionProgress, 0.0F, 1.0F));

        int fromX = xo + 3 + previousSlot * 31;
        int targetX = xo + 3 + targetSlot * 31;
        // The overlay moves from the previous slot toward the target by the frame's position;
        // position 0.5 from slot 0 to slot 1 puts it 15.5 pixels past slot 0, rounded. From slot 3
        // to slot 0 it slides back across the panel.
        int selectionX = Math.round(fromX + (targetX - fromX) * selectionFrame.position());
        int selectionY = Math.round(yo + 27 + selectionFrame.yOffset());

        graphics.pose().pushMatrix();
        graphics.pose().translate(selectionX + 13.0F, selectionY + 13.0F);
        graphics.pose().scale(selectionFrame.scale(), selectionFrame.scale());
        // The frame's scale is applied about the overlay's 26 pixel square center, inside the
        // panel transform.
        graphics.pose().translate(-(selectionX + 13.0F), -(selectionY + 13.0F));

        Identifier selectedTex = switcherSelectedBg != null && !switcherSelectedBg.isEmpty() ? F34DynamicTextures.getOrCreateTexture(switcherSelectedBg) : null;
        if (selectedTex != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, selectedTex, selectionX, selectionY, 0, 0, 26, 26, 26, 26);
        } else {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SELECTION_SPRITE, selectionX, selectionY, 26, 26);
        }
        graphics.pose().popMatrix();

        // Render items inside slots
        for (int i = 0; i < 4; i++) {
            int bX = xo + 3 + i * 31;
            int bY = yo + 27;
            ItemStack mockStack = mockItems[i];
            if (mockStack != null && !mockStack.isEmpty()) {
                long start = mockItemAnimationStarts[i];
                // Pop-in lasts 140 ms. At 70 ms progress is 0.5, the cubic ease-out gives 0.875,
                // and the factor is 0.35 + 0.569 + 0.12 = 1.04, a slight overshoot; at the end the
                // sine term is near 0 and the factor is about 1.
                float progress = start == 0L ? 1.0F : Mth.clamp((now - start) / 140.0F, 0.0F, 1.0F);
                float eased = 1.0F - (1.0F - progress) * (1.0F - progress) * (1.0F - progress);
                float scale = 0.35F + eased * 0.65F + (float) Math.sin(progress * Math.PI) * 0.12F;
                graphics.pose().pushMatrix();
                graphics.pose().translate(bX + 13.0F, bY + 13.0F);
                graphics.pose().scale(scale, scale);
                graphics.pose().translate(-(bX + 13.0F), -(bY + 13.0F));
                // The 5 pixel inset centers a 16 pixel item in the 26 pixel slot.
                graphics.item(mockStack, bX + 5, bY + 5);
                graphics.pose().popMatrix();
            }
        }

        // Closes the panel transform; the handle below is drawn in plain screen space.
        graphics.pose().popMatrix();

        // Draw the resize handle at the bottom-right point of the bounding box
        boolean isHoveredX = Math.abs(mouseX - right) < 12.0f;
        boolean isHoveredY = Math.abs(mouseY - bottom) < 12.0f;
        boolean isNearCornerHandle = isHoveredX && isHoveredY;

        // Stays highlighted for a whole resize even when the cursor leaves the corner zone.
        if (isNearCornerHandle || isResizing) {
            // Handle is highlighted (brighter white layers)
            graphics.fill((int)right - 10, (int)bottom - 2, (int)right - 2, (int)bottom - 10, 0x80FFFFFF);
            graphics.fill((int)right - 6, (int)bottom - 2, (int)right - 2, (int)bottom - 6, 0xC0FFFFFF);
            graphics.fill((int)right - 3, (int)bottom - 2, (int)right - 2, (int)bottom - 3, 0xFFFFFFFF);
        } else {
            // Handle is slightly transparent sleek overlay
            graphics.fill((int)right - 8, (int)bottom - 2, (int)right - 2, (int)bottom - 8, 0x30FFFFFF);
            graphics.fill((int)right - 5, (int)bottom - 2, (int)right - 2, (int)bottom - 5, 0x60FFFFFF);
            graphics.fill((int)right - 3, (int)bottom - 2, (int)right - 2, (int)bottom - 3, 0x90FFFFFF);
        }

        // Called last so the buttons draw over the preview.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void renderBackgroundTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY, long now) {
        int width = 72, height = 46, gap = 8, startX = 10, startY = 43;
        int hovered = -1;
        for (int i = 0; i < 4; i++) {
            // Index i maps to column i % 2 and row i / 2, matching init's order: header, body,
            // slot, selected slot.
            int x = startX + (i % 2) * (width + gap);
            int y = startY + (i / 2) * (height + gap);
            if (mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height) {
                hovered = i;
            }
        }
        if (hovered != hoveredBackgroundButton) {
            hoveredBackgroundButton = hovered;
            // Any change of hovered button, including leaving all of them, restarts the fade
            // timer.
            backgroundTooltipStart = now;
        }
        if (hovered < 0) {
            return;
        }
        float progress = Mth.clamp((now - backgroundTooltipStart) / 220.0F, 0.0F, 1.0F);
        // Quadratic ease-out over 220 ms: at 110 ms raw progress 0.5 becomes 0.75. The label then
        // sits at y 149, rising to 151, with alpha 191.
        progress = 1.0F - (1.0F - progress) * (1.0F - progress);
        String labelKey = switch (hovered) {
            case 0 -> "gui.f34.layout.header_bg";
            case 1 -> "gui.f34.layout.body_bg";
            case 2 -> "gui.f34.layout.slot_bg";
            default -> "gui.f34.layout.selected_slot_bg";
        };
        Component label = Component.translatable(labelKey);
        int textWidth = this.font.width(label);
        // The label is centered at x 86, the same column as the background settings heading.
        int x = 86 - textWidth / 2;
        int y = Math.round(151.0F - 8.0F * (1.0F - progress));
        // Alpha is kept at 4 or more even at the start of the fade.
        int alpha = Math.max(4, Math.round(progress * 255.0F));
        graphics.text(this.font, label, x, y, (alpha << 24) | 0xFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind this editor instead of pausing it.
        return false;
    }
}
