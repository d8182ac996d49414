// Stand-in for Minecraft 26.1's ConnectScreen (the game can't be had here): there is no game server
// to reach, so it only shows where it would connect; Escape goes back to the parent.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    private final Screen parent;
    private final ServerAddress address;

    private ConnectScreen(Screen parent, ServerAddress address) {
        super(Component.literal("Connecting"));
        this.parent = parent;
        this.address = address;
    }

    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data, boolean isQuickPlay, TransferState transferState) {
        // The server data, quick-play flag and transfer state are ignored, and no connection is
        // attempted.
        minecraft.setScreen(new ConnectScreen(parent, address));
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        super.extractRenderState(context, mouseX, mouseY, deltaTicks);
        context.centeredText(font, Component.literal("Connecting to " + address.host() + ":" + address.port()), width / 2, height / 2 - 50, 0xFFFFFFFF);
    }
}
