/*
 * Loads PNG files placed by the user in an f34_textures folder in the game directory and registers
 * each as a dynamic texture under the f34_dynamic namespace. Configured background names are
 * resolved through getOrCreateTexture, which caches the resulting Identifier per file name, so a
 * file is read from disk once per session.
 */
package zenvalin.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public class F34DynamicTextures {
    private static final Map<String, Identifier> LOADED_TEXTURES = new HashMap<>();
    private static Path texturesDir = null;

    public static Path getTexturesDir() {
        if (texturesDir == null) {
            // Resolved once and cached. A failure to create the folder is only printed, and the
            // path is still returned.
            texturesDir = Minecraft.getInstance().gameDirectory.toPath().resolve("f34_textures");
            try {
                Files.createDirectories(texturesDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return texturesDir;
    }

    public static List<String> getAvailableTextureFiles() {
        List<String> files = new ArrayList<>();
        try {
            File dir = getTexturesDir().toFile();
            if (dir.exists() && dir.isDirectory()) {
                File[] list = dir.listFiles();
                if (list != null) {
                    for (File f : list) {
                        // The extension check ignores case; only bare file names are returned, to
                        // be passed back to getOrCreateTexture.
                        if (f.isFile() && f.getName().toLowerCase().endsWith(".png")) {
                            files.add(f.getName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return files;
    }

    public static Identifier getOrCreateTexture(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return null;
        }
        // The cache is keyed by the exact configured name. Missing or unreadable files are not
        // cached, so they are retried on every call.
        if (LOADED_TEXTURES.containsKey(fileName)) {
            return LOADED_TEXTURES.get(fileName);
        }
        
        File file = getTexturesDir().resolve(fileName).toFile();
        if (!file.exists()) {
            return null;
        }

        try (InputStream is = new FileInputStream(file)) {
            NativeImage nativeImage = NativeImage.read(is);
            
            // Lowercase and clean filename for identifier
            String cleanName = fileName.toLowerCase().replaceAll("[^a-z0-9/._-]", "_");
            DynamicTexture texture = new DynamicTexture(() -> "f34_dyn_" + cleanName, nativeImage);
            
            Identifier id = Identifier.fromNamespaceAndPath("f34_dynamic", cleanName);
            Minecraft.getInstance().getTextureManager().register(id, texture);
            LOADED_TEXTURES.put(fileName, id);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
