/*
 * Loads the saved server history once when the client mod starts.
 */
package de.telratec.vlastserverplayed;

import net.fabricmc.api.ClientModInitializer;

public class LastServerPlayedClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		LastPlayedStore.load();
	}
}
