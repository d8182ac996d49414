// Stand-in for Minecraft 26.1's EditBox (the game can't be had here): a one-line text field that
// takes typed text and backspace while active and focused, and tells its responder every new value.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;
    private final Font font;
    private String value = "";
    private Component hint = Component.empty();
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        return isActive() && event.button() == 0 && isMouseOver(event.x(), event.y());
    }

    @Override
    public boolean charTyped(char character) {
        if (!isActive()) {
            return false;
        }
        // Appends any character with no focus check and no length limit in this stub, unlike the
        // game's EditBox, which needs focus, filters characters and caps the value at 32 by
        // default.
        setValue(value + character);
        return true;
    }

    @Override
    public boolean keyPressed(int key) {
        if (key != KEY_BACKSPACE || !isActive() || value.isEmpty()) {
            return false;
        }
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        String shown = value.isEmpty() ? hint.getString() : value;
        context.text(font, shown, getX() + 4, getY() + 6, value.isEmpty() || !active ? 0xFF707070 : 0xFFE0E0E0);
    }
}
