/*
 * Lets the player pick a selection animation style and set its speed, direction and repeat. A
 * clicked style goes to the parent at once. Speed, direction and repeat live in local copies read
 * from the saved config and reach the parent only through Apply. The list is drawn by hand inside
 * a scissor and clicks are mapped to rows by arithmetic, so drawing and hit-testing must keep the
 * same geometry.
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

/**
 * Lists every animation style for the display method screen, with the speed, direction and repeat
 * of the selection animation.
 */
final class F34AnimationListScreen extends Screen {
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final int W = 340, H = 300, LIST_H = 160, ROW_H = 32;
    /**
     * Matched by exact Float equality, so a saved speed such as 1.25 gives index -1, and (-1 + 1)
     * % 4 = 0 cycles on to 0.5.
     */
    private static final List<Float> SPEEDS = List.of(0.5f, 1.0f, 1.5f, 2.0f);
    /**
     * Each value also ends the translation key built in directionText.
     */
    private static final List<String> DIRECTIONS = List.of("natural", "always_right", "always_left");

    private final F34DisplayMethodScreen parent;
    /**
     * The highlighted row; it changes on each click in the list.
     */
    private String currentId;
    private float speed;
    private String direction;
    private boolean repeat;
    private double scroll;

    F34AnimationListScreen(F34DisplayMethodScreen parent, String currentId) {
        super(Component.translatable("gui.f34.animation.style"));
        this.parent = parent;
        this.currentId = currentId;
        this.speed = F34Config.instance.switcherAnimationSpeed;
        this.direction = F34Config.instance.switcherAnimationDirection;
        this.repeat = F34Config.instance.switcherAnimationRepeat;
    }

    private int x() { return (width - W) / 2; }

    private int y() { return (height - H) / 2; }

    private Component speedText() { return Component.translatable("gui.f34.animation.speed", speed); }

    private Component directionText() { return Component.translatable("gui.f34.animation.direction." + direction); }

    private Component repeatText() { return Component.translatable(repeat ? "gui.f34.animation.repeat.on" : "gui.f34.animation.repeat.off"); }

    @Override
    protected void init() {
        clearWidgets();
        // The controls sit below the list, 35 + 160 + 10 = 205 pixels under the panel top.
        int x = x(), y = y() + 35 + LIST_H + 10;
        // Each control cycles through its values; an unknown speed or direction starts again at
        // the first one.
        addRenderableWidget(new F34CustomButton(x + 20, y, 96, 20, speedText(), b -> { speed = SPEEDS.get((SPEEDS.indexOf(speed) + 1) % SPEEDS.size()); b.setMessage(speedText()); }));
        addRenderableWidget(new F34CustomButton(x + 122, y, 96, 20, directionText(), b -> { direction = DIRECTIONS.get((DIRECTIONS.indexOf(direction) + 1) % DIRECTIONS.size()); b.setMessage(directionText()); }));
        addRenderableWidget(new F34CustomButton(x + 224, y, 96, 20, repeatText(), b -> { repeat = !repeat; b.setMessage(repeatText()); }));
        addRenderableWidget(new F34CustomButton(width / 2 - 125, y() + H - 30, 120, 20, Component.translatable("gui.f34.apply"), b -> { parent.setAdvancedAnimation(speed, direction, repeat); minecraft.gui.setScreen(parent); }));
        // Cancel drops only speed, direction and repeat; a style clicked earlier was already
        // passed to the parent.
        addRenderableWidget(new F34CustomButton(width / 2 + 5, y() + H - 30, 120, 20, Component.translatable("gui.f34.cancel"), b -> minecraft.gui.setScreen(parent)));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = x() + 20, y = y() + 35, w = W - 40;
        g.centeredText(font, title, width / 2, y() + 13, 0xFFFFFFFF);
        g.enableScissor(x, y, x + w, y + LIST_H);
        int row = y - (int) scroll;
        for (F34AnimationRegistry.AnimationType type : F34AnimationRegistry.getTypes()) {
            // A currentId that matches no registered style highlights no row.
            boolean current = type.id().equals(currentId);
            boolean hover = mouseX >= x && mouseX < x + w && mouseY >= row && mouseY < row + ROW_H;
            g.fill(x, row, x + w, row + ROW_H - 1, current ? 0x60FFFFFF : hover ? 0x45FFFFFF : 0x20000000);
            if (current) g.fill(x, row, x + 2, row + ROW_H - 1, 0xFFFFFFFF);
            // Addon styles draw their name higher up to leave room for the badge line beneath it.
            g.text(font, type.name(), x + 8, row + (type.addonId() == null ? 12 : 5), 0xFFFFFFFF);
            if (type.addonId() != null) {
                F34AddonManager.LoadedAddon addon = F34AddonManager.findLoadedAddon(type.addonId());
                if (addon != null) {
                    g.blit(RenderPipelines.GUI_TEXTURED, addon.icon(), x + 8, row + 19, 0, 0, 9, 9, 32, 32, 32, 32);
                    g.text(font, Component.translatable("gui.f34.animation.addon_badge", addon.name()), x + 20, row + 20, 0xFFAAAAAA);
                }
            }
            row += ROW_H;
        }
        g.disableScissor();
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int x = x() + 20, y = y() + 35, w = W - 40;
        if (event.button() == 0 && event.x() >= x && event.x() < x + w && event.y() >= y && event.y() < y + LIST_H) {
            // Scroll is added back to the click's depth in the list, e.g. 50 pixels down with
            // scroll 40 gives (50+40)/32 = 2, the third row.
            int index = (int) ((event.y() - y + scroll) / ROW_H);
            List<F34AnimationRegistry.AnimationType> types = F34AnimationRegistry.getTypes();
            // A click below the last row falls through to super.
            if (index >= 0 && index < types.size()) {
                currentId = types.get(index).id();
                // The parent gets the style at once, not on Apply.
                parent.setAnimationId(currentId);
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // With only the three built-ins, the rows fill 96 pixels, less than 160, so the range is
        // 0; seven styles give 224-160 = 64.
        int max = Math.max(0, F34AnimationRegistry.getTypes().size() * ROW_H - LIST_H);
        // No rebuild is needed, since only drawing and click mapping read scroll.
        scroll = Mth.clamp(scroll - scrollY * 16, 0, max);
        return true;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(g);
        F34ConfigScreen.drawNineSlice(g, GUI_BG, x(), y(), W, H, 70, 40, 8);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
