/*
 * Declares an empty mixin interface on the multiplayer server list screen.
 */
package de.telratec.vlastserverplayed.mixin;

import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(JoinMultiplayerScreen.class)
public interface MultiplayerScreenAccessor {
}
