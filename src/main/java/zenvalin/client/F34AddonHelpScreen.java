/*
 * Shows a fixed page of translated help lines about writing addons. It has a button that copies an
 * AI prompt for the selected game language to the clipboard and a Cancel button that returns to
 * the parent screen. The panel is 500 by 300 pixels centred on screen. The buttons use the same
 * vertical origin, so they sit inside its bottom edge.
 */
package zenvalin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class F34AddonHelpScreen extends Screen {
    private final Screen parent;
    /**
     * Set by the copy button to show a confirmation line. It stays set for as long as this screen
     * object lives.
     */
    private boolean copied;
    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
    public F34AddonHelpScreen(Screen parent) { super(Component.translatable("gui.f34.addons.howto_title")); this.parent = parent; }
    @Override protected void init() { super.init(); int y = (height - 300) / 2; addRenderableWidget(new F34CustomButton(width / 2 - 170, y + 264, 210, 20, Component.translatable("gui.f34.addons.ai_copy"), b -> { String language = minecraft.getLanguageManager().getSelected(); minecraft.keyboardHandler.setClipboard(F34AddonAiPrompt.forLanguage(language)); copied = true; })); addRenderableWidget(new F34CustomButton(width / 2 + 50, y + 264, 120, 20, Component.translatable("gui.f34.cancel"), b -> minecraft.gui.setScreen(parent))); }
    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) { int w = 500, h = 300, x = (width - w) / 2, y = (height - h) / 2; g.centeredText(font, title, width / 2, y + 14, 0xFFFFFFFF); String[] lines = {"gui.f34.addons.help.1","gui.f34.addons.help.2","gui.f34.addons.help.3","gui.f34.addons.help.4","gui.f34.addons.help.5","gui.f34.addons.help.6","gui.f34.addons.help.7","gui.f34.addons.help.8","gui.f34.addons.help.9","gui.f34.addons.help.10","gui.f34.addons.help.11"}; int yy = y + 38; for (String key : lines) { g.text(font, Component.translatable(key), x + 25, yy, key.endsWith(".1") || key.endsWith(".5") || key.endsWith(".9") ? 0xFFFFFFFF : 0xFFCCCCCC); yy += 18; } if (copied) g.centeredText(font, Component.translatable("gui.f34.addons.ai_copied"), width / 2, y + 249, 0xFF55FF55); super.extractRenderState(g, mouseX, mouseY, partialTick); }
    @Override public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) { this.extractTransparentBackground(g); int w = 500, h = 300; F34ConfigScreen.drawNineSlice(g, GUI_BG, (width - w) / 2, (height - h) / 2, w, h, 70, 40, 8); }
    @Override public boolean isPauseScreen() { return false; }
}
