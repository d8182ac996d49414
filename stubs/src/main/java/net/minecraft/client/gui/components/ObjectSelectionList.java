// Stand-in for Minecraft 26.1's ObjectSelectionList (the game can't be had here): rows of
// itemHeight stacked from the top, centred at getRowWidth(), one selected row, and a press handed
// to the row under the mouse. It does not scroll.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    private final List<E> entries = new ArrayList<>();
    private final int itemHeight;
    private E selected;

    /**
     * The minecraft argument is ignored here, while the game's list keeps it in a field.
     */
    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    public int getRowWidth() {
        return 220;
    }

    public void replaceEntries(Collection<E> newEntries) {
        entries.clear();
        entries.addAll(newEntries);
        selected = null;
        int rowX = getX() + getWidth() / 2 - getRowWidth() / 2;
        for (int i = 0; i < entries.size(); i++) {
            Entry<E> entry = entries.get(i);
            entry.x = rowX;
            entry.y = getY() + i * itemHeight;
            entry.width = getRowWidth();
            entry.height = itemHeight;
        }
    }

    public E getSelected() {
        return selected;
    }

    public void setSelected(E entry) {
        selected = entry;
    }

    private E entryAt(double mouseX, double mouseY) {
        if (!isMouseOver(mouseX, mouseY)) {
            return null;
        }
        for (E entry : entries) {
            if (mouseX >= entry.getContentX() && mouseX < entry.getContentX() + entry.getContentWidth()
                    && mouseY >= entry.getContentY() && mouseY < entry.getContentY() + entry.getContentHeight()) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // A press goes to the entry under the mouse whatever the button; the game's list also
        // checks the button and makes the entry that takes the press its focused child.
        E entry = entryAt(event.x(), event.y());
        return entry != null && entry.mouseClicked(event, doubled);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        E hovered = entryAt(mouseX, mouseY);
        for (E entry : entries) {
            if (entry.getContentY() + entry.getContentHeight() <= getY() + getHeight()) {
                entry.extractContent(context, mouseX, mouseY, entry == hovered, deltaTicks);
            }
        }
    }

    public abstract static class Entry<E extends Entry<E>> {
        private int x;
        private int y;
        private int width;
        private int height;

        public abstract void extractContent(GuiGraphicsExtractor context, int mouseX, int mouseY, boolean hovered, float deltaTicks);

        public abstract Component getNarration();

        public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
            return false;
        }

        public int getContentX() {
            return x;
        }

        public int getContentY() {
            return y;
        }

        public int getContentWidth() {
            return width;
        }

        public int getContentHeight() {
            return height;
        }
    }
}
