// Stand-in for net.minecraft.util.Util of Minecraft: the platform only records the files it is asked to open, as there is no desktop here.
package net.minecraft.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {}

    public static OS getPlatform() { return PLATFORM; }

    public static final class OS {
        public final List<File> opened = new ArrayList<>();

        public void openFile(File file) { opened.add(file); }
    }
}
