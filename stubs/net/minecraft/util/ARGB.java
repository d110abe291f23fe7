// Stand-in for net.minecraft.util.ARGB of Minecraft: colour helpers.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    public static int white(float alpha) { return Math.round(alpha * 255.0f) << 24 | 0xFFFFFF; }
}
