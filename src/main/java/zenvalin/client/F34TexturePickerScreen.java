/*
 * Shows a scrollable list of the texture files reported by F34DynamicTextures and hands the chosen
 * file name to the callback before returning to the parent screen. The constructor and every tick
 * call refreshFileList. When the folder contents change, it replaces the list, clamps the scroll
 * and re-selects the entry equal to the starting selection. Clicks are turned into row indices
 * using the same scroll offset and row height the renderer draws with. A double-click or the
 * select button confirms the choice, and the default button sends an empty string.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

public class F34TexturePickerScreen extends Screen {
    private final Screen parent;
    private final Consumer<String> callback;
    /**
     * Never null: a null argument is stored as an empty string, so the equals comparison in
     * refreshFileList cannot fail on it.
     */
    private final String currentSelection;
    private List<String> fileList = new ArrayList<>();

    /**
     * -1 means no row is chosen; the select button then returns to the parent without calling the
     * callback.
     */
    private int selectedIndex = -1;
    /**
     * Pixel offset of the list's top edge, kept between 0 and the row count times ROW_H minus
     * LIST_H.
     */
    private double scrollAmount = 0;

    private static final int ROW_H = 26;
    private static final int LIST_W = 220;
    private static final int LIST_H = 140;
    private static final int LIST_Y = 80;

    private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");

    public F34TexturePickerScreen(Screen parent, String currentSelection, Consumer<String> callback) {
        super(Component.translatable("gui.f34.texture_picker.title"));
        this.parent = parent;
        this.currentSelection = currentSelection != null ? currentSelection : "";
        this.callback = callback;
        this.refreshFileList();
    }

    private void refreshFileList() {
        List<String> newFiles = F34DynamicTextures.getAvailableTextureFiles();
        // Rebuilding only when the list actually differs keeps a row the user clicked from being
        // reset to currentSelection on every tick.
        if (!newFiles.equals(fileList)) {
            fileList = newFiles;
            selectedIndex = -1;
            // Example: 10 files give 260 pixels of content and a maximum of 120; if the folder
            // drops to 4 files (104 pixels, less than 140), the maximum becomes 0 and the scroll
            // snaps to the top.
            scrollAmount = Mth.clamp(scrollAmount, 0, Math.max(0, fileList.size() * ROW_H - LIST_H));
            // The match is against the screen's starting selection, so a folder change discards
            // any row clicked since.
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).equals(currentSelection)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        this.refreshFileList();
    }

    @Override
    protected void init() {
        super.init();
        // Removes buttons from any earlier init before the four below are added again.
        this.clearWidgets();

        int listX = this.width / 2 - LIST_W / 2;
        int listY = LIST_Y;

        this.addRenderableWidget(new F34CustomButton(listX, 26, 105, 20, Component.translatable("gui.f34.texture_picker.open_folder"), b -> {
            Util.getPlatform().openFile(F34DynamicTextures.getTexturesDir().toFile());
        }));

        this.addRenderableWidget(new F34CustomButton(listX + LIST_W - 105, 26, 105, 20, Component.translatable("gui.f34.texture_picker.default"), b -> {
            // Sends an empty string, the same value a null starting selection is stored as.
            this.callback.accept("");
            this.minecraft.gui.setScreen(this.parent);
        }));

        this.addRenderableWidget(new F34CustomButton(this.width / 2 - 95, listY + LIST_H + 15, 90, 20, Component.translatable("gui.f34.texture_picker.select"), b -> {
            // Guards against -1, so pressing select with nothing chosen only closes the screen.
            if (selectedIndex >= 0 && selectedIndex < fileList.size()) {
                this.callback.accept(fileList.get(selectedIndex));
            }
            this.minecraft.gui.setScreen(this.parent);
        }));

        this.addRenderableWidget(new F34CustomButton(this.width / 2 + 5, listY + LIST_H + 15, 90, 20, Component.translatable("gui.f34.cancel"), b -> {
            this.minecraft.gui.setScreen(this.parent);
        }));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The wheel is handled only when the rows overflow the box; each unit of scrollY moves 12
        // pixels, and positive values scroll toward the top.
        int contentHeight = fileList.size() * ROW_H;
        if (contentHeight > LIST_H) {
            double maxScroll = contentHeight - LIST_H;
            this.scrollAmount = Mth.clamp(this.scrollAmount - scrollY * 12, 0, maxScroll);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int listX = this.width / 2 - LIST_W / 2;
        int listY = LIST_Y;

        if (event.button() == 0) {
            if (event.x() >= listX && event.x() < listX + LIST_W && event.y() >= listY && event.y() < listY + LIST_H) {
                // Example: a click at y 100 with scrollAmount 30 gives (100 - 80 + 30) / 26 = 1,
                // the second row; clicks in empty space below the last row fall through to super.
                int clickedIndex = (int) ((event.y() - listY + scrollAmount) / ROW_H);
                if (clickedIndex >= 0 && clickedIndex < fileList.size()) {
                    selectedIndex = clickedIndex;
                    // A double-click selects and confirms in one step, as the select button would.
                    if (doubleClick) {
                        this.callback.accept(fileList.get(selectedIndex));
                        this.minecraft.gui.setScreen(this.parent);
                    }
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(graphics);

        int listX = this.width / 2 - LIST_W / 2;
        int listY = LIST_Y;

        graphics.centeredText(this.font, this.title, this.width / 2, 10, 0xFFFFFFFF);
        graphics.centeredText(this.font, Component.translatable("gui.f34.texture_picker.desc"), this.width / 2, 55, 0xFFAAAAAA);

        F34ConfigScreen.drawNineSlice(graphics, GUI_BG, listX - 8, listY - 8, LIST_W + 16, LIST_H + 16, 70, 40, 8);

        // Clips rows that are scrolled partly or fully outside the box; every row is still drawn
        // at its offset position.
        graphics.enableScissor(listX, listY, listX + LIST_W, listY + LIST_H);

        for (int i = 0; i < fileList.size(); i++) {
            int itemY = listY + i * ROW_H - (int) scrollAmount;

            boolean isSelected = i == selectedIndex;
            // The extra mouseY bounds stop a row hidden outside the box from highlighting when the
            // pointer is above or below the list.
            boolean isHovered = mouseX >= listX && mouseX < listX + LIST_W && mouseY >= itemY && mouseY < itemY + ROW_H && mouseY >= listY && mouseY < listY + LIST_H;

            int bgColor = 0x20FFFFFF;
            if (isSelected) bgColor = 0x60FFFFFF;
            else if (isHovered) bgColor = 0x40FFFFFF;

            graphics.fill(listX, itemY, listX + LIST_W, itemY + ROW_H, bgColor);

            if (isSelected) graphics.fill(listX, itemY, listX + 2, itemY + ROW_H, 0xFFFFFFFF);

            String filename = fileList.get(i);
            // A null result is drawn as a grey square instead of a thumbnail.
            Identifier tex = F34DynamicTextures.getOrCreateTexture(filename);

            int thumbSize = 18;
            int thumbX = listX + 5;
            int thumbY = itemY + (ROW_H - thumbSize) / 2;

            if (tex != null) {
                // Passing 18 by 18 as the texture size too makes the whole image fill the
                // thumbnail, whatever its real size.
                graphics.blit(RenderPipelines.GUI_TEXTURED, tex, thumbX, thumbY, 0, 0, thumbSize, thumbSize, thumbSize, thumbSize, thumbSize, thumbSize);
            } else {
                graphics.fill(thumbX, thumbY, thumbX + thumbSize, thumbY + thumbSize, 0xFF555555);
            }

            graphics.text(this.font, Component.literal(filename), listX + 28, itemY + 9, 0xFFFFFFFF);
        }

        graphics.disableScissor();

        int contentHeight = fileList.size() * ROW_H;
        if (contentHeight > LIST_H) {
            int scrollbarX = listX + LIST_W + 6;
            int scrollbarY = listY;
            int scrollbarHeight = LIST_H;

            // Example: 10 files give 260 pixels of content, so the bar is 140 / 260 * 140 = 75
            // pixels; at scroll 60 of 120 it sits 32 pixels down. maxScroll is at least 1 here, so
            // the division is defined.
            int barHeight = (int) ((LIST_H / (double) contentHeight) * LIST_H);
            int maxScroll = contentHeight - LIST_H;
            int barY = scrollbarY + (int) (scrollAmount / maxScroll * (LIST_H - barHeight));

            graphics.fill(scrollbarX, scrollbarY, scrollbarX + 4, scrollbarY + scrollbarHeight, 0x40FFFFFF);
            graphics.fill(scrollbarX, barY, scrollbarX + 4, barY + barHeight, 0xFFFFFFFF);
        }

        // Called last so the buttons draw over the list.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
