// Stand-in for Minecraft 26.1's MouseButtonEvent (the game can't be had here): where a mouse button
// was pressed, and which button (0 is the left one).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
