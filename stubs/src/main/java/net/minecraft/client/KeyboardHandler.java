// Stand-in for Minecraft 26.1's KeyboardHandler (the game can't be had here): holds the clipboard.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public void setClipboard(String text) {
        clipboard = text;
    }

    public String getClipboard() {
        // This is kept in memory, not on the system clipboard.
        return clipboard;
    }
}
