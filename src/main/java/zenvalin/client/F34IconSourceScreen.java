/*
 * Shows a small menu for choosing where the icon of the slot being edited by the parent screen
 * comes from: an item, an image, or a player head. Each choice replaces this screen with a picker
 * that is given the parent. The picker then writes the chosen icon back to the parent. Cancel
 * returns straight to the parent. The item choice previews a random registry item, and that
 * preview is swapped on the first frame after a 3000 ms deadline that `randomizeItemIcon` sets.
 * The item pool is filled from the item registry only once per screen object.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class F34IconSourceScreen extends Screen {
    private final F34EditSlotScreen parent;

    private static final Identifier GUI_BG = Identifier
            .fromNamespaceAndPath("f34", "textures/gui/gui.png");
    private static final Identifier PHOTO_ICON = Identifier
            .fromNamespaceAndPath("f34", "textures/gui/image.png");

    private final List<Item> itemPool = new ArrayList<>();
    private final Random random = new Random();
    private F34IconChoiceButton itemButton;
    private long nextItemChange;

    public F34IconSourceScreen(F34EditSlotScreen parent) {
        super(Component.translatable("gui.f34.icon_source"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        int w = 220;
        int h = 150;
        int x = (width - w) / 2;
        int y = (height - h) / 2;

        // `init` runs again when the window is resized, but the pool field survives that. Filling
        // it only while it is empty keeps the registry from being added a second time and
        // duplicating every entry.
        if (itemPool.isEmpty()) {
            BuiltInRegistries.ITEM.forEach(itemPool::add);
        }

        itemButton = new F34IconChoiceButton(
                x + 25,
                y + 35,
                170,
                22,
                Component.translatable("gui.f34.button.item"),
                F34IconChoiceButton.IconKind.ITEM,
                null,
                button -> minecraft.gui.setScreen(new F34ItemPickerScreen(parent, parent.getSlotIndex())));
        // This call must come after `itemButton` is assigned, because `randomizeItemIcon` returns
        // early while the button is null. Here it sets the first preview and starts the 3000 ms
        // timer.
        randomizeItemIcon();
        addRenderableWidget(itemButton);

        addRenderableWidget(new F34IconChoiceButton(
                x + 25,
                y + 62,
                170,
                22,
                Component.translatable("gui.f34.button.photo"),
                F34IconChoiceButton.IconKind.PHOTO,
                PHOTO_ICON,
                button -> minecraft.gui.setScreen(new F34TexturePickerScreen(parent, parent.getIconId(), value -> {
                    // A null or empty result from the texture picker leaves the parent's icon as
                    // it was.
                    if (value != null && !value.isEmpty()) {
                        parent.setIcon(value);
                    }
                }))));

        addRenderableWidget(new F34IconChoiceButton(
                x + 25,
                y + 89,
                170,
                22,
                Component.translatable("gui.f34.button.player_head"),
                F34IconChoiceButton.IconKind.PLAYER_HEAD,
                null,
                button -> minecraft.gui.setScreen(new F34PlayerHeadScreen(parent))));

        addRenderableWidget(new F34CustomButton(
                x + 65,
                y + 118,
                90,
                18,
                Component.translatable("gui.f34.cancel"),
                button -> minecraft.gui.setScreen(parent)));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The deadline is checked on each frame, so the preview changes at most once per 3000 ms,
        // on the first frame past it.
        if (System.currentTimeMillis() >= nextItemChange) {
            randomizeItemIcon();
        }

        // 150 is the panel height also used in `init` and `extractBackground`, so the title sits
        // 13 px below the panel's top edge.
        int y = (height - 150) / 2;
        graphics.centeredText(font, title, width / 2, y + 13, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void randomizeItemIcon() {
        if (itemButton == null || itemPool.isEmpty()) {
            return;
        }

        // `nextInt(size)` yields 0 to size-1. The empty-pool guard above is required because
        // `nextInt(0)` throws.
        Item item = itemPool.get(random.nextInt(itemPool.size()));
        itemButton.setItem(F34ConfigScreen.createVisualStack(item));
        nextItemChange = System.currentTimeMillis() + 3000L;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(graphics);
        int w = 220;
        int h = 150;
        // The 220×150 panel is drawn from the 70×40 GUI texture with an 8 px border, centred the
        // same way as the buttons in `init`.
        F34ConfigScreen.drawNineSlice(graphics, GUI_BG, (width - w) / 2, (height - h) / 2, w, h, 70, 40, 8);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
