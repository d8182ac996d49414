// Stand-in for Minecraft 26.1's SoundManager (the game can't be had here): there is no sound device.
package net.minecraft.client.sounds;

public class SoundManager {
}
