// Stand-in for net.minecraft.network.chat.MutableComponent of Minecraft: a text with appended parts; translation keys are resolved from assets/<mod id>/lang/en_us.json of the loaded mods, else shown as the key.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private static Map<String, String> language;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Colours are not drawn here, so the style changes nothing. */
    public MutableComponent withStyle(ChatFormatting format) { return this; }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : translate());
        for (Component sibling : siblings) text.append(sibling.getString());
        return text.toString();
    }

    /**
     * Gives the plain text, unlike the game's toString, which prints the component's structure.
     */
    @Override
    public String toString() { return getString(); }

    private String translate() {
        // Only the en_us files are read, once, and then kept. The game also reads the selected
        // language and reloads when it changes.
        String format = language().getOrDefault(key, key);
        Matcher matcher = ARGUMENT.matcher(format);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (!matcher.group().equals("%%")) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                // An index past the last argument gives empty text here. The game instead shows
                // the whole unformatted string.
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static Map<String, String> language() {
        if (language == null) {
            Map<String, String> entries = new HashMap<>();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                try (InputStream in = loader.getResourceAsStream("assets/" + mod.getMetadata().getId() + "/lang/en_us.json")) {
                    if (in != null) entries.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            language = entries;
        }
        return language;
    }
}
