// Stand-in for Minecraft 26.1's ServerData (the game can't be had here): a server's name, address
// and MOTD.
package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;

public class ServerData {
    public String name;
    public String ip;
    public Component motd = Component.empty();

    public ServerData(String name, String ip, Type type) {
        this.name = name;
        // The type is dropped, unlike Minecraft, which keeps it.
        this.ip = ip;
    }

    public void copyFrom(ServerData other) {
        name = other.name;
        ip = other.ip;
        motd = other.motd;
    }

    public enum Type {
        OTHER
    }
}
