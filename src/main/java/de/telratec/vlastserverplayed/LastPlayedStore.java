/*
 * Keeps a saved, capped list of recently joined multiplayer servers in a JSON file under the
 * game's config directory. Each entry also carries a favorite flag, a note and a tag. Entries are
 * matched by their address trimmed and lowercased, so one server is stored once however its
 * address was typed. Each recording, removal or metadata change first loads the file if needed,
 * then changes the shared static list, keeps it ordered with favorites first and newer visits
 * before older ones, and writes the whole list back. The list is only touched inside methods
 * synchronized on the class.
 */
package de.telratec.vlastserverplayed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

public final class LastPlayedStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Cap applied in record only; entries read from the file are not trimmed to it.
     */
    private static final int MAX_ENTRIES = 30;
    private static final List<LastPlayedServer> ENTRIES = new ArrayList<>();
    /**
     * Set after any load attempt, including a failed one, so ensureLoaded reads the file at most
     * once until load is called again.
     */
    private static boolean loaded;

    private LastPlayedStore() {
    }

    public static synchronized void record(ServerData serverInfo) {
        if (serverInfo == null || serverInfo.ip == null || serverInfo.ip.isBlank()) {
            return;
        }

        ensureLoaded();
        String address = serverInfo.ip.trim();
        // The server's own name is kept; a blank one falls back to the address.
        String name = serverInfo.name == null || serverInfo.name.isBlank() ? address : serverInfo.name.trim();
        // A server with no MOTD text gives an empty string here, which the next step may replace.
        String motd = serverInfo.motd == null ? "" : serverInfo.motd.getString();
        String key = normalize(address);
        final LastPlayedServer previous = ENTRIES.stream()
                .filter(entry -> normalize(entry.address).equals(key))
                .findFirst()
                .orElse(null);
        // Keeps the last known MOTD when this visit reported none, for example when the server's
        // status was never queried.
        if (motd.isBlank() && previous != null && previous.motd != null) {
            motd = previous.motd;
        }
        // User metadata survives a revisit because the old entry is read before being removed.
        boolean favorite = previous != null && previous.favorite;
        String note = previous != null && previous.note != null ? previous.note : "";
        String tag = previous != null && previous.tag != null ? previous.tag : "";
        ENTRIES.removeIf(entry -> normalize(entry.address).equals(key));
        // The new entry is inserted at the front just so it is not the one trimmed below; the
        // final order comes from the sort.
        ENTRIES.add(0, new LastPlayedServer(name, address, motd, System.currentTimeMillis(), favorite, note, tag));

        // The list is still in sorted order apart from the new head, so the tail is the oldest
        // non-favorite. For example, with 30 stored entries and a new address, the 31st entry, the
        // oldest visit, is dropped. The oldest favorite is dropped only when every entry is a
        // favorite.
        while (ENTRIES.size() > MAX_ENTRIES) {
            ENTRIES.remove(ENTRIES.size() - 1);
        }

        ENTRIES.sort(LastPlayedStore::compareEntries);
        save();
    }

    public static synchronized List<LastPlayedServer> entries() {
        ensureLoaded();
        // Returns an unmodifiable copy of the list, but its elements are the stored objects
        // themselves.
        return List.copyOf(ENTRIES);
    }

    public static Path debugPath() {
        return path();
    }

    public static synchronized void remove(LastPlayedServer server) {
        if (server == null) {
            return;
        }

        ensureLoaded();
        String key = normalize(server.address);
        ENTRIES.removeIf(entry -> normalize(entry.address).equals(key));
        save();
    }

    public static synchronized void updateMetadata(LastPlayedServer server, boolean favorite, String note, String tag) {
        // find matches by normalized address and returns the stored object, so the caller's copy
        // may be a stale snapshot.
        LastPlayedServer entry = find(server);
        if (entry == null) {
            return;
        }

        entry.favorite = favorite;
        entry.note = note == null ? "" : note.trim();
        entry.tag = tag == null ? "" : tag.trim();
        // Re-sort because the favorite flag decides the first level of ordering.
        ENTRIES.sort(LastPlayedStore::compareEntries);
        save();
    }

    public static synchronized void setFavorite(LastPlayedServer server, boolean favorite) {
        LastPlayedServer entry = find(server);
        if (entry == null) {
            return;
        }

        entry.favorite = favorite;
        ENTRIES.sort(LastPlayedStore::compareEntries);
        save();
    }

    public static synchronized void clear() {
        ensureLoaded();
        ENTRIES.clear();
        save();
    }

    public static synchronized void load() {
        Path path = path();
        // A missing file means an empty history, not an error.
        if (!Files.exists(path)) {
            ENTRIES.clear();
            loaded = true;
            return;
        }

        try (Reader reader = Files.newBufferedReader(path)) {
            LastPlayedServer[] stored = GSON.fromJson(reader, LastPlayedServer[].class);
            ENTRIES.clear();
            if (stored != null) {
                for (LastPlayedServer entry : stored) {
                    // Entries without a usable address are dropped, since the address is the only
                    // identity key.
                    if (entry != null && entry.address != null && !entry.address.isBlank()) {
                        ENTRIES.add(entry);
                    }
                }
            }
            ENTRIES.sort(LastPlayedStore::compareEntries);
        } catch (IOException | JsonSyntaxException ignored) {
            ENTRIES.clear();
        } finally {
            loaded = true;
        }
    }

    private static void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private static LastPlayedServer find(LastPlayedServer server) {
        ensureLoaded();
        if (server == null) {
            return null;
        }

        String key = normalize(server.address);
        return ENTRIES.stream()
                .filter(entry -> normalize(entry.address).equals(key))
                .findFirst()
                .orElse(null);
    }

    /**
     * Favorites sort before non-favorites, and within each group larger timestamps come first. For
     * example, a favorite played at 100 precedes a non-favorite played at 200, which precedes a
     * non-favorite played at 150.
     */
    private static int compareEntries(LastPlayedServer first, LastPlayedServer second) {
        if (first.favorite != second.favorite) {
            return first.favorite ? -1 : 1;
        }

        return Long.compare(second.lastPlayedAt, first.lastPlayedAt);
    }

    /**
     * Write errors are swallowed, so the in-memory list can be ahead of the file until a later
     * save succeeds.
     */
    private static void save() {
        Path path = path();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(ENTRIES, writer);
            }
        } catch (IOException ignored) {
        }
    }

    private static Path path() {
        // Requires the client instance to exist, so loading and saving only work once the game
        // client is running.
        Minecraft client = Minecraft.getInstance();
        return client.gameDirectory.toPath()
                .resolve("config")
                .resolve("vlastserverplayed")
                .resolve("last-played-servers.json");
    }

    private static String normalize(String address) {
        return address == null ? "" : address.trim().toLowerCase(Locale.ROOT);
    }
}
