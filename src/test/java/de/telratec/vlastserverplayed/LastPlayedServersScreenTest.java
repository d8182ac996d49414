/*
 * Drives the Last Played list screen after two servers have been joined through the multiplayer
 * screen. It covers row selection, search, joining by button and by double click, copying, adding
 * to the server list, reload, pin, tag and note, remove and clear, and the way back. Results are
 * checked both in LastPlayedStore's entries and in the text the screen draws, as captured by
 * Game.drawn.
 */
package de.telratec.vlastserverplayed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LastPlayedServersScreenTest {
    @TempDir
    Path gameDirectory;
    private Game game;
    private JoinMultiplayerScreen multiplayer;

    /** Joins a.example then b.example by Direct Connection and opens the list: rows b, a. */
    @BeforeEach
    void joinTwoServersAndOpenTheList() {
        game = new Game(gameDirectory);
        multiplayer = new JoinMultiplayerScreen(null);
        game.minecraft.setScreen(multiplayer);
        for (String address : List.of("a.example", "b.example")) {
            // Joining passes through ConnectScreen, where the mixin records the server; escape
            // leaves the connect screen before the next join.
            multiplayer.join(new ServerData("Minecraft Server", address, ServerData.Type.OTHER));
            assertInstanceOf(ConnectScreen.class, game.screen());
            game.screen().keyPressed(Screen.KEY_ESCAPE);
        }
        game.click("Last Played");
    }

    private void selectRow(int row) {
        // Rows start at y 58 and are 40 tall, so the middle of row 0 is at 78 and of row 1 at 118;
        // x 427 is the centre of the 854-wide window.
        game.click(427, 58 + row * 40 + 20, false);
    }

    private List<String> addresses() {
        return LastPlayedStore.entries().stream().map(entry -> entry.address).toList();
    }

    @Test
    void connectingRecordsTheServer() {
        assertEquals(List.of("b.example", "a.example"), addresses());
        // Drawn text is quoted, so matching with the quotes checks the whole counter line, shown
        // over total.
        assertTrue(game.drawn().contains("\"2/2 servers\""));
    }

    @Test
    void withNoSelectionTheRowButtonsAreInactive() {
        // The name passed as the message says which button failed.
        for (String name : List.of("Join", "Copy IP", "Add to List", "Pin", "Tag", "Note", "Remove")) {
            assertFalse(game.widget(name).active, name);
        }
        selectRow(0);
        assertTrue(game.widget("Join").active);
    }

    @Test
    void searchFiltersAndAnEmptySearchShowsAll() {
        game.click("Search");
        // The upper-case B.EX still finds b.example, so search ignores case; four backspaces empty
        // the field, and the full list comes back.
        game.type("B.EX");
        assertTrue(game.drawn().contains("\"1/2 servers\""));
        assertFalse(game.drawn().contains("a.example"));
        game.screen().keyPressed(EditBox.KEY_BACKSPACE);
        game.screen().keyPressed(EditBox.KEY_BACKSPACE);
        game.screen().keyPressed(EditBox.KEY_BACKSPACE);
        game.screen().keyPressed(EditBox.KEY_BACKSPACE);
        assertTrue(game.drawn().contains("\"2/2 servers\""));
    }

    @Test
    void joinAndDoubleClickConnectTheSelectedServerAndMoveItToTop() {
        // Row 1 holds a.example, and joining it moves it to the top. The double click on row 1
        // then hits b.example, which is second by then, and moves it back up.
        selectRow(1);
        game.click("Join");
        assertInstanceOf(ConnectScreen.class, game.screen());
        assertEquals(List.of("a.example", "b.example"), addresses());

        game.screen().keyPressed(Screen.KEY_ESCAPE);
        game.click(427, 58 + 40 + 20, true);
        assertInstanceOf(ConnectScreen.class, game.screen());
        assertEquals(List.of("b.example", "a.example"), addresses());
    }

    @Test
    void copyIpPutsTheAddressOnTheClipboard() {
        selectRow(1);
        game.click("Copy IP");
        assertEquals("a.example", game.minecraft.keyboardHandler.getClipboard());
    }

    @Test
    void addToListSavesTheServerListAndTheRowSaysAdded() {
        // Added shows only after the first click, and the second click must not store the server a
        // second time, as the saved size of 1 confirms.
        selectRow(1);
        assertFalse(game.drawn().contains("\"Added\""));
        game.click("Add to List");
        assertTrue(game.drawn().contains("\"Added\""));
        game.click("Add to List");

        // A fresh ServerList loaded from disk proves that the add was written out, not just kept
        // in memory.
        ServerList saved = new ServerList(game.minecraft);
        saved.load();
        assertEquals(1, saved.size());
        assertEquals(List.of("Minecraft Server", "a.example"), List.of(saved.get(0).name, saved.get(0).ip));
    }

    @Test
    void reloadReadsTheFileAgain() throws Exception {
        // The file changes behind the open screen, so the old rows stay until Reload; the counter
        // then uses the singular "1/1 server".
        Files.writeString(LastPlayedStore.debugPath(), "[{\"address\": \"c.example\", \"lastPlayedAt\": 5}]");
        assertFalse(game.drawn().contains("c.example"));
        game.click("Reload");
        assertTrue(game.drawn().contains("\"c.example\""));
        assertTrue(game.drawn().contains("\"1/1 server\""));
    }

    @Test
    void pinPutsTheRowFirstAndIsSaved() {
        selectRow(1);
        // Pinning a.example lifts it above the newer b.example, prefixes its name with "* " and
        // renames the button to Unpin; the reload proves the pin was saved.
        game.click("Pin");
        assertTrue(game.drawn().contains("\"* Minecraft Server\""));
        assertEquals("Unpin", game.widget("Unpin").getMessage().getString());
        LastPlayedStore.load();
        assertEquals(List.of("a.example", "b.example"), addresses());
        assertTrue(LastPlayedStore.entries().get(0).favorite);
    }

    @Test
    void typedTagAndNoteAreSavedShownAndFound() {
        selectRow(1);
        game.click("Tag");
        // After Tag is clicked, typing goes to the tag; clicking Note moves typing to the note.
        // The row then reads as the tag in brackets, the address and the note.
        game.type("pvp");
        game.click("Note");
        game.type("good server");
        assertTrue(game.drawn().contains("\"[pvp]  -  a.example  -  good server\""));

        LastPlayedStore.load();
        // Index 1, because a tag and a note alone do not reorder the rows.
        LastPlayedServer saved = LastPlayedStore.entries().get(1);
        assertEquals(List.of("pvp", "good server"), List.of(saved.tag, saved.note));
        for (String search : List.of("pvp", "good serv")) {
            // A new screen for each search keeps the earlier query from lingering; both the tag
            // and a prefix of the note must find the row.
            game.minecraft.setScreen(new LastPlayedServersScreen(multiplayer));
            game.click("Search");
            game.type(search);
            assertTrue(game.drawn().contains("\"1/2 servers\""), search);
        }
    }

    @Test
    void removeAndClearEmptyTheList() {
        selectRow(0);
        // Row 0 is b.example, so a.example remains; after Clear, the reload shows that the empty
        // list was saved too.
        game.click("Remove");
        assertEquals(List.of("a.example"), addresses());
        game.click("Clear");
        assertEquals(List.of(), addresses());
        LastPlayedStore.load();
        assertEquals(List.of(), addresses());
        assertTrue(game.drawn().contains("\"0/0 servers\""));
    }

    @Test
    void backAndEscapeReturnToTheParent() {
        // Back and escape must both return the very same multiplayer screen instance.
        game.click("Back");
        assertSame(multiplayer, game.screen());
        game.click("Last Played");
        game.screen().keyPressed(Screen.KEY_ESCAPE);
        assertSame(multiplayer, game.screen());
    }
}
