/*
 * Tests LastPlayedStore directly through record, updateMetadata and setFavorite. It covers how a
 * rejoin merges with an existing entry, how the history is capped at thirty with pinned entries
 * first, and how a broken file loads as empty while saved entries load back.
 */
package de.telratec.vlastserverplayed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LastPlayedStoreTest {
    @TempDir
    Path gameDirectory;

    @BeforeEach
    void start() {
        new Game(gameDirectory);
    }

    private static void join(String address, String motd) {
        ServerData server = new ServerData("Minecraft Server", address, ServerData.Type.OTHER);
        server.motd = Component.literal(motd);
        LastPlayedStore.record(server);
    }

    private static List<String> addresses() {
        return LastPlayedStore.entries().stream().map(entry -> entry.address).toList();
    }

    @Test
    void rejoinMovesTheAddressToTopAndKeepsPinTagNoteAndEarlierMotd() {
        join("a.example", "Old MOTD");
        join("b.example", "");
        // Index 1 is a.example, since b.example joined after it; the note is given with spaces and
        // is expected back trimmed.
        LastPlayedStore.updateMetadata(LastPlayedStore.entries().get(1), false, " note ", "tag");
        // The trimmed, other-case address still matches a.example, so the entry moves to the top
        // under the new spelling. It keeps its name, note and tag, and the empty MOTD does not
        // replace Old MOTD.
        join(" A.EXAMPLE ", "");

        assertEquals(List.of("A.EXAMPLE", "b.example"), addresses());
        LastPlayedServer rejoined = LastPlayedStore.entries().get(0);
        assertEquals(List.of("Minecraft Server", "Old MOTD", "note", "tag"), List.of(rejoined.name, rejoined.motd, rejoined.note, rejoined.tag));

        LastPlayedStore.setFavorite(rejoined, true);
        // The pinned entry stays first even though b.example joins after it, and a non-empty MOTD
        // does replace the kept one.
        join("b.example", "");
        join("a.example", "New MOTD");
        assertTrue(LastPlayedStore.entries().get(0).favorite);
        assertEquals("New MOTD", LastPlayedStore.entries().get(0).motd);
    }

    @Test
    void keepsTheThirtyNewestWithPinnedFirst() {
        // There are 31 joins, s0 to s30; only 30 stay, newest first, so s0 is dropped.
        for (int i = 0; i <= 30; i++) {
            join("s" + i + ".example", "");
        }
        assertEquals(30, addresses().size());
        assertEquals("s30.example", addresses().get(0));
        assertTrue(!addresses().contains("s0.example"));

        // Index 20 holds s10, counting down from s30. Once pinned, it leads, and the next join
        // lands just below it rather than first.
        LastPlayedStore.setFavorite(LastPlayedStore.entries().get(20), true);
        join("new.example", "");
        assertEquals(List.of("s10.example", "new.example"), addresses().subList(0, 2));
    }

    @Test
    void brokenFileLoadsEmptyAndWhatIsSavedLoadsBack() throws Exception {
        Path file = LastPlayedStore.debugPath();
        Files.createDirectories(file.getParent());
        // A broken file must load as an empty list; the join that follows then writes valid
        // content for the reload.
        Files.writeString(file, "{ not json");
        LastPlayedStore.load();
        assertEquals(List.of(), addresses());

        join("a.example", "MOTD");
        // Pinned through updateMetadata; the reload shows that address, MOTD, note, tag and pin
        // all survive the round trip through the file.
        LastPlayedStore.updateMetadata(LastPlayedStore.entries().get(0), true, "note", "tag");
        LastPlayedStore.load();
        LastPlayedServer loaded = LastPlayedStore.entries().get(0);
        assertEquals(List.of("a.example", "MOTD", "note", "tag"), List.of(loaded.address, loaded.motd, loaded.note, loaded.tag));
        assertTrue(loaded.favorite);
    }
}
