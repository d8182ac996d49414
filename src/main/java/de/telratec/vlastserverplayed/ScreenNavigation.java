/*
 * Gives the mod's buttons one static call that hands a screen to the client's setScreen.
 */
package de.telratec.vlastserverplayed;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Opens screens for the mod's buttons.
 */
public final class ScreenNavigation {
    private ScreenNavigation() {
    }

    public static void setScreen(Minecraft client, Screen screen) {
        client.setScreen(screen);
    }
}
