/*
 * Starts the mod the way the launcher would, through the entrypoints named in fabric.mod.json. It
 * then checks that the client entrypoint loads the history file, that the draggable Last Played
 * button on the multiplayer screen opens the list and keeps a dragged place, and that the Mod Menu
 * config screen moves, resets and opens that button.
 */
package de.telratec.vlastserverplayed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientStartTest {
    /**
     * JUnit gives each test a new empty directory, so no history or button place carries over
     * between tests.
     */
    @TempDir
    Path gameDirectory;
    private Game game;

    @BeforeEach
    void start() {
        game = new Game(gameDirectory);
    }

    /**
     * The button must be the first child of a freshly opened multiplayer screen, so this also
     * checks the order in which widgets are added.
     */
    private List<Integer> lastPlayedButtonPlace() {
        game.minecraft.setScreen(new JoinMultiplayerScreen(null));
        AbstractWidget button = game.screen().children().get(0);
        assertEquals("Last Played", button.getMessage().getString());
        return List.of(button.getX(), button.getY());
    }

    @Test
    void clientEntrypointLoadsTheHistoryFile() throws Exception {
        // Game has already loaded the history before this file exists, so the entry appears only
        // if onInitializeClient reads the file again.
        Path file = LastPlayedStore.debugPath();
        Files.createDirectories(file.getParent());
        Files.writeString(file, "[{\"address\": \"a.example\", \"lastPlayedAt\": 5}]");

        ((ClientModInitializer) game.entrypoint("client")).onInitializeClient();

        assertEquals("a.example", LastPlayedStore.entries().get(0).address);
    }

    @Test
    void multiplayerButtonComesFirstAtTheDefaultPlaceAndOpensTheList() {
        // The default place is 136 in from the right edge of the 854-wide window and 8 down, that
        // is 718,8.
        assertEquals(List.of(854 - 136, 8), lastPlayedButtonPlace());
        game.click("Last Played");
        assertInstanceOf(LastPlayedServersScreen.class, game.screen());
    }

    @Test
    void draggingTheMultiplayerButtonMovesItWithoutOpeningAndKeepsThePlace() {
        lastPlayedButtonPlace();
        // Pressing at 730,10, inside the 120x20 button at 718,8, and dragging by -230,+190 gives
        // 488,198; the drag must not count as a click, so the screen stays.
        game.drag(730, 10, 500, 200);
        assertInstanceOf(JoinMultiplayerScreen.class, game.screen());
        assertEquals(List.of(488, 198), lastPlayedButtonPlace());

        // A drag of +1500,-250 goes past the window, and the place comes back clamped to 854-120 =
        // 734 and 0.
        game.drag(500, 200, 2000, -50);
        assertEquals(List.of(854 - 120, 0), lastPlayedButtonPlace());
    }

    @Test
    void configScreenSavesTheDraggedPreviewResetsAndReturns() throws Exception {
        Screen parent = new JoinMultiplayerScreen(null);
        game.minecraft.setScreen(parent);
        game.minecraft.setScreen(((ModMenuApi) game.entrypoint("modmenu")).getModConfigScreenFactory().create(parent));

        // The preview at 718,8 is dragged by -630,+90 to 88,98 and saved at once. Because get
        // passes 0,0 as its default, Reset must store 718,8 rather than just forget the place.
        game.drag(730, 10, 100, 100);
        assertEquals(new LastPlayedButtonPositionStore.Position(88, 98), LastPlayedButtonPositionStore.get(0, 0, 854, 480, 120, 20));
        game.click("Reset");
        assertEquals(new LastPlayedButtonPositionStore.Position(718, 8), LastPlayedButtonPositionStore.get(0, 0, 854, 480, 120, 20));
        game.click("Done");
        assertSame(parent, game.screen());

        game.minecraft.setScreen(((ModMenuApi) game.entrypoint("modmenu")).getModConfigScreenFactory().create(parent));
        // Two escapes are needed: one leaves the list, and one leaves the config screen for its
        // parent.
        game.click("Last Played");
        assertInstanceOf(LastPlayedServersScreen.class, game.screen());
        game.screen().keyPressed(Screen.KEY_ESCAPE);
        game.screen().keyPressed(Screen.KEY_ESCAPE);
        assertSame(parent, game.screen());
    }
}
