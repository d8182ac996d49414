// Stand-in for Minecraft 26.1's Screen (the game can't be had here): builds its widgets in init,
// routes a press to the first child that takes it (which then gets the drag and the release and
// the keyboard focus), typed text to the focused child, and Escape to onClose.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public static final int KEY_ESCAPE = 256;
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    private AbstractWidget pressed;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        children.clear();
        focused = null;
        pressed = null;
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return children;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void removed() {
    }

    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        for (AbstractWidget widget : List.copyOf(children)) {
            widget.extractRenderState(context, mouseX, mouseY, deltaTicks);
        }
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        for (AbstractWidget child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubled)) {
                // A press that rebuilt the widgets leaves nothing focused.
                focused = children.contains(child) ? child : null;
                pressed = focused;
                return true;
            }
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double offsetX, double offsetY) {
        // The pressed child gets the drag for any button here, while the game's screen passes a
        // drag on only for the left button.
        return pressed != null && pressed.mouseDragged(event, offsetX, offsetY);
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        AbstractWidget released = pressed;
        pressed = null;
        return released != null && released.mouseReleased(event);
    }

    public boolean keyPressed(int key) {
        // Escape always closes this screen; the game's screen first asks shouldCloseOnEsc, and it
        // also moves the focus with the Tab key.
        if (key == KEY_ESCAPE) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(key);
    }

    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }
}
