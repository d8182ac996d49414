/*
 * Hooks ConnectScreen.startConnecting so that the server data of each connection attempt goes to
 * LastPlayedStore.record before the game starts connecting.
 */
package de.telratec.vlastserverplayed.mixin;

import de.telratec.vlastserverplayed.LastPlayedStore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records every join: the vanilla server list, Direct Connection and this mod's Join button all
 * connect through ConnectScreen.startConnecting.
 */
@Mixin(ConnectScreen.class)
public abstract class ConnectScreenMixin {
    /**
     * At HEAD, the server is recorded before connecting begins, so an attempt that is cancelled
     * still counts; the tests escape from the connect screen and still find it listed.
     */
    @Inject(method = "startConnecting", at = @At("HEAD"))
    private static void vlastserverplayed$recordJoin(Screen parent, Minecraft client, ServerAddress address, ServerData serverInfo, boolean quickPlay, TransferState transferState, CallbackInfo ci) {
        LastPlayedStore.record(serverInfo);
    }
}
