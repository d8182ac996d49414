// Stand-in for Mod Menu's ModMenuApi (Mod Menu can't be had here): the `modmenu` entrypoint.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /**
     * Abstract here, whereas Mod Menu gives this method a default.
     */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
