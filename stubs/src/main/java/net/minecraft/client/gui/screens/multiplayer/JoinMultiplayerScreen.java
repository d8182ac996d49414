// Stand-in for Minecraft 26.1's JoinMultiplayerScreen (the game can't be had here): loads the
// server list once in init, draws its entries and a Back button, and joins through ConnectScreen.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends Screen {
    private final Screen lastScreen;
    private ServerList servers;

    public JoinMultiplayerScreen(Screen lastScreen) {
        super(Component.literal("Play Multiplayer"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        if (servers == null) {
            servers = new ServerList(minecraft);
            servers.load();
        }
        addRenderableWidget(Button.builder(Component.literal("Back"), button -> onClose())
                .bounds(width / 2 - 75, height - 28, 150, 20)
                .build());
    }

    public ServerList getServers() {
        return servers;
    }

    public void join(ServerData server) {
        ConnectScreen.startConnecting(this, minecraft, ServerAddress.parseString(server.ip), server, false, null);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        super.extractRenderState(context, mouseX, mouseY, deltaTicks);
        context.centeredText(font, title, width / 2, 20, 0xFFFFFFFF);
        // Servers are drawn as plain text lines that cannot be clicked, while the game shows them
        // in a selectable list with Join, Add and Edit buttons.
        for (int i = 0; i < servers.size(); i++) {
            context.text(font, servers.get(i).name + "  " + servers.get(i).ip, width / 2 - 150, 40 + i * 12, 0xFFFFFFFF);
        }
    }
}
