// Stand-in for Mod Menu's ConfigScreenFactory (Mod Menu can't be had here): makes a mod's config
// screen with the screen to return to.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
