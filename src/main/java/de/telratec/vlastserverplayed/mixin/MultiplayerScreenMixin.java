/*
 * Adds a "Last Played" button to the multiplayer server list screen. The button opens
 * LastPlayedServersScreen with this screen as its parent. The button's position comes from
 * LastPlayedButtonPositionStore, with a default near the top-right corner. The user can drag the
 * button, and its new position is saved while it moves. The button acts on mouse release rather
 * than press, so it can tell a click from a drag. It is moved to the front of the screen's input
 * children so its handlers run before the other widgets'.
 */
package de.telratec.vlastserverplayed.mixin;

import de.telratec.vlastserverplayed.LastPlayedButtonPositionStore;
import de.telratec.vlastserverplayed.LastPlayedServersScreen;
import de.telratec.vlastserverplayed.ScreenNavigation;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(JoinMultiplayerScreen.class)
public abstract class MultiplayerScreenMixin extends Screen {
    private static final int LAST_PLAYED_BUTTON_WIDTH = 120;
    private static final int LAST_PLAYED_BUTTON_HEIGHT = 20;
    private static final double DRAG_THRESHOLD = 3.0;

    protected MultiplayerScreenMixin(Component title) {
        super(title);
    }

    /**
     * Runs after the screen's own init, so width and height are set and the button is re-added
     * each time the screen is rebuilt, for example on resize.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void vlastserverplayed$addLastPlayedButton(CallbackInfo ci) {
        // The default x leaves a 16-pixel margin on the right. For example, a screen width of 854
        // gives a default x of 854 - 136 = 718, with y = 8.
        LastPlayedButtonPositionStore.Position position = LastPlayedButtonPositionStore.get(
                this.width - (LAST_PLAYED_BUTTON_WIDTH + 16),
                8,
                this.width,
                this.height,
                LAST_PLAYED_BUTTON_WIDTH,
                LAST_PLAYED_BUTTON_HEIGHT);

        DraggableLastPlayedButton lastPlayedButton = new DraggableLastPlayedButton(
                position.x(),
                position.y(),
                button -> ScreenNavigation.setScreen(this.minecraft, new LastPlayedServersScreen(this)));

        this.addRenderableWidget(lastPlayedButton);
        vlastserverplayed$prioritizeInput(lastPlayedButton);
    }

    // Moves the button to the front so it receives mouse input before the other widgets.
    private void vlastserverplayed$prioritizeInput(DraggableLastPlayedButton button) {
        List inputChildren = this.children();
        // Removing the button first keeps it from appearing twice in the list.
        inputChildren.remove(button);
        inputChildren.add(0, button);
    }

    private class DraggableLastPlayedButton extends Button.Plain {
        /**
         * The mouse position and the button's origin at the moment of the press. Drag positions
         * are computed from these.
         */
        private double clickX;
        private double clickY;
        private int clickButtonX;
        private int clickButtonY;
        /**
         * holding is set only by a left press on the button. dragged becomes true once movement
         * passes the threshold and stays true until the next press.
         */
        private boolean holding;
        private boolean dragged;

        DraggableLastPlayedButton(int x, int y, Button.OnPress onPress) {
            super(x, y, LAST_PLAYED_BUTTON_WIDTH, LAST_PLAYED_BUTTON_HEIGHT, Component.literal("Last Played"), onPress, DEFAULT_NARRATION);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
            // Only a left press inside the button starts tracking. The press callback is deferred
            // to release, so super's click handling is not used here.
            if (!this.isActive() || event.button() != 0 || !this.isMouseOver(event.x(), event.y())) {
                return false;
            }

            this.clickX = event.x();
            this.clickY = event.y();
            this.clickButtonX = this.getX();
            this.clickButtonY = this.getY();
            this.holding = true;
            this.dragged = false;
            return true;
        }

        @Override
        public boolean mouseDragged(MouseButtonEvent event, double offsetX, double offsetY) {
            if (!this.holding || event.button() != 0) {
                return false;
            }

            double movementX = event.x() - this.clickX;
            double movementY = event.y() - this.clickY;
            // Movement under 3 pixels on both axes is treated as jitter, so a slightly shaky click
            // still opens the screen.
            if (Math.abs(movementX) >= DRAG_THRESHOLD || Math.abs(movementY) >= DRAG_THRESHOLD) {
                this.dragged = true;
            }

            if (this.dragged) {
                // The new position is the start origin plus the total mouse offset, not a sum of
                // per-event deltas, so rounding does not build up. For example, a start x of 718
                // and a movement of -10.6 gives 718 - 11 = 707.
                this.setX(clamp(this.clickButtonX + (int) Math.round(movementX), MultiplayerScreenMixin.this.width - this.getWidth()));
                this.setY(clamp(this.clickButtonY + (int) Math.round(movementY), MultiplayerScreenMixin.this.height - this.getHeight()));
                // Saving on every drag event keeps the stored position current even if no release
                // arrives.
                LastPlayedButtonPositionStore.save(this.getX(), this.getY());
            }

            return true;
        }

        @Override
        public boolean mouseReleased(MouseButtonEvent event) {
            // A release that did not start as a press on this button is left to other widgets.
            if (!this.holding || event.button() != 0) {
                return false;
            }

            this.holding = false;
            // A drag ends with a final save and never triggers the press. Only a release without a
            // drag plays the click sound and opens the screen.
            if (this.dragged) {
                LastPlayedButtonPositionStore.save(this.getX(), this.getY());
            } else {
                this.playDownSound(Minecraft.getInstance().getSoundManager());
                this.onPress(event);
            }

            return true;
        }

        /**
         * Keeps the button's top-left corner between 0 and max, and max is floored at 0 for
         * screens smaller than the button. For example, with a width of 854 and a button width of
         * 120, max is 734, so 800 becomes 734 and -5 becomes 0.
         */
        private int clamp(int value, int max) {
            return Math.max(0, Math.min(value, Math.max(0, max)));
        }
    }
}
