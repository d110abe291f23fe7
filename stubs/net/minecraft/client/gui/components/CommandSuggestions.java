// Stand-in for net.minecraft.client.gui.components.CommandSuggestions of Minecraft: holds whether it may suggest and is shown; it suggests nothing, as no server answers.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public class CommandSuggestions {
    private final EditBox input;
    private boolean allowSuggestions;
    private boolean shown;

    public CommandSuggestions(Minecraft minecraft, Screen screen, EditBox input, Font font, boolean commandsOnly, boolean onlyShowIfCursorPastError, int lineStartOffset, int suggestionLineLimit, boolean anchorToBottom, int fillColor) {
        // Keeps only the input box and ignores every other argument.
        this.input = input;
    }

    public void setAllowSuggestions(boolean allowSuggestions) { this.allowSuggestions = allowSuggestions; }

    /**
     * Ignored here, while Minecraft keeps this flag.
     */
    public void setAllowHiding(boolean allowHiding) {}

    public void updateCommandInfo() { shown = allowSuggestions && input.getValue().startsWith("/"); }

    public void hide() { shown = false; }

    public boolean isShown() { return shown; }

    public boolean keyPressed(KeyEvent event) { return false; }

    public boolean mouseClicked(MouseButtonEvent event) { return false; }

    public boolean mouseScrolled(double scrollY) { return false; }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {}
}
