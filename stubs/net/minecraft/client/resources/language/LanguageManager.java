// Stand-in for net.minecraft.client.resources.language.LanguageManager of Minecraft: the selected language code.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected = "en_us";

    public String getSelected() { return selected; }

    /** The host's part: the player picks another language. */
    public void setSelected(String code) { this.selected = code; }
}
