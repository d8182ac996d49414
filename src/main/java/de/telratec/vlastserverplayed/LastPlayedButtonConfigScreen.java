/*
 * Lets the user drag a preview "Last Played" button to a new spot on the screen, and a plain click
 * on that preview opens LastPlayedServersScreen. The starting position comes from
 * LastPlayedButtonPositionStore.get, which receives the default corner and the screen and button
 * sizes. The drag handler writes the position with save on every move and again on release. Reset
 * saves the default coordinates and rebuilds the widgets, so init reads them back. Done and Escape
 * both hand the parent screen to ScreenNavigation.setScreen.
 */
package de.telratec.vlastserverplayed;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class LastPlayedButtonConfigScreen extends Screen {
    private static final int LAST_PLAYED_BUTTON_WIDTH = 120;
    private static final int LAST_PLAYED_BUTTON_HEIGHT = 20;
    /**
     * Distance in GUI pixels, on either axis, that a held press must travel before it counts as a
     * drag. For example, 2 px right and 2 px down is still a click.
     */
    private static final double DRAG_THRESHOLD = 3.0d;

    private final Screen parent;

    public LastPlayedButtonConfigScreen(Screen parent) {
        super(Component.literal("VLastServerPlayed"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        LastPlayedButtonPositionStore.Position position = LastPlayedButtonPositionStore.get(defaultButtonX(), defaultButtonY(), width, height, LAST_PLAYED_BUTTON_WIDTH, LAST_PLAYED_BUTTON_HEIGHT);
        addRenderableWidget(new DraggablePreviewButton(position.x(), position.y(), button -> ScreenNavigation.setScreen(minecraft, new LastPlayedServersScreen(this))));

        int buttonY = height - 28;
        addRenderableWidget(Button.builder(Component.literal("Reset"), button -> {
            LastPlayedButtonPositionStore.save(defaultButtonX(), defaultButtonY());
            // rebuildWidgets runs init again, so the preview is recreated from the store at the
            // defaults just saved.
            rebuildWidgets();
        }).bounds(width / 2 - 104, buttonY, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> ScreenNavigation.setScreen(minecraft, parent))
                .bounds(width / 2 + 4, buttonY, 100, 20)
                .build());
    }

    @Override
    public void onClose() {
        ScreenNavigation.setScreen(minecraft, parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        // The backdrop is drawn before super renders the widgets, so the buttons appear on top of
        // it.
        context.fill(8, 48, width - 8, height - 40, 0x22000000);
        super.extractRenderState(context, mouseX, mouseY, deltaTicks);
        context.centeredText(font, Component.literal("VLastServerPlayed"), width / 2, 16, 0xFFFFFFFF);
        context.centeredText(font, Component.literal("Move the multiplayer button"), width / 2, 30, 0xFFB5B5B5);
    }

    private int defaultButtonX() {
        // Puts the button's right edge 16 px from the screen's right edge. For example, width 427
        // gives x 291, and screens narrower than 136 px pin it to 0.
        return Math.max(0, width - LAST_PLAYED_BUTTON_WIDTH - 16);
    }

    private int defaultButtonY() {
        return 8;
    }

    /**
     * A left press inside the button starts a hold. Crossing DRAG_THRESHOLD marks the hold as a
     * drag. On release the button either saves its position or runs its press action, never both.
     */
    private class DraggablePreviewButton extends Button.Plain {
        /**
         * The press point and the button's origin at press time. Each drag position is measured
         * from these as a total offset, so rounding never piles up between events.
         */
        private double clickX;
        private double clickY;
        private int clickButtonX;
        private int clickButtonY;
        private boolean holding;
        private boolean dragged;

        DraggablePreviewButton(int x, int y, Button.OnPress onPress) {
            super(x, y, LAST_PLAYED_BUTTON_WIDTH, LAST_PLAYED_BUTTON_HEIGHT, Component.literal("Last Played"), onPress, DEFAULT_NARRATION);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
            // Only a left press (button 0) on an active button under the cursor starts a hold;
            // anything else leaves the event unclaimed.
            if (!isActive() || event.button() != 0 || !isMouseOver(event.x(), event.y())) {
                return false;
            }

            clickX = event.x();
            clickY = event.y();
            clickButtonX = getX();
            clickButtonY = getY();
            holding = true;
            dragged = false;
            // The event is claimed without calling onPress, which waits for mouseReleased, so a
            // drag never also opens the list.
            return true;
        }

        @Override
        public boolean mouseDragged(MouseButtonEvent event, double offsetX, double offsetY) {
            if (!holding || event.button() != 0) {
                return false;
            }

            double movementX = event.x() - clickX;
            double movementY = event.y() - clickY;
            // Once set, dragged stays true until the next press, so moving back inside the
            // threshold still moves the button.
            if (Math.abs(movementX) >= DRAG_THRESHOLD || Math.abs(movementY) >= DRAG_THRESHOLD) {
                dragged = true;
            }

            if (dragged) {
                // The new x is the origin plus the rounded total movement, clamped to 0..(screen
                // width - button width). For example, origin 291 moved by 150.6 gives 442, and
                // with width 427 and button width 120 it stops at 307.
                setX(clamp(clickButtonX + (int) Math.round(movementX), LastPlayedButtonConfigScreen.this.width - getWidth()));
                setY(clamp(clickButtonY + (int) Math.round(movementY), LastPlayedButtonConfigScreen.this.height - getHeight()));
                LastPlayedButtonPositionStore.save(getX(), getY());
            }
            return true;
        }

        @Override
        public boolean mouseReleased(MouseButtonEvent event) {
            if (!holding || event.button() != 0) {
                return false;
            }

            holding = false;
            if (dragged) {
                LastPlayedButtonPositionStore.save(getX(), getY());
            } else {
                // With no drag, the click sound and onPress run here, because mouseClicked
                // deferred them.
                playDownSound(Minecraft.getInstance().getSoundManager());
                onPress(event);
            }
            return true;
        }

        private int clamp(int value, int max) {
            // The inner max keeps the upper bound at 0 or above when the screen is smaller than
            // the button, so a bound of -20 gives 0.
            return Math.max(0, Math.min(value, Math.max(0, max)));
        }
    }
}
