// Stand-in for Minecraft 26.1's TransferState (the game can't be had here): nothing is transferred.
package net.minecraft.client.multiplayer;

public record TransferState() {
}
