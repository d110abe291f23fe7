/*
 * Shows every registered item except air in a scrollable nine-column grid, narrowed by a search
 * box and by a paged column of category tabs on the left. A left click on an item passes its
 * registry id to the parent screen and returns to it. The constructor builds the item list and the
 * tabs once. onSearchChanged rebuilds filteredItems and rows from the selected tab and the query,
 * and it runs from init, from typing and from tab clicks. mouseClicked and extractRenderState
 * compute the same layout, so hit tests line up with what is drawn, and the wheel, scrollbar drag
 * and render all share scrollAmount.
 */
package zenvalin.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class F34ItemPickerScreen extends Screen {
    /**
     * Screen restored on cancel or after a pick; its runtime type decides which setIcon overload
     * receives the chosen id.
     */
    private final Screen parent;
    /**
     * Only forwarded when the parent is an F34InstanceButtonsScreen; the other parent types take
     * no slot.
     */
    private final int slotIndex;
    private EditBox searchBox;
    /**
     * Registry snapshot in registry iteration order without air, built once; grid order follows
     * it.
     */
    private final List<Item> allItems;
    /**
     * Subset of allItems in the same order; a grid cell maps to index row * COLS + col in this
     * list.
     */
    private List<Item> filteredItems;
    
    /**
     * Pixel offset of the grid content, kept in 0..contentHeight - viewHeight by wheel and drag,
     * and reset to 0 on every refilter.
     */
    private double scrollAmount = 0;
    private static final int COLS = 9;
    private static final int SLOT_SIZE = 20;
    private static final int GRID_Y = 55; // Start of grid content
    
    /**
     * Ceiling of filteredItems.size() / COLS, e.g. 20 items give 3 rows, so content height is rows
     * * SLOT_SIZE = 60 px.
     */
    private int rows = 0;
    /**
     * Set by a press on the scrollbar track and cleared on left release; while set, drags move the
     * thumb.
     */
    private boolean isDraggingScrollbar = false;
    /**
     * Mouse y and scroll offset at the press; drags are measured from these rather than by summing
     * per-event deltas.
     */
    private double scrollbarDragStartY = 0;
    private double scrollAmountStart = 0;

    /**
     * Name is shown as the tab tooltip, the icon is drawn in the tab, and the filter is applied to
     * allItems in onSearchChanged.
     */
    public static class PickerTab {
        public final String name;
        public final ItemStack iconStack;
        public final Predicate<Item> filter;

        public PickerTab(String name, ItemStack iconStack, Predicate<Item> filter) {
            this.name = name;
            this.iconStack = iconStack;
            this.filter = filter;
        }
    }

    /**
     * List position is the tab's identity: selectedTabIdx and the page slices index into it.
     */
    private final List<PickerTab> tabs = new ArrayList<>();
    /**
     * Starts at 0, the first tab, whose filter accepts every item.
     */
    private int selectedTabIdx = 0;
    /**
     * Which slice of maxVisibleTabs tabs is shown; the slice size depends on window height, so it
     * is clamped on each click and frame.
     */
    private int tabPageIndex = 0;
    
    private static final Identifier ITEM_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/item_background_gui.png");
    private static final Identifier BUTTON_TEXTURE = Identifier.fromNamespaceAndPath("f34", "textures/gui/button_gui.png");

    /**
     * True when the item has a WEAPON or EQUIPPABLE component or its id path contains any listed
     * substring, e.g. path diamond_helmet matches helmet.
     */
    private static boolean isCombat(Item item) {
        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        return item.components().has(DataComponents.WEAPON) || 
               item.components().has(DataComponents.EQUIPPABLE) ||
               path.contains("sword") || path.contains("bow") || path.contains("crossbow") || 
               path.contains("shield") || path.contains("trident") || path.contains("helmet") ||
               path.contains("chestplate") || path.contains("leggings") || path.contains("boots");
    }

    /**
     * The isCombat guard binds only to the TOOL component test because of && before ||; any path
     * substring match counts regardless, so an item can land in both the tools and combat tabs.
     */
    private static boolean isTool(Item item) {
        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        return (!isCombat(item) && item.components().has(DataComponents.TOOL)) ||
               path.contains("pickaxe") || path.contains("shovel") || path.contains("axe") || 
               path.contains("hoe") || path.contains("shears") || path.contains("compass") ||
               path.contains("spyglass") || path.contains("bucket") || path.contains("flint_and_steel");
    }

    /**
     * FOOD component or a path substring match, e.g. baked_potato qualifies through potato even
     * before its components are checked.
     */
    private static boolean isFood(Item item) {
        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        return item.components().has(DataComponents.FOOD) ||
               path.contains("cooked") || path.contains("raw") || path.contains("apple") || 
               path.contains("bread") || path.contains("stew") || path.contains("soup") || 
               path.contains("pie") || path.contains("porkchop") || path.contains("beef") || 
               path.contains("chicken") || path.contains("mutton") || path.contains("rabbit") || 
               path.contains("melon_slice") || path.contains("cookie") || path.contains("berry") || 
               path.contains("berries") || path.contains("potato") || path.contains("carrot");
    }

    /**
     * The title comes from a translation key; all items, fixed tabs and per-namespace tabs are set
     * up here before init runs.
     */
    public F34ItemPickerScreen(Screen parent, int slotIndex) {
        super(Component.translatable("gui.f34.select_icon"));
        this.parent = parent;
        this.slotIndex = slotIndex;
        this.allItems = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item != Items.AIR) {
                allItems.add(item);
            }
        }
        // Holds every item until init runs the first real filter.
        this.filteredItems = new ArrayList<>(allItems);

        // Define Tabs
        tabs.add(new PickerTab(Component.translatable("gui.f34.tab.all").getString(), F34ConfigScreen.createVisualStack(Items.COMPASS), item -> true));
        tabs.add(new PickerTab(Component.translatable("gui.f34.tab.blocks").getString(), F34ConfigScreen.createVisualStack(Items.STONE), item -> item instanceof BlockItem));
        tabs.add(new PickerTab(Component.translatable("gui.f34.tab.tools").getString(), F34ConfigScreen.createVisualStack(Items.DIAMOND_PICKAXE), F34ItemPickerScreen::isTool));
        tabs.add(new PickerTab(Component.translatable("gui.f34.tab.combat").getString(), F34ConfigScreen.createVisualStack(Items.DIAMOND_SWORD), F34ItemPickerScreen::isCombat));
        tabs.add(new PickerTab(Component.translatable("gui.f34.tab.food").getString(), F34ConfigScreen.createVisualStack(Items.APPLE), F34ItemPickerScreen::isFood));
        // Only vanilla-namespace items that no block, combat, tool or food test claims; items from
        // other namespaces go to their own namespace tabs instead.
        tabs.add(new PickerTab(Component.translatable("gui.f34.tab.resources").getString(), F34ConfigScreen.createVisualStack(Items.DIAMOND), item -> {
            String ns = BuiltInRegistries.ITEM.getKey(item).getNamespace();
            if (!ns.equals("minecraft")) return false;
            return !(item instanceof BlockItem) && !isCombat(item) && !isTool(item) && !isFood(item);
        }));

        // Dynamic Modded Tabs
        Set<String> modNamespaces = new TreeSet<>();
        // The TreeSet drops duplicate namespaces and sorts them, so mod tabs follow alphabetical
        // namespace order after the fixed tabs.
        for (Item item : allItems) {
            String ns = BuiltInRegistries.ITEM.getKey(item).getNamespace();
            if (!ns.equals("minecraft")) {
                modNamespaces.add(ns);
            }
        }
        // The icon is the first item of that namespace in registry order; every namespace in the
        // set came from an item in allItems, so the chest default is replaced.
        for (String ns : modNamespaces) {
            Item iconItem = Items.CHEST;
            for (Item item : allItems) {
                if (BuiltInRegistries.ITEM.getKey(item).getNamespace().equals(ns)) {
                    iconItem = item;
                    break;
                }
            }
            // Uses the Fabric mod metadata name when a mod container's id equals the namespace,
            // otherwise the raw namespace string.
            String modName = FabricLoader.getInstance().getModContainer(ns)
                    .map(container -> container.getMetadata().getName())
                    .orElse(ns);
            tabs.add(new PickerTab(modName, F34ConfigScreen.createVisualStack(iconItem), item -> BuiltInRegistries.ITEM.getKey(item).getNamespace().equals(ns)));
        }
    }

    @Override
    protected void init() {
        super.init();
        // Removing widgets before adding them keeps one search box and one cancel button when init
        // is called again, e.g. on resize.
        this.clearWidgets();
        
        // Search field 240 px wide centred above the grid at y 28; every edit calls
        // onSearchChanged.
        this.searchBox = new EditBox(this.font, this.width / 2 - 120, 28, 240, 16, Component.translatable("gui.f34.search"));
        this.searchBox.setResponder(this::onSearchChanged);
        this.addRenderableWidget(this.searchBox);

        // Cancel returns to the parent without calling any setIcon.
        this.addRenderableWidget(new F34CustomButton(this.width / 2 - 50, this.height - 25, 100, 20, Component.translatable("gui.f34.cancel"), b -> this.minecraft.gui.setScreen(this.parent)));
        
        // Applies the current tab and the box's text so filteredItems, rows and scroll match the
        // new layout after every init.
        onSearchChanged(this.searchBox.getValue());
    }

    /**
     * Keeps items passing the selected tab filter and, for a non-empty lowercased trimmed query,
     * matching either the full id or the translated name, e.g. dia matches minecraft:diamond.
     */
    private void onSearchChanged(String text) {
        String query = text.toLowerCase().trim();
        // Falls back to the first tab if the index is out of range; tabs is never empty because
        // the constructor always adds the fixed tabs.
        PickerTab currentTab = (selectedTabIdx >= 0 && selectedTabIdx < tabs.size()) ? tabs.get(selectedTabIdx) : tabs.get(0);
        
        this.filteredItems = allItems.stream()
                .filter(item -> currentTab.filter.test(item))
                .filter(item -> {
                    if (query.isEmpty()) return true;
                    String id = BuiltInRegistries.ITEM.getKey(item).toString().toLowerCase();
                    String name = Component.translatable(item.getDescriptionId()).getString().toLowerCase();
                    return id.contains(query) || name.contains(query);
                })
                .collect(Collectors.toList());
        // Scroll is reset right after, so any tab change or keystroke jumps the grid back to the
        // top.
        this.rows = Mth.positiveCeilDiv(filteredItems.size(), COLS);
        this.scrollAmount = 0;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The event is consumed only when content overflows the view; otherwise it goes to the
        // default handling.
        int viewHeight = this.height - GRID_Y - 35;
        int contentHeight = rows * SLOT_SIZE;
        if (contentHeight > viewHeight) {
            double scrollSpeed = 15.0;
            // Wheel up (positive scrollY) lowers the offset by 15 px per notch, e.g. height 300
            // gives viewHeight 210, 30 rows give 600 px and a limit of 390.
            this.scrollAmount = Mth.clamp(this.scrollAmount - scrollY * scrollSpeed, 0.0, contentHeight - viewHeight);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button is handled here; other buttons go straight to the default handling.
        if (event.button() == 0) {
            int viewHeight = this.height - GRID_Y - 35;
            int gridWidth = COLS * SLOT_SIZE;
            int startX = this.width / 2 - gridWidth / 2;
            int contentHeight = rows * SLOT_SIZE;

            // Left side tabs click detection (paginated), same layout as rendering
            int availableHeight = viewHeight - 24;
            // Tabs start 24 px below GRID_Y under the arrows at a 25 px pitch, e.g. viewHeight 210
            // leaves 186 px, so 7 tabs per page; the floor of 1 avoids a zero divisor.
            int maxVisibleTabs = availableHeight / 25;
            if (maxVisibleTabs < 1) maxVisibleTabs = 1;
            int totalPages = Mth.positiveCeilDiv(tabs.size(), maxVisibleTabs);
            // A taller window needs fewer pages, so the page shown is kept among them.
            tabPageIndex = Math.min(tabPageIndex, totalPages - 1);
            
            // Tab column sits 34 px left of the grid; render uses the same offset.
            int tx = startX - 34;
            
            // Tab Navigation Arrows
            if (totalPages > 1) {
                // Arrows are 12 px squares above the tabs, previous at tx and next at tx + 12; a
                // click on a disabled arrow falls through to the checks below.
                int tay = GRID_Y - 2;
                // Previous page arrow (<)
                if (event.x() >= tx && event.x() < tx + 12 && event.y() >= tay && event.y() < tay + 12) {
                    if (tabPageIndex > 0) {
                        tabPageIndex--;
                        net.minecraft.client.gui.components.AbstractWidget.playButtonClickSound(minecraft.getSoundManager());
                        return true;
                    }
                }
                // Next page arrow (>)
                if (event.x() >= tx + 12 && event.x() < tx + 24 && event.y() >= tay && event.y() < tay + 12) {
                    if (tabPageIndex < totalPages - 1) {
                        tabPageIndex++;
                        net.minecraft.client.gui.components.AbstractWidget.playButtonClickSound(minecraft.getSoundManager());
                        return true;
                    }
                }
            }
            
            // Bounds of the visible page, e.g. page 1 with 7 per page covers tabs 7..13, cut at
            // tabs.size().
            int startIdx = tabPageIndex * maxVisibleTabs;
            int endIdx = Math.min(tabs.size(), (tabPageIndex + 1) * maxVisibleTabs);
            
            for (int i = startIdx; i < endIdx; i++) {
                int localI = i - startIdx;
                int ty = GRID_Y + 24 + localI * 25;
                if (event.x() >= tx && event.x() < tx + 22 && event.y() >= ty && event.y() < ty + 22) {
                    // Switching tab refilters with the current query and leaves the page index
                    // alone.
                    selectedTabIdx = i;
                    onSearchChanged(searchBox.getValue());
                    return true;
                }
            }

            // Scrollbar Click Detection
            if (contentHeight > viewHeight) {
                // Track is drawn 4 px wide at barX; the hit area adds 2 px on each side.
                int barX = startX + gridWidth + 12;
                if (event.x() >= barX - 2 && event.x() < barX + 6 && event.y() >= GRID_Y && event.y() < GRID_Y + viewHeight) {
                    isDraggingScrollbar = true;
                    scrollbarDragStartY = event.y();
                    
                    // Jump so the thumb is centred on the click
                    int barSize = (int) ((double) viewHeight / contentHeight * viewHeight);
                    // Thumb top if centred on the click, scaled by track travel to an offset, e.g.
                    // viewHeight 210 and content 600 give thumb 73; a click 105 px down gives 68.5
                    // / 137 * 390 ≈ 195.
                    double cy = event.y() - GRID_Y - barSize / 2.0;
                    double maxScroll = contentHeight - viewHeight;
                    scrollAmount = Mth.clamp(cy / (viewHeight - barSize) * maxScroll, 0.0, maxScroll);
                    // The drag starts from the jumped position, so dragging continues smoothly
                    // from where the thumb landed.
                    scrollAmountStart = scrollAmount;
                    return true;
                }
            }
            
            // Cell coordinates are derived before the bounds test; the int cast truncates toward
            // zero, so positions just left of or above the grid could map to cell 0 without the
            // test below.
            int col = (int) ((event.x() - startX) / SLOT_SIZE);
            int row = (int) ((event.y() - GRID_Y + scrollAmount) / SLOT_SIZE);
            
            if (event.x() >= startX && event.x() < startX + gridWidth && event.y() >= GRID_Y && event.y() < GRID_Y + viewHeight) {
                // E.g. row 2, col 4 gives index 22; empty cells at the end of the last row fail
                // the size test and fall through.
                int index = row * COLS + col;
                if (index >= 0 && index < filteredItems.size()) {
                    Item item = filteredItems.get(index);
                    String itemId = BuiltInRegistries.ITEM.getKey(item).toString();
                    
                    // A parent of any other type gets no icon, but the screen still closes back to
                    // it.
                    if (parent instanceof F34InstanceButtonsScreen) {
                        ((F34InstanceButtonsScreen) parent).setIcon(slotIndex, itemId);
                    } else if (parent instanceof F34EditSlotScreen) {
                        ((F34EditSlotScreen) parent).setIcon(itemId);
                    } else if (parent instanceof F34EditInstanceScreen) {
                        ((F34EditInstanceScreen) parent).setIcon(itemId);
                    }
                    this.minecraft.gui.setScreen(parent);
                    return true;
                }
            }
        }
        // Clicks not consumed above, including those on the search box and cancel button, go to
        // the default handling.
        return super.mouseClicked(event, doubleClick);
    }
    
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // Only active while a drag begun on the scrollbar is in progress.
        if (event.button() == 0 && isDraggingScrollbar) {
            int viewHeight = this.height - GRID_Y - 35;
            int contentHeight = rows * SLOT_SIZE;
            int barSize = (int) ((double) viewHeight / contentHeight * viewHeight);
            // Scroll per pixel of thumb travel, e.g. 390 / 137 ≈ 2.85, so moving the mouse 10 px
            // scrolls about 28 px.
            double scrollPerPixel = (double) (contentHeight - viewHeight) / (viewHeight - barSize);
            double diffY = event.y() - scrollbarDragStartY;
            scrollAmount = Mth.clamp(scrollAmountStart + diffY * scrollPerPixel, 0.0, contentHeight - viewHeight);
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }
    
    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any left release ends the drag and is consumed while one is in progress.
        if (event.button() == 0 && isDraggingScrollbar) {
            isDraggingScrollbar = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Layout values here must match mouseClicked and mouseScrolled, or hit areas drift from
        // what is drawn.
        int viewHeight = this.height - GRID_Y - 35;
        int gridWidth = COLS * SLOT_SIZE;
        int startX = this.width / 2 - gridWidth / 2;
        
        graphics.centeredText(this.font, this.title, this.width / 2, 10, -1);
        
        // Draw outer frame
        drawNineSlice(graphics, ITEM_BG, startX - 8, 47, gridWidth + 16, viewHeight + 16, 24, 40, 8);

        // Render left side tabs (paginated)
        int availableHeight = viewHeight - 24;
        // Same page math as mouseClicked; the clamp here also corrects the page after a resize
        // before anything is drawn.
        int maxVisibleTabs = availableHeight / 25;
        if (maxVisibleTabs < 1) maxVisibleTabs = 1;
        int totalPages = Mth.positiveCeilDiv(tabs.size(), maxVisibleTabs);
        // A taller window needs fewer pages, so the page shown is kept among them.
        tabPageIndex = Math.min(tabPageIndex, totalPages - 1);
        
        int tx = startX - 34;
        
        // Render Navigation Arrows
        if (totalPages > 1) {
            int tay = GRID_Y - 2;
            // Previous page arrow
            boolean canUp = tabPageIndex > 0;
            boolean hoverUp = canUp && mouseX >= tx && mouseX < tx + 12 && mouseY >= tay && mouseY < tay + 12;
            // Fancy theme draws its own button with hover and enabled state; otherwise a
            // nine-slice texture, with a dark overlay when disabled or a faint light one on hover.
            if (F34LabyCompat.isFancyTheme()) {
                F34FancyRenderer.button(graphics, tx, tay, 12, 12, hoverUp, canUp);
            } else {
                drawNineSlice(graphics, BUTTON_TEXTURE, tx, tay, 12, 12, 32, 32, 3);
            }
            if (!canUp) graphics.fill(tx + 1, tay + 1, tx + 11, tay + 11, 0x60000000);
            else if (hoverUp) graphics.fill(tx + 1, tay + 1, tx + 11, tay + 11, 0x15FFFFFF);
            graphics.centeredText(this.font, Component.literal("<"), tx + 6, tay + 2, canUp ? (hoverUp ? 0xFFFFFFE0 : 0xFFE0E0E0) : 0xFF505050);
            
            // Next page arrow
            boolean canDown = tabPageIndex < totalPages - 1;
            boolean hoverDown = canDown && mouseX >= tx + 12 && mouseX < tx + 24 && mouseY >= tay && mouseY < tay + 12;
            if (F34LabyCompat.isFancyTheme()) {
                F34FancyRenderer.button(graphics, tx + 12, tay, 12, 12, hoverDown, canDown);
            } else {
                drawNineSlice(graphics, BUTTON_TEXTURE, tx + 12, tay, 12, 12, 32, 32, 3);
            }
            if (!canDown) graphics.fill(tx + 13, tay + 1, tx + 23, tay + 11, 0x60000000);
            else if (hoverDown) graphics.fill(tx + 13, tay + 1, tx + 23, tay + 11, 0x15FFFFFF);
            graphics.centeredText(this.font, Component.literal(">"), tx + 12 + 6, tay + 2, canDown ? (hoverDown ? 0xFFFFFFE0 : 0xFFE0E0E0) : 0xFF505050);
            
            // Page label such as 2/3 centred under the two arrows.
            String pageText = (tabPageIndex + 1) + "/" + totalPages;
            graphics.centeredText(this.font, Component.literal(pageText), tx + 12, tay + 14, 0xFFAAAAAA);
        }
        
        int startIdx = tabPageIndex * maxVisibleTabs;
        int endIdx = Math.min(tabs.size(), (tabPageIndex + 1) * maxVisibleTabs);
        
        for (int i = startIdx; i < endIdx; i++) {
            PickerTab tab = tabs.get(i);
            int localI = i - startIdx;
            int ty = GRID_Y + 24 + localI * 25;
            // The selected tab may sit on another page; it then stays selected but is not drawn.
            boolean selected = (i == selectedTabIdx);
            boolean hovered = mouseX >= tx && mouseX < tx + 22 && mouseY >= ty && mouseY < ty + 22;
            
            // Fancy theme highlights on selection or hover and marks the selected tab with a 2 px
            // white bar.
            if (F34LabyCompat.isFancyTheme()) {
                F34FancyRenderer.button(graphics, tx, ty, 22, 22, selected || hovered, true);
                if (selected) F34FancyRenderer.row(graphics, tx + 2, ty + 2, 2, 18, 0xFFFFFFFF);
            } else {
                // All three states draw the same nine-slice; only the overlay differs: brighter
                // when selected, faint on hover, darkened otherwise.
                if (selected) {
                    drawNineSlice(graphics, BUTTON_TEXTURE, tx, ty, 22, 22, 32, 32, 6);
                    graphics.fill(tx + 1, ty + 1, tx + 21, ty + 21, 0x40FFFFFF);
                } else if (hovered) {
                    drawNineSlice(graphics, BUTTON_TEXTURE, tx, ty, 22, 22, 32, 32, 6);
                    graphics.fill(tx + 1, ty + 1, tx + 21, ty + 21, 0x15FFFFFF);
                } else {
                    drawNineSlice(graphics, BUTTON_TEXTURE, tx, ty, 22, 22, 32, 32, 6);
                    graphics.fill(tx + 1, ty + 1, tx + 21, ty + 21, 0x30000000);
                }
            }
            
            if (!tab.iconStack.isEmpty()) {
                graphics.item(tab.iconStack, tx + 3, ty + 3);
            }
            if (hovered) {
                graphics.setTooltipForNextFrame(Component.literal(tab.name), mouseX, mouseY);
            }
        }
        
        // Scissor rectangle for the grid scrolling area
        graphics.enableScissor(startX, GRID_Y, startX + gridWidth, GRID_Y + viewHeight);
        
        // Only rows in view are drawn, plus one for a partly visible bottom row, e.g. scroll 195
        // and viewHeight 210 give rows 9 to 20.
        int startRow = (int) (scrollAmount / SLOT_SIZE);
        int endRow = (int) ((scrollAmount + viewHeight) / SLOT_SIZE) + 1;
        Item hoveredItem = null;

        for (int row = startRow; row < Math.min(rows, endRow); row++) {
            // The offset is truncated to whole pixels, matching the integer thumb position.
            int y = GRID_Y + row * SLOT_SIZE - (int) scrollAmount;
            for (int col = 0; col < COLS; col++) {
                int index = row * COLS + col;
                if (index < 0 || index >= filteredItems.size()) continue;
                
                int x = startX + col * SLOT_SIZE;
                
                Item item = filteredItems.get(index);
                // The extra view bounds stop clipped cells outside the scissor area from
                // highlighting or setting the tooltip.
                boolean hovered = mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE && mouseY >= GRID_Y && mouseY < GRID_Y + viewHeight;
                if (hovered) {
                    graphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0x40FFFFFF);
                    hoveredItem = item;
                }
                
                // A fresh visual stack is made for each drawn cell on every frame.
                ItemStack stack = F34ConfigScreen.createVisualStack(item);
                if (!stack.isEmpty()) {
                    graphics.item(stack, x + 2, y + 2);
                }
            }
        }
        // Scissor ends before the scrollbar and tooltips so they are not clipped to the grid area.
        graphics.disableScissor();

        // Scrollbar rendering range
        int contentHeight = rows * SLOT_SIZE;
        if (contentHeight > viewHeight) {
            int barX = startX + gridWidth + 12;
            int barY = GRID_Y;
            int barHeight = viewHeight;
            // Thumb length is the visible share of the content, e.g. 210 / 600 * 210 = 73 px.
            int renderBarHeight = (int) ((double) viewHeight / contentHeight * viewHeight);
            // Thumb position is scroll's share of maxScroll over the remaining travel, e.g. 195 /
            // 390 * 137 = 68 px below the track top.
            int renderBarY = barY + (int)(scrollAmount / (contentHeight - viewHeight) * (viewHeight - renderBarHeight));
            
            graphics.fill(barX, barY, barX + 4, barY + barHeight, 0x40FFFFFF);
            // The thumb is drawn fully opaque while being dragged.
            int barColor = isDraggingScrollbar ? 0xFFFFFFFF : 0xAAFFFFFF;
            graphics.fill(barX, renderBarY, barX + 4, renderBarY + renderBarHeight, barColor);
        }

        // The item tooltip is set after the grid is drawn, using the last hovered cell.
        if (hoveredItem != null) {
            ItemStack tooltipStack = F34ConfigScreen.createVisualStack(hoveredItem);
            if (!tooltipStack.isEmpty()) {
                graphics.setTooltipForNextFrame(this.font, tooltipStack, mouseX, mouseY);
            }
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
    
    // Delegates nine-slice drawing to F34ConfigScreen
    public static void drawNineSlice(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int width, int height, int textureWidth, int textureHeight, int margin) {
        F34ConfigScreen.drawNineSlice(graphics, texture, x, y, width, height, textureWidth, textureHeight, margin);
    }
    
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractTransparentBackground(graphics);
    }
    
    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the picker is open.
        return false;
    }
}
