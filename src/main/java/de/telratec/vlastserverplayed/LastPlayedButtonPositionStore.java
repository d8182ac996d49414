package de.telratec.vlastserverplayed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

/**
 * Keeps where the player put the "Last Played" button, persisted as JSON beside the history under
 * the game's config folder.
 */
public final class LastPlayedButtonPositionStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Position saved;
    /**
     * The path last read or written; a different path, such as another game directory, forces a
     * fresh read.
     */
    private static Path loadedFrom;

    public record Position(int x, int y) {
    }

    private LastPlayedButtonPositionStore() {
    }

    /**
     * Returns the saved position, or the default when none is saved, kept inside the screen; a
     * screen smaller than the button pins it at 0.
     */
    public static synchronized Position get(int defaultX, int defaultY, int screenWidth, int screenHeight, int buttonWidth, int buttonHeight) {
        ensureLoaded();
        Position position = saved == null ? new Position(defaultX, defaultY) : saved;
        // A saved 700,300 on a 600x300 screen with a 120x20 button gives 480,280. A screen smaller
        // than the button gives 0,0.
        return new Position(clamp(position.x(), screenWidth - buttonWidth), clamp(position.y(), screenHeight - buttonHeight));
    }

    /**
     * Write failures are ignored; the position in memory stays current even if the file is not.
     */
    public static synchronized void save(int x, int y) {
        Path path = path();
        saved = new Position(x, y);
        // Marked as loaded so that a later get does not reread the file over the position just
        // set.
        loadedFrom = path;
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(saved, writer);
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * The file is read once for each game directory; a missing or broken file means no saved
     * position.
     */
    private static void ensureLoaded() {
        Path path = path();
        if (path.equals(loadedFrom)) {
            return;
        }

        // Cleared first so that a missing or broken file leaves no position from the previous
        // directory.
        saved = null;
        loadedFrom = path;
        try (Reader reader = Files.newBufferedReader(path)) {
            // Gson gives null for an empty file, which falls back to the default.
            saved = GSON.fromJson(reader, Position.class);
        } catch (IOException | JsonSyntaxException ignored) {
        }
    }

    private static int clamp(int value, int max) {
        // A negative max, when the button is wider or taller than the screen, is raised to 0.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }

    private static Path path() {
        Minecraft client = Minecraft.getInstance();
        return client.gameDirectory.toPath()
                .resolve("config")
                .resolve("vlastserverplayed")
                .resolve("last-played-button.json");
    }
}
