/*
 * Lists the servers from LastPlayedStore, filtered by a search query, and acts on the selected
 * row: join, copy address, add to the multiplayer server list, pin, edit tag and note, remove,
 * clear or reload. allEntries is a copy of the store's entries and visibleEntries is the filtered
 * subset. Each refresh rebuilds the rows and reselects the row whose normalized address matches
 * the earlier selection. Edits go to the store first, and then allEntries is re-read. Remove,
 * clear and reload rebuild the widgets so init reads the store again. A row counts as added when
 * its normalized address is already in the multiplayer server list.
 */
package de.telratec.vlastserverplayed;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public class LastPlayedServersScreen extends Screen {
    private static final Component TITLE = Component.literal("Last Played Servers");
    /**
     * Times are shown in the system's time zone, with day and month but no year.
     */
    private static final DateTimeFormatter LAST_PLAYED_FORMAT = DateTimeFormatter.ofPattern("dd.MM HH:mm").withZone(ZoneId.systemDefault());
    /**
     * Colors are ARGB ints: the top byte is alpha, so the row fills are partly see-through while
     * the text colors are opaque.
     */
    private static final int ROW_BACKGROUND = 0x52000000;
    private static final int ROW_HOVERED = 0x70333B42;
    private static final int ROW_SELECTED = 0x88334742;
    private static final int ROW_LINE = 0x26FFFFFF;
    private static final int TEXT_MUTED = 0xFFB5B5B5;
    private static final int TEXT_DIM = 0xFF7E8580;
    private static final int TEXT_ACCENT = 0xFF65F2B2;
    private static final int TEXT_PIN = 0xFFFFD36A;
    private static final int TEXT_ADDED = 0xFF7BFFB7;

    private final Screen parent;
    private final JoinMultiplayerScreen multiplayerScreen;
    private List<LastPlayedServer> allEntries = new ArrayList<>();
    /**
     * Filled by Stream.toList, so this list is unmodifiable and is replaced on each refresh rather
     * than changed in place.
     */
    private List<LastPlayedServer> visibleEntries = new ArrayList<>();
    private LastPlayedListWidget serverListWidget;
    private EditBox searchField;
    private EditBox tagField;
    private EditBox noteField;
    private Button joinButton;
    private Button deleteButton;
    private Button copyButton;
    private Button addButton;
    private Button favoriteButton;
    private Component statusMessage = Component.empty();
    /**
     * Kept outside the widgets so the query survives rebuildWidgets and init can put it back in
     * the search box.
     */
    private String searchText = "";
    /**
     * True while syncMetadataFields writes into the tag and note boxes, so updateSelectedMetadata
     * does not treat those writes as edits by the user.
     */
    private boolean syncingMetadataFields;

    public LastPlayedServersScreen(Screen parent) {
        super(TITLE);
        this.parent = parent;
        // When the parent is not the multiplayer screen, a new one is built around it only so its
        // server list can be reached.
        this.multiplayerScreen = parent instanceof JoinMultiplayerScreen screen ? screen : new JoinMultiplayerScreen(parent);
    }

    @Override
    protected void init() {
        // A fresh copy is taken on every init, so each rebuild after remove, clear or reload shows
        // the store's current entries.
        allEntries = new ArrayList<>(LastPlayedStore.entries());

        int searchWidth = Math.min(360, width - 40);
        searchField = addRenderableWidget(new EditBox(font, width / 2 - searchWidth / 2, 33, searchWidth, 20, Component.literal("Search")));
        searchField.setHint(Component.literal("Search name, IP, tag, note"));
        searchField.setValue(searchText);
        // The responder is set after setValue, so restoring the saved query does not start a
        // refresh before the new list exists. After that, each keystroke filters again.
        searchField.setResponder(value -> {
            searchText = value;
            refreshVisibleEntries();
        });

        // The list spans the full width, starts at y 58, is height - 132 tall and has rows 40 px
        // high. It is a new list with nothing selected, so the refresh just below has no row to
        // reselect.
        serverListWidget = addRenderableWidget(new LastPlayedListWidget(minecraft, width, height - 132, 58, 40));
        refreshVisibleEntries();

        int buttonWidth = 98;
        int gap = 4;
        // Four 98 px buttons with three 4 px gaps make 404 px. The row is centered, so width 427
        // gives x = 213 - 202 = 11.
        int totalWidth = buttonWidth * 4 + gap * 3;
        int x = width / 2 - totalWidth / 2;
        int firstRowY = height - 58;
        int secondRowY = height - 34;

        joinButton = addRenderableWidget(Button.builder(Component.literal("Join"), button -> joinSelected())
                .bounds(x, firstRowY, buttonWidth, 20)
                .build());

        copyButton = addRenderableWidget(Button.builder(Component.literal("Copy IP"), button -> copySelectedAddress())
                .bounds(x + buttonWidth + gap, firstRowY, buttonWidth, 20)
                .build());

        addButton = addRenderableWidget(Button.builder(Component.literal("Add to List"), button -> addSelectedToServerList())
                .bounds(x + (buttonWidth + gap) * 2, firstRowY, buttonWidth, 20)
                .build());

        addRenderableWidget(Button.builder(Component.literal("Reload"), button -> reloadEntries())
                .bounds(x + (buttonWidth + gap) * 3, firstRowY, buttonWidth, 20)
                .build());

        // The second row is a fixed 600 px strip: Pin 58, Tag 92, Note 216, Remove 78, Clear 58
        // and Back 78, with 4 px gaps, so Back ends exactly at metaX + 600.
        int metaWidth = 600;
        int metaX = width / 2 - metaWidth / 2;
        favoriteButton = addRenderableWidget(Button.builder(Component.literal("Pin"), button -> toggleFavorite())
                .bounds(metaX, secondRowY, 58, 20)
                .build());

        tagField = addRenderableWidget(new EditBox(font, metaX + 62, secondRowY, 92, 20, Component.literal("Tag")));
        tagField.setHint(Component.literal("Tag"));
        tagField.setResponder(value -> updateSelectedMetadata());

        noteField = addRenderableWidget(new EditBox(font, metaX + 158, secondRowY, 216, 20, Component.literal("Note")));
        noteField.setHint(Component.literal("Note"));
        noteField.setResponder(value -> updateSelectedMetadata());

        deleteButton = addRenderableWidget(Button.builder(Component.literal("Remove"), button -> removeSelected())
                .bounds(metaX + 378, secondRowY, 78, 20)
                .build());

        addRenderableWidget(Button.builder(Component.literal("Clear"), button -> {
            // The store is emptied first, and the rebuild's init then copies its entries again.
            LastPlayedStore.clear();
            statusMessage = Component.literal("Cleared last played servers");
            rebuildWidgets();
        }).bounds(metaX + 460, secondRowY, 58, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Back"), button -> ScreenNavigation.setScreen(minecraft, parent))
                .bounds(metaX + 522, secondRowY, 78, 20)
                .build());

        // Sets the enabled states and the field contents for the new list, which has nothing
        // selected.
        updateButtons();
        syncMetadataFields();
    }

    @Override
    public void onClose() {
        ScreenNavigation.setScreen(minecraft, parent);
    }

    @Override
    public void removed() {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        super.extractRenderState(context, mouseX, mouseY, deltaTicks);
        context.centeredText(font, Component.literal("Last Played"), width / 2, 10, 0xFFFFFFFF);
        // Shows the shown count over the total, such as "3/12 servers". The singular form is used
        // only when the total is exactly 1.
        context.centeredText(font, Component.literal(visibleEntries.size() + "/" + allEntries.size() + (allEntries.size() == 1 ? " server" : " servers")), width / 2, 22, TEXT_DIM);

        // This appears whenever nothing is shown, including when a search hides every entry.
        if (visibleEntries.isEmpty()) {
            context.centeredText(font, Component.literal("No servers saved yet"), width / 2, height / 2 - 8, 0xFFE0E0E0);
            context.centeredText(font, Component.literal("Join a server once and it will appear here."), width / 2, height / 2 + 8, TEXT_DIM);
        }

        if (!statusMessage.getString().isEmpty()) {
            // The banner is the text width plus 24 px of padding, capped at width - 40, centered,
            // and placed just above the two button rows.
            int statusWidth = Math.min(font.width(statusMessage) + 24, width - 40);
            int statusX = width / 2 - statusWidth / 2;
            int statusY = height - 84;
            context.fill(statusX, statusY, statusX + statusWidth, statusY + 17, 0xA008120E);
            context.centeredText(font, statusMessage, width / 2, statusY + 5, TEXT_ACCENT);
        }

        // Runs every frame, so the enabled states follow the selection however it changed.
        updateButtons();
    }

    private List<LastPlayedServerEntry> createEntries() {
        List<LastPlayedServerEntry> entries = new ArrayList<>();
        // The server-list addresses are gathered once per rebuild, not once per row.
        Set<String> addedServers = visibleServerAddresses();
        for (LastPlayedServer server : visibleEntries) {
            entries.add(new LastPlayedServerEntry(toServerData(server), server, addedServers.contains(normalize(server.address))));
        }
        return entries;
    }

    private void refreshVisibleEntries() {
        LastPlayedServerEntry selected = selectedEntry();
        // The selection is remembered by normalized address because the entry objects are replaced
        // below.
        String selectedAddress = selected == null ? "" : normalize(selected.lastPlayedServer.address);
        String query = normalize(searchText);
        // A blank query keeps every entry. The filter keeps the store's order.
        visibleEntries = allEntries.stream()
                .filter(server -> query.isBlank() || matches(server, query))
                .toList();

        // Null only before the first init has created the list.
        if (serverListWidget != null) {
            List<LastPlayedServerEntry> entries = createEntries();
            serverListWidget.replaceEntries(entries);
            for (LastPlayedServerEntry entry : entries) {
                if (normalize(entry.lastPlayedServer.address).equals(selectedAddress)) {
                    serverListWidget.setSelected(entry);
                    break;
                }
            }
        }
        // Runs after reselection, so the tag and note boxes show the newly selected entry.
        syncMetadataFields();
    }

    private boolean matches(LastPlayedServer server, String query) {
        // The caller has already normalized the query, so this is a case-insensitive substring
        // test on name, address, note and tag. Null fields become "" and cannot match a non-blank
        // query. For example, "hyp" matches an address written in capitals.
        return normalize(server.name).contains(query)
                || normalize(server.address).contains(query)
                || normalize(server.note).contains(query)
                || normalize(server.tag).contains(query);
    }

    private ServerData toServerData(LastPlayedServer server) {
        // A null or blank name falls back to the address.
        String name = server.name == null || server.name.isBlank() ? server.address : server.name;
        ServerData info = new ServerData(name, server.address, ServerData.Type.OTHER);
        if (server.motd != null && !server.motd.isBlank()) {
            // The message of the day is set only when there is text; otherwise the ServerData's
            // own value is left alone.
            info.motd = Component.literal(server.motd);
        }
        return info;
    }

    private LastPlayedServerEntry selectedEntry() {
        if (serverListWidget == null) {
            return null;
        }
        return serverListWidget.getSelected();
    }

    private void updateButtons() {
        boolean hasSelection = selectedEntry() != null;
        if (joinButton != null) joinButton.active = hasSelection;
        if (deleteButton != null) deleteButton.active = hasSelection;
        if (copyButton != null) copyButton.active = hasSelection;
        if (addButton != null) addButton.active = hasSelection;
        if (favoriteButton != null) {
            favoriteButton.active = hasSelection;
            LastPlayedServerEntry selected = selectedEntry();
            favoriteButton.setMessage(Component.literal(selected != null && selected.lastPlayedServer.favorite ? "Unpin" : "Pin"));
        }
        if (tagField != null) tagField.active = hasSelection;
        if (noteField != null) noteField.active = hasSelection;
    }

    private void joinSelected() {
        LastPlayedServerEntry selected = selectedEntry();
        if (selected == null) {
            return;
        }

        ServerData info = selected.getServer();
        // The stored address string is parsed into a ServerAddress, and this screen is passed as
        // the connect screen's parent.
        ConnectScreen.startConnecting(this, minecraft, ServerAddress.parseString(info.ip), info, false, null);
    }

    private void copySelectedAddress() {
        LastPlayedServerEntry selected = selectedEntry();
        if (selected == null) {
            return;
        }

        minecraft.keyboardHandler.setClipboard(selected.getServer().ip);
        statusMessage = Component.literal("Copied " + selected.getServer().ip);
    }

    private void addSelectedToServerList() {
        LastPlayedServerEntry selected = selectedEntry();
        if (selected == null) {
            return;
        }
        // A server that is already listed is not added again.
        if (selected.added) {
            statusMessage = Component.literal("Already added " + selected.getServer().ip);
            return;
        }

        // The multiplayer screen's list is used when it has one; otherwise a ServerList is created
        // and loaded.
        ServerList serverList = multiplayerScreen.getServers();
        if (serverList == null) {
            serverList = new ServerList(minecraft);
            serverList.load();
        }
        // A copy is added, so the row's ServerData is not the object held by the server list.
        serverList.add(copyServerData(selected.getServer()), false);
        // Saved straight away, so the new entry persists even if the multiplayer screen is never
        // opened.
        serverList.save();
        statusMessage = Component.literal("Added " + selected.getServer().ip);
        // The rows are made again so the added one says "Added".
        refreshVisibleEntries();
    }

    private void reloadEntries() {
        // The store reloads first, so the copy taken next reflects what was just loaded.
        LastPlayedStore.load();
        allEntries = new ArrayList<>(LastPlayedStore.entries());
        statusMessage = Component.literal("Reloaded last played servers");
        rebuildWidgets();
    }

    private void removeSelected() {
        LastPlayedServerEntry selected = selectedEntry();
        if (selected == null) {
            return;
        }

        // The store entry is removed, and the rebuild then re-reads allEntries from the store.
        LastPlayedStore.remove(selected.lastPlayedServer);
        statusMessage = Component.literal("Removed " + selected.getServer().ip);
        rebuildWidgets();
    }

    private void toggleFavorite() {
        LastPlayedServerEntry selected = selectedEntry();
        if (selected == null) {
            return;
        }
        // The pin flag is flipped through the store. allEntries is then re-read so the rows show
        // the store's state after the change.
        LastPlayedStore.setFavorite(selected.lastPlayedServer, !selected.lastPlayedServer.favorite);
        allEntries = new ArrayList<>(LastPlayedStore.entries());
        refreshVisibleEntries();
    }

    private void updateSelectedMetadata() {
        // Skips the responder calls caused by syncMetadataFields' own setValue.
        if (syncingMetadataFields) {
            return;
        }

        LastPlayedServerEntry selected = selectedEntry();
        if (selected == null || noteField == null || tagField == null) {
            return;
        }
        // The store receives the raw box text with the favorite flag unchanged. The in-memory
        // entry gets trimmed copies, which syncMetadataFields compares against the trimmed box
        // text.
        LastPlayedStore.updateMetadata(selected.lastPlayedServer, selected.lastPlayedServer.favorite, noteField.getValue(), tagField.getValue());
        selected.lastPlayedServer.note = noteField.getValue().trim();
        selected.lastPlayedServer.tag = tagField.getValue().trim();
        allEntries = new ArrayList<>(LastPlayedStore.entries());
        // The rows are rebuilt so the metadata line and the search filter reflect the edit. A tag
        // or note change can hide the row when it no longer matches the query.
        refreshVisibleEntries();
    }

    private void syncMetadataFields() {
        if (noteField == null || tagField == null) {
            return;
        }
        LastPlayedServerEntry selected = selectedEntry();
        syncingMetadataFields = true;
        // With nothing selected, or a null note or tag, the box is cleared to "".
        String note = selected == null || selected.lastPlayedServer.note == null ? "" : selected.lastPlayedServer.note;
        String tag = selected == null || selected.lastPlayedServer.tag == null ? "" : selected.lastPlayedServer.tag;
        // A field that holds the saved value but for the spaces around it keeps what was typed, so
        // a space typed after a word is not trimmed away before the next word.
        if (!noteField.getValue().trim().equals(note)) noteField.setValue(note);
        if (!tagField.getValue().trim().equals(tag)) tagField.setValue(tag);
        // Cleared again so later typing reaches updateSelectedMetadata.
        syncingMetadataFields = false;
    }

    private static ServerData copyServerData(ServerData source) {
        ServerData copy = new ServerData(source.name, source.ip, ServerData.Type.OTHER);
        // The copy starts with the same name and address, and copyFrom then fills in the rest from
        // the source.
        copy.copyFrom(source);
        return copy;
    }

    private Set<String> visibleServerAddresses() {
        Set<String> addresses = new HashSet<>();
        ServerList serverList = multiplayerScreen.getServers();
        if (serverList == null) {
            serverList = new ServerList(minecraft);
            serverList.load();
        }
        for (int i = 0; i < serverList.size(); i++) {
            // Addresses are stored normalized, so the added check ignores case and surrounding
            // spaces.
            addresses.add(normalize(serverList.get(i).ip));
        }
        return addresses;
    }

    private static String normalize(String value) {
        // Null becomes "", so the callers never need their own null checks.
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    private class LastPlayedListWidget extends ObjectSelectionList<LastPlayedServerEntry> {
        LastPlayedListWidget(Minecraft client, int width, int height, int y, int itemHeight) {
            super(client, width, height, y, itemHeight);
        }

        @Override
        public int getRowWidth() {
            // Row width is capped at 520 and kept 34 px narrower than the list. For example, a 427
            // px list gives 393.
            return Math.min(520, getWidth() - 34);
        }
    }

    private class LastPlayedServerEntry extends ObjectSelectionList.Entry<LastPlayedServerEntry> {
        private final ServerData server;
        private final LastPlayedServer lastPlayedServer;
        /**
         * Fixed when the row is built; refreshVisibleEntries creates new rows to update it.
         */
        private final boolean added;

        LastPlayedServerEntry(ServerData serverInfo, LastPlayedServer lastPlayedServer, boolean added) {
            this.server = serverInfo;
            this.lastPlayedServer = lastPlayedServer;
            this.added = added;
        }

        @Override
        public void extractContent(GuiGraphicsExtractor context, int mouseX, int mouseY, boolean hovered, float deltaTicks) {
            // Selection is compared by identity with the list's current entry.
            boolean selected = serverListWidget.getSelected() == this;
            int rowX = getContentX() + 4;
            int rowY = getContentY() + 3;
            int rowWidth = getContentWidth() - 8;
            int rowHeight = getContentHeight() - 6;
            // Selected wins over hovered, and hovered wins over the plain background.
            int background = selected ? ROW_SELECTED : hovered ? ROW_HOVERED : ROW_BACKGROUND;
            int accent = selected || hovered ? TEXT_ACCENT : 0xFF3E9E78;
            int textX = rowX + 12;
            int textY = rowY + 6;
            String name = server.name == null || server.name.isBlank() ? server.ip : server.name;
            String address = server.ip == null ? "" : server.ip;
            String lastPlayed = LAST_PLAYED_FORMAT.format(Instant.ofEpochMilli(lastPlayedServer.lastPlayedAt));
            String status = added ? "Added" : "New";
            int statusColor = added ? TEXT_ADDED : TEXT_DIM;
            int statusWidth = font.width(status) + 12;
            int timeWidth = font.width(lastPlayed) + 12;
            // The time badge sits on the first line and the status badge on the second, and both
            // boxes end 8 px from the row's right edge. For example, with rowWidth 380, status
            // width 40 and time width 70, timeX is rowX + 258 and textWidth is 258 - 12 - 8 = 238.
            int timeX = rowX + rowWidth - timeWidth - statusWidth - 12;
            int statusX = rowX + rowWidth - statusWidth - 8;
            // Never below 40, even if the text then runs under the badges.
            int textWidth = Math.max(40, timeX - textX - 8);
            String metadata = metadataLine(address);

            context.fill(rowX, rowY, rowX + rowWidth, rowY + rowHeight, background);
            context.fill(rowX, rowY, rowX + 2, rowY + rowHeight, accent);
            context.fill(rowX + 2, rowY, rowX + rowWidth, rowY + 1, ROW_LINE);
            context.fill(rowX + 2, rowY + rowHeight - 1, rowX + rowWidth, rowY + rowHeight, 0x18000000);
            context.fill(timeX, rowY + 6, rowX + rowWidth - 8, rowY + 18, 0x5A000000);
            context.fill(statusX, rowY + 21, rowX + rowWidth - 8, rowY + 33, 0x52000000);
            // Pinned servers get a "* " prefix and the pin color, and the name is cut to
            // textWidth.
            context.text(font, font.plainSubstrByWidth((lastPlayedServer.favorite ? "* " : "") + name, textWidth), textX, textY, lastPlayedServer.favorite ? TEXT_PIN : 0xFFFFFFFF);
            context.text(font, Component.literal(lastPlayed), timeX + 6, rowY + 8, TEXT_MUTED);
            context.text(font, Component.literal(status), statusX + 6, rowY + 23, statusColor);
            context.text(font, font.plainSubstrByWidth(metadata, textWidth), textX, textY + 12, hovered || selected ? TEXT_ACCENT : TEXT_DIM);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
            // Only the left button selects a row; other buttons leave the event unclaimed.
            if (click.button() != 0) {
                return false;
            }

            serverListWidget.setSelected(this);
            // The buttons and the tag and note boxes are updated right away instead of waiting for
            // the next frame.
            updateButtons();
            syncMetadataFields();
            // The row is selected first, so the join on a double click reads this row.
            if (doubled) {
                joinSelected();
            }
            return true;
        }

        @Override
        public Component getNarration() {
            return Component.literal(server.name + ", " + server.ip);
        }

        ServerData getServer() {
            return server;
        }

        private String metadataLine(String address) {
            List<String> parts = new ArrayList<>();
            if (lastPlayedServer.tag != null && !lastPlayedServer.tag.isBlank()) {
                parts.add("[" + lastPlayedServer.tag.trim() + "]");
            }
            parts.add(address);
            if (lastPlayedServer.note != null && !lastPlayedServer.note.isBlank()) {
                parts.add(lastPlayedServer.note.trim());
            }
            // Empty tag and note are left out, while the address always appears. For example, tag
            // "pvp" and note "friends" give "[pvp]  -  address  -  friends".
            return String.join("  -  ", parts);
        }
    }
}
