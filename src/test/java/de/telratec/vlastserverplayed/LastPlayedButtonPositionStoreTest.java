/*
 * Checks that the button position store reads its file again whenever the game directory changes,
 * keeps positions inside the screen, and falls back to the given default when the file is missing
 * or broken.
 */
package de.telratec.vlastserverplayed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import de.telratec.vlastserverplayed.LastPlayedButtonPositionStore.Position;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LastPlayedButtonPositionStoreTest {
    @TempDir
    Path gameDirectory;
    @TempDir
    Path otherGameDirectory;

    @Test
    void savedPositionComesBackKeptInsideTheScreen() {
        new Game(gameDirectory);
        LastPlayedButtonPositionStore.save(700, 300);
        // Switching to another directory and back forces a fresh read, so 700,300 must come from
        // the file rather than from memory.
        new Game(otherGameDirectory);
        new Game(gameDirectory);

        assertEquals(new Position(700, 300), LastPlayedButtonPositionStore.get(10, 8, 854, 480, 120, 20));
        // On a 600x300 screen the 120x20 button fits up to 480,280; on 100x10 both limits go
        // negative and clamp to 0.
        assertEquals(new Position(480, 280), LastPlayedButtonPositionStore.get(10, 8, 600, 300, 120, 20));
        assertEquals(new Position(0, 0), LastPlayedButtonPositionStore.get(10, 8, 100, 10, 120, 20));
    }

    @Test
    void noFileOrBrokenFileGivesTheDefault() throws Exception {
        new Game(gameDirectory);
        assertEquals(new Position(10, 8), LastPlayedButtonPositionStore.get(10, 8, 854, 480, 120, 20));

        Path file = otherGameDirectory.resolve("config/vlastserverplayed/last-played-button.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{ not json");
        new Game(otherGameDirectory);
        assertEquals(new Position(10, 8), LastPlayedButtonPositionStore.get(10, 8, 854, 480, 120, 20));
    }
}
