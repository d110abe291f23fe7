// Stand-in for net.minecraft.client.gui.components.EditBox of Minecraft: a one-line text field with max length, responder and hint.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;
    private boolean bordered = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public String getValue() { return value; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    /** The cursor always stands at the end here. */
    public void moveCursorToEnd(boolean select) {}

    @Override
    public boolean charTyped(CharacterEvent event) {
        // A full field refuses the character and returns false; Minecraft's EditBox still consumes
        // it, returning true.
        if (!isFocused() || value.length() >= maxLength) return false;
        setValue(value + Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused()) return false;
        // Handles only Backspace; Minecraft's EditBox also handles arrows, Delete, Home, End and
        // shortcuts.
        if (event.key() == GLFW.GLFW_KEY_BACKSPACE && !value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return event.key() == GLFW.GLFW_KEY_BACKSPACE;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        Component shown = value.isEmpty() && hint != null && !isFocused() ? hint : Component.literal(value);
        graphics.text(font, shown, getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) { output.add(getMessage()); }
}
