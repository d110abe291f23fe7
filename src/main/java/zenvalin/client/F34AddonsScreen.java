/*
 * Shows a centred panel listing every addon the manager found, one 40-pixel row each, with a
 * switch per row. init rebuilds all widgets from the current states and scroll offset, so it runs
 * again after each toggle and each scroll. extractRenderState draws the row text with the same row
 * arithmetic. Enabling an addon also hands its newly added instances to the parent config screen's
 * working copy.
 */
package zenvalin.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * Lists the addons found, each with its state, what it gives and a switch to enable or disable it.
 */
public class F34AddonsScreen extends Screen {
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final int W = 380, H = 280, ROW_H = 40, LIST_H = 200;
    private final Screen parent;
    /**
     * Pixels the rows are moved up, kept between 0 and the range mouseScrolled works out.
     */
    private double scroll;

    public F34AddonsScreen(Screen parent) {
        super(Component.translatable("gui.f34.addons"));
        this.parent = parent;
    }

    private int x() { return (width - W) / 2; }

    private int y() { return (height - H) / 2; }

    @Override
    protected void init() {
        clearWidgets();
        int row = y() + 35 - (int) scroll;
        for (F34AddonManager.LoadedAddon addon : F34AddonManager.getAddons()) {
            // A pending addon, whose state is null, counts as disabled here, so its switch offers
            // to enable it.
            boolean enabled = Boolean.TRUE.equals(F34AddonManager.getState(addon.id()));
            F34CustomButton toggle = addRenderableWidget(new F34CustomButton(x() + W - 100, row + 10, 80, 20, Component.translatable(enabled ? "gui.f34.addons.disable" : "gui.f34.addons.enable"), b -> {
                List<F34Config.InstanceConfig> added = F34AddonManager.setEnabled(addon.id(), !enabled);
                // The instances screen works on a copy of the list, so new instances go there too.
                if (parent instanceof F34ConfigScreen configScreen) configScreen.getInstancesCopy().addAll(added);
                // Rebuilding makes the switch label follow the new state, since enabled was
                // captured when the widget was made.
                init();
            }));
            // A switch shows and takes clicks only while it lies wholly inside the list area.
            toggle.visible = row + 10 >= y() + 35 && row + 30 <= y() + 35 + LIST_H;
            // With no scroll, the fifth switch spans y()+205 to y()+225 and stays visible, while
            // the sixth, at y()+245, is hidden.
            row += ROW_H;
        }
        addRenderableWidget(new F34CustomButton(x() + 20, y() + H - 30, 170, 20, Component.translatable("gui.f34.addons.howto_title"), b -> minecraft.gui.setScreen(new F34AddonHelpScreen(this))));
        // Leaving needs no save, since setEnabled saves the config itself.
        addRenderableWidget(new F34CustomButton(x() + W - 120, y() + H - 30, 100, 20, Component.translatable("gui.f34.done"), b -> minecraft.gui.setScreen(parent)));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Must start where init does, so each row's text lines up with its switch.
        int x = x() + 20, row = y() + 35 - (int) scroll;
        g.centeredText(font, title, width / 2, y() + 13, 0xFFFFFFFF);
        List<F34AddonManager.LoadedAddon> addons = F34AddonManager.getAddons();
        if (addons.isEmpty()) g.centeredText(font, Component.translatable("gui.f34.addons.none"), width / 2, row + 10, 0xFFAAAAAA);
        // The scissor clips rows to the list area between the title and the bottom buttons.
        g.enableScissor(x, y() + 35, x + W - 40, y() + 35 + LIST_H);
        for (F34AddonManager.LoadedAddon addon : addons) {
            Boolean state = F34AddonManager.getState(addon.id());
            g.fill(x, row, x + W - 40, row + ROW_H - 2, 0x20000000);
            // The 16-pixel icon sits 11 pixels below the top of the 38-pixel row fill, which
            // leaves 11 below it as well.
            g.blit(RenderPipelines.GUI_TEXTURED, addon.icon(), x + 6, row + 11, 0, 0, 16, 16, 32, 32, 32, 32);
            g.text(font, Component.literal(addon.name()), x + 28, row + 5, 0xFFFFFFFF);
            String stateKey = state == null ? "gui.f34.addons.state.pending" : state ? "gui.f34.addons.state.enabled" : "gui.f34.addons.state.disabled";
            g.text(font, Component.translatable(stateKey), x + 28 + font.width(addon.name()) + 6, row + 5, state == null ? 0xFFFFAA00 : state ? 0xFF4CAF50 : 0xFFAAAAAA);
            // Action and animation counts come from the registries, which drop an addon's entries
            // when it is disabled. The instance count comes from the addon's offered instances,
            // which disabling leaves in place.
            long animations = F34AnimationRegistry.getTypes().stream().filter(type -> addon.id().equals(type.addonId())).count();
            g.text(font, Component.translatable("gui.f34.addons.gives", F34ActionRegistry.getAddonTypes(addon.id()).size(), animations, F34AddonManager.getInstances(addon.id()).size()), x + 28, row + 22, 0xFFAAAAAA);
            row += ROW_H;
        }
        // Ended before super draws the widgets, or the help and Done buttons below the list would
        // be clipped away.
        g.disableScissor();
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    /** Five rows fit; the scroll range ends where the last row meets the list bottom, e.g. 8 addons give 8*40-200 = 120. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        scroll = Mth.clamp(scroll - scrollY * 16, 0, Math.max(0, F34AddonManager.getAddons().size() * ROW_H - LIST_H));
        // Rebuilt so the switches move with the rows.
        init();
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
