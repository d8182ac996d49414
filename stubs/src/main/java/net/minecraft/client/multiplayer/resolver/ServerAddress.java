// Stand-in for Minecraft 26.1's ServerAddress (the game can't be had here): "host" or "host:port",
// port 25565 when none is given.
package net.minecraft.client.multiplayer.resolver;

public record ServerAddress(String host, int port) {
    public static ServerAddress parseString(String address) {
        int colon = address.lastIndexOf(':');
        if (colon > 0 && address.indexOf(':') == colon) {
            try {
                return new ServerAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            } catch (NumberFormatException ignored) {
            }
        }
        // A bad or missing port keeps the whole text as host with port 25565; Minecraft gives an
        // invalid address for text it can't parse.
        return new ServerAddress(address, 25565);
    }
}
