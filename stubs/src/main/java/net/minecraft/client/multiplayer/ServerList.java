// Stand-in for Minecraft 26.1's ServerList (the game can't be had here): the saved servers, kept in
// servers.dat in the game directory as one "name<TAB>address" line each. It has no hidden list.
package net.minecraft.client.multiplayer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public class ServerList {
    private final Minecraft minecraft;
    private final List<ServerData> servers = new ArrayList<>();

    public ServerList(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void load() {
        servers.clear();
        try {
            for (String line : Files.readAllLines(path())) {
                String[] parts = line.split("\t", 2);
                if (parts.length == 2) {
                    servers.add(new ServerData(parts[0], parts[1], ServerData.Type.OTHER));
                }
            }
        } catch (IOException ignored) {
        }
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        for (ServerData server : servers) {
            lines.add(server.name + "\t" + server.ip);
        }
        try {
            Files.write(path(), lines);
        } catch (IOException ignored) {
        }
    }

    public ServerData get(int index) {
        return servers.get(index);
    }

    public int size() {
        return servers.size();
    }

    public void add(ServerData server, boolean hidden) {
        // The hidden flag is ignored, where Minecraft keeps hidden servers in a list of their own.
        servers.add(server);
    }

    private Path path() {
        return minecraft.gameDirectory.toPath().resolve("servers.dat");
    }
}
