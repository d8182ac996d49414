/*
 * Builds a test client on a given directory and feeds the current screen input as a player would:
 * clicks, drags, typing and key presses go straight to Screen methods. Making the client also
 * makes it what Minecraft.getInstance returns, which the stores use to find their files. Drawn
 * text is captured from the lines the stub renderer prints.
 */
package de.telratec.vlastserverplayed;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Test helper: a game on a fresh game directory, driven by the mouse and keyboard as a player
 * would.
 */
final class Game {
    final Minecraft minecraft;

    Game(Path gameDirectory) {
        minecraft = new Minecraft(gameDirectory.toFile());
        // Reloads the history after the client exists, so each Game starts from what its own
        // directory holds rather than from what an earlier test left in the static store.
        LastPlayedStore.load();
    }

    Screen screen() {
        return minecraft.screen;
    }

    /** Makes the first entrypoint of the given kind that fabric.mod.json names. */
    Object entrypoint(String kind) throws Exception {
        // Takes the first class listed under the given kind in fabric.mod.json and builds it with
        // its no-argument constructor; a kind that is not listed ends in a NullPointerException.
        String name = JsonParser.parseReader(new InputStreamReader(Game.class.getResourceAsStream("/fabric.mod.json")))
                .getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray(kind).get(0).getAsString();
        return Class.forName(name).getDeclaredConstructor().newInstance();
    }

    /**
     * Exact match on the message text; when no widget matches, orElseThrow fails the test with
     * NoSuchElementException.
     */
    AbstractWidget widget(String message) {
        return screen().children().stream()
                .filter(widget -> widget.getMessage().getString().equals(message))
                .findFirst()
                .orElseThrow();
    }

    void click(String message) {
        AbstractWidget widget = widget(message);
        // Clicks the widget's centre; for the 120x20 button at 718,8 that is 778,18.
        click(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2, false);
    }

    void click(int x, int y, boolean doubled) {
        MouseButtonEvent event = new MouseButtonEvent(x, y, 0);
        screen().mouseClicked(event, doubled);
        // A press can close or replace the screen, so the release goes to whatever screen is
        // current afterwards and is skipped when there is none.
        if (screen() != null) {
            screen().mouseReleased(event);
        }
    }

    /**
     * A single drag event carries the whole offset, so code that moves a widget on drag gets the
     * full move in one call.
     */
    void drag(int fromX, int fromY, int toX, int toY) {
        screen().mouseClicked(new MouseButtonEvent(fromX, fromY, 0), false);
        screen().mouseDragged(new MouseButtonEvent(toX, toY, 0), toX - fromX, toY - fromY);
        screen().mouseReleased(new MouseButtonEvent(toX, toY, 0));
    }

    void type(String text) {
        text.chars().forEach(character -> screen().charTyped((char) character));
    }

    /** Every text the current screen draws, one a line. */
    String drawn() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The mouse at -1,-1 is outside every widget. Each drawn line reads like  x,y "text"
        // #AARRGGBB, which is why tests search for quoted text.
        screen().extractRenderState(new GuiGraphicsExtractor(new PrintStream(out, true)), -1, -1, 0);
        return out.toString();
    }
}
