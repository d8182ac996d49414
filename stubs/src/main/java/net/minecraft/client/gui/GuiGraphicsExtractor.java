// Stand-in for Minecraft 26.1's GuiGraphicsExtractor (the game can't be had here): there is no
// renderer, so it prints each text it is asked to draw with its left x, y and colour.
package net.minecraft.client.gui;

import java.io.PrintStream;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final PrintStream out;

    public GuiGraphicsExtractor(PrintStream out) {
        this.out = out;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void text(Font font, String text, int x, int y, int color) {
        if (!text.isEmpty()) {
            out.printf("  %d,%d \"%s\" #%08X%n", x, y, text, color);
        }
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x - font.width(text) / 2, y, color);
    }
}
