// Stand-in for net.minecraft.client.KeyboardHandler of Minecraft: the clipboard and the debug-key feedback, kept so they can be read.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyboardHandler {
    private final List<String> debugFeedback = new ArrayList<>();
    private String clipboard = "";

    /**
     * Only a field; the system clipboard is untouched.
     */
    public void setClipboard(String text) { this.clipboard = text; }

    public String getClipboard() { return clipboard; }

    /** The game shows the translated key in chat; here it is kept in order. */
    public void debugFeedbackTranslated(String translationKey) { debugFeedback.add(translationKey); }

    public List<String> debugFeedback() { return debugFeedback; }
}
