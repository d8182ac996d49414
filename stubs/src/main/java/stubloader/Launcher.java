// Stand-in for the game's start (the game and its loader can't be had here): makes the game
// directory, calls the `client` entrypoints, opens the multiplayer screen, then reads one command a
// line and prints the current screen and any clipboard change after each.
package stubloader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;

public final class Launcher {
    private static int mouseX;
    private static int mouseY;

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        File gameDirectory = new File(args.length >= 2 && args[0].equals("--gameDir") ? args[1] : "run");
        gameDirectory.mkdirs();
        Minecraft minecraft = new Minecraft(gameDirectory);
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        // The game opens this screen from its title screen, which would then be its parent; here
        // it has none.
        minecraft.setScreen(new JoinMultiplayerScreen(null));
        print(minecraft);

        String clipboard = minecraft.keyboardHandler.getClipboard();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            System.out.println("> " + line);
            try {
                run(minecraft, line.trim());
            } catch (RuntimeException error) {
                System.out.println("error: " + error.getMessage());
            }
            print(minecraft);
            if (!clipboard.equals(minecraft.keyboardHandler.getClipboard())) {
                clipboard = minecraft.keyboardHandler.getClipboard();
                System.out.println("clipboard: " + clipboard);
            }
        }
    }

    private static void run(Minecraft minecraft, String line) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        Screen screen = minecraft.screen;
        switch (words[0]) {
            case "click", "doubleclick" -> {
                move(rest);
                MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, 0);
                for (boolean doubled : words[0].equals("click") ? new boolean[] {false} : new boolean[] {false, true}) {
                    minecraft.screen.mouseClicked(event, doubled);
                    if (minecraft.screen != null) {
                        minecraft.screen.mouseReleased(event);
                    }
                }
            }
            case "press" -> {
                move(rest);
                screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, 0), false);
            }
            case "drag" -> {
                int fromX = mouseX;
                int fromY = mouseY;
                move(rest);
                screen.mouseDragged(new MouseButtonEvent(mouseX, mouseY, 0), mouseX - fromX, mouseY - fromY);
            }
            case "release" -> {
                move(rest);
                screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY, 0));
            }
            case "type" -> rest.chars().forEach(character -> screen.charTyped((char) character));
            case "key" -> {
                if (!rest.equals("escape") && !rest.equals("backspace")) {
                    throw new IllegalArgumentException("unknown key: " + rest);
                }
                screen.keyPressed(rest.equals("escape") ? Screen.KEY_ESCAPE : EditBox.KEY_BACKSPACE);
            }
            case "connect" -> {
                if (!(screen instanceof JoinMultiplayerScreen multiplayer)) {
                    throw new IllegalStateException("connect needs the multiplayer screen");
                }
                multiplayer.join(new ServerData("Minecraft Server", rest, ServerData.Type.OTHER));
            }
            case "multiplayer" -> minecraft.setScreen(new JoinMultiplayerScreen(screen));
            case "modmenu" -> {
                for (Object entrypoint : entrypoints("modmenu")) {
                    // Every modmenu entrypoint's screen is opened in turn, so the last one stays
                    // open, while Mod Menu opens a single mod's config screen when that mod's
                    // button is pressed.
                    minecraft.setScreen(((ModMenuApi) entrypoint).getModConfigScreenFactory().create(screen));
                }
            }
            default -> throw new IllegalArgumentException("unknown command: " + line);
        }
    }

    private static void move(String position) {
        String[] parts = position.trim().split("\\s+");
        mouseX = Integer.parseInt(parts[0]);
        mouseY = Integer.parseInt(parts[1]);
    }

    private static void print(Minecraft minecraft) {
        Screen screen = minecraft.screen;
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen != null) {
            screen.extractRenderState(new GuiGraphicsExtractor(System.out), mouseX, mouseY, 0);
        }
    }

    /** The entrypoints of the given kind named by each fabric.mod.json, made in that order. */
    private static List<Object> entrypoints(String kind) throws IOException, ReflectiveOperationException {
        List<Object> entrypoints = new ArrayList<>();
        for (JsonObject mod : Agent.mods()) {
            JsonObject all = mod.getAsJsonObject("entrypoints");
            if (all != null && all.has(kind)) {
                for (JsonElement name : all.getAsJsonArray(kind)) {
                    // Each entry is a class name made with its no-argument constructor; Fabric
                    // Loader also accepts objects with a value and an adapter, and Class::member
                    // references, which this stub does not.
                    entrypoints.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
                }
            }
        }
        return entrypoints;
    }
}
