// Stand-in for Fabric Loader's ClientModInitializer (the loader can't be had here): the `client`
// entrypoint that the launcher calls at start.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
