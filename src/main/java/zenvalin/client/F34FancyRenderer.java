/*
 * Draws the rounded gradient shapes of the fancy theme from one-pixel-high fills. Each shape is
 * built row by row, and rows near the top and bottom are shortened at both ends by a circle-based
 * inset. The public methods choose the colors and corner radii; the button's base color comes from
 * F34LabyCompat.fancyButtonColor.
 */
package zenvalin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class F34FancyRenderer {
    private F34FancyRenderer() {}

    public static void button(GuiGraphicsExtractor g, int x, int y, int w, int h, boolean hovered, boolean active) {
        int configured = F34LabyCompat.fancyButtonColor();
        int rgb = configured & 0x00FFFFFF;
        // Alpha of the configured color, raised to at least 0x1E. With 0x40336699 the base is
        // 0x40, giving a top of 0x56 and a bottom of 0x40, or 0x86 and 0x6D when hovered.
        int base = Math.max(0x1E, configured >>> 24);
        int top = hovered ? Math.min(0x96, base + 0x46) : Math.min(0x64, base + 0x16);
        int bottom = hovered ? Math.min(0x7D, base + 0x2D) : base;
        // Inactive buttons ignore the configured color and use a fixed grey.
        if (!active) {
            rgb = 0x6F7278;
            top = 0x26;
            bottom = 0x1C;
        }
        // The corner radius is a third of the height, capped at 7, so a 20 pixel button gets 6.
        roundedGradient(g, x, y, w, h, Math.min(7, h / 3), (top << 24) | rgb, (bottom << 24) | rgb);
        if (hovered && active) {
            roundedOutline(g, x, y, w, h, Math.min(7, h / 3), 0x55FFFFFF);
        }
    }

    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        roundedGradient(g, x, y, w, h, Math.min(8, Math.min(w, h) / 4), 0xD824272E, 0xE817191F);
        roundedOutline(g, x, y, w, h, Math.min(8, Math.min(w, h) / 4), 0x557F858F);
    }

    public static void row(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        roundedGradient(g, x, y, w, h, Math.min(5, h / 3), color, color);
    }

    public static void toggle(GuiGraphicsExtractor g, int x, int y, int w, int h, float progress, int track, int knob) {
        int radius = Math.max(2, h / 2);
        roundedGradient(g, x, y, w, h, radius, track, track);
        int knobSize = h - 4;
        // A progress of 0 puts the knob 2 pixels from the left edge and 1 puts it 2 pixels from
        // the right. With w 30 and h 14 the knob is 10 wide and travels 16 pixels.
        int knobX = x + 2 + Math.round((w - knobSize - 4) * progress);
        roundedGradient(g, knobX, y + 2, knobSize, knobSize, knobSize / 2, knob, knob);
    }

    private static void roundedGradient(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int top, int bottom) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // The radius is clamped to half the shorter side, so the top and bottom corner insets
        // never overlap.
        radius = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        for (int row = 0; row < h; row++) {
            // t runs from 0 on the first row to 1 on the last; a single-row shape uses the top
            // color.
            float t = h <= 1 ? 0.0f : row / (float) (h - 1);
            int color = lerpColor(top, bottom, t);
            int inset = roundedInset(row, h, radius);
            g.fill(x + inset, y + row, x + w - inset, y + row + 1, color);
        }
    }

    private static void roundedOutline(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int color) {
        for (int row = 0; row < h; row++) {
            int outer = roundedInset(row, h, radius);
            // The top and bottom rows are drawn across their full inset width; each other row gets
            // one pixel on each side.
            if (row == 0 || row == h - 1) {
                g.fill(x + outer, y + row, x + w - outer, y + row + 1, color);
            } else {
                g.fill(x + outer, y + row, x + outer + 1, y + row + 1, color);
                g.fill(x + w - outer - 1, y + row, x + w - outer, y + row + 1, color);
            }
        }
    }

    private static int roundedInset(int row, int h, int radius) {
        if (radius <= 0) {
            return 0;
        }
        int edgeDistance = Math.min(row, h - 1 - row);
        if (edgeDistance >= radius) {
            return 0;
        }
        double dy = radius - edgeDistance - 0.5;
        // With radius 6, row 0 has dy 5.5 and sqrt(36 - 30.25) floors to 2, giving an inset of 4.
        // Row 5 has dy 0.5 and gives an inset of 1.
        return Math.max(0, radius - (int) Math.floor(Math.sqrt(radius * radius - dy * dy)));
    }

    private static int lerpColor(int first, int second, float t) {
        // Each channel is interpolated separately and truncated toward zero.
        int a = (int) (((first >>> 24) & 0xFF) + (((second >>> 24) & 0xFF) - ((first >>> 24) & 0xFF)) * t);
        int r = (int) (((first >>> 16) & 0xFF) + (((second >>> 16) & 0xFF) - ((first >>> 16) & 0xFF)) * t);
        int gVal = (int) (((first >>> 8) & 0xFF) + (((second >>> 8) & 0xFF) - ((first >>> 8) & 0xFF)) * t);
        int b = (int) ((first & 0xFF) + (((second & 0xFF) - (first & 0xFF))) * t);
        return (a << 24) | (r << 16) | (gVal << 8) | b;
    }
}
