/*
 * Gives Mod Menu LastPlayedButtonConfigScreen as this mod's config screen, built with the parent
 * screen passed in.
 */
package de.telratec.vlastserverplayed;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class LastPlayedModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return LastPlayedButtonConfigScreen::new;
    }
}
