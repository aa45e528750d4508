/*
 * Base screen for the game canvas: activate makes it the current screen, handleInput turns key
 * presses or taps into firing three action buttons, and render draws the HUD plus one bottom
 * button row. The layout fields (margin, button size, selectedSide) are static, so every screen
 * shares them, and they are set when the class loads. isTouchingButton hit-tests the pointer
 * against three bottom-bar zones (left edge, centre, right edge), and handleInput checks jump,
 * then skill, then move, sending skill and move to the open dialog's buttons while DialogManager
 * is active.
 */
package unnamed;

import angelchip.nhquyet.main.GameCanvas;

public class GameScreen {
    public Button skillButton;
    public Button jumpButton;
    public Button moveButton;
    public static int topMargin;
    public static int buttonWidth;
    public static int buttonHeight;
    // soft key under the pointer: 0 left, 1 centre, 2 right, -1 none
    public static int selectedSide;

    public void onKey(int key) {
    }

    public void update() {
    }

    /**
     * The old screen's deactivate runs before currentScreen is reassigned, so it is called on the
     * screen being replaced and not on this one.
     */
    public void activate() {
        GameCanvas.hideOverlays();
        GameCanvas.clearPending();
        if (GameCanvas.currentScreen != null) {
            GameCanvas.currentScreen.deactivate();
        }
        GameCanvas.currentScreen = this;
        MainMenu.canvas.setFullScreenMode(true);
    }

    public void deactivate() {
    }

    /**
     * Replaces the default 22 from initStatics: 26 on large screens, 24 otherwise.
     */
    public static void setButtonHeight() {
        if(GameCanvas.isLargeScreen){
            buttonHeight = 26;
        } else {
            buttonHeight = 24;
        }
    }

    public void handleInput() {
        label0:
        {
            label1:
            {
                // Each check fires on its key flag (5 jump, 12 skill, 13 move) or on a completed
                // tap over the current screen's matching button; all three can fire in one call.
                if (!GameCanvas.keysPressed[5] && !isTouchingButton(GameCanvas.currentScreen.jumpButton)) {
                    break label1;
                }
                // Consuming the key flag and clearing pointerReleased keeps the same press or tap
                // from firing again on the next call; selectedSide goes back to none.
                GameCanvas.keysPressed[5] = false;
                selectedSide = -1;
                GameCanvas.pointerReleased = false;
                if (jumpButton != null) {
                    jumpButton.fire();
                }
            }
            if (!GameCanvas.keysPressed[12] && !isTouchingButton(GameCanvas.currentScreen.skillButton)) {
                break label0;
            }
            GameCanvas.keysPressed[12] = false;
            selectedSide = -1;
            GameCanvas.pointerReleased = false;
            // While a dialog is open, the skill input fires the dialog's own button instead of
            // this screen's skillButton.
            if (DialogManager.instance().active) {
                if (DialogManager.instance().dialog != null) {
                    DialogManager.instance().dialog.fire();
                }
            } else if (skillButton != null) {
                skillButton.fire();
            }
        }
        // The move input likewise goes to the dialog's rightButton while a dialog is active.
        if (!GameCanvas.keysPressed[13] && !isTouchingButton(GameCanvas.currentScreen.moveButton)) return;
        GameCanvas.keysPressed[13] = false;
        selectedSide = -1;
        GameCanvas.pointerReleased = false;
        if (DialogManager.instance().active) {
            if (DialogManager.instance().rightButton != null) {
                DialogManager.instance().rightButton.fire();
            }
        } else if (moveButton != null) {
            moveButton.fire();
        }
    }

    /**
     * Returns true only for a completed tap (pointerDown and pointerReleased both set) inside the
     * zone tied to the button; selectedSide records the zone the pointer is in even when the
     * result is false.
     */
    public static boolean isTouchingButton(Button button) {
        if(button == null) return false;
        // A button with nonzero width and height does its own hit test; only zero-sized buttons
        // are matched to bottom-bar zones.
        if (button.width != 0 && button.height != 0) return button.isPressed();
        if (GameCanvas.softKeys != null) {

            // Each zone is buttonWidth wide and buttonHeight+10 tall, starting 5 pixels above the
            // bar; e.g. screen 240 by 320, buttonWidth 70, buttonHeight 24 gives a centre zone at
            // x 85, y 291, size 70 by 34. The leftButton soft key is tied to this centre zone.
            if (GameCanvas.softKeys.leftButton != null && GameCanvas.isPointerIn(((GameCanvas.width-buttonWidth)>>1), (GameCanvas.height - buttonHeight)-5, buttonWidth, buttonHeight+10)) {
                selectedSide = 1;
                if (button == GameCanvas.softKeys.leftButton && GameCanvas.pointerDown && GameCanvas.pointerReleased) {
                    return true;
                }
            }

            // The centerButton soft key is tied to the zone at the left edge, x 0.
            if (GameCanvas.softKeys.centerButton != null && GameCanvas.isPointerIn(0, (GameCanvas.height - buttonHeight)-5, buttonWidth, buttonHeight+10)) {
                selectedSide = 0;
                if (button == GameCanvas.softKeys.centerButton && GameCanvas.pointerDown && GameCanvas.pointerReleased) {
                    return true;
                }
            }

            if (GameCanvas.softKeys.rightButton != null && GameCanvas.isPointerIn(GameCanvas.width - buttonWidth, (GameCanvas.height - buttonHeight)-5, buttonWidth, buttonHeight+10)) {
                selectedSide = 2;
                // The right zone accepts the open dialog's rightButton as well as the soft key.
                if ((button == GameCanvas.softKeys.rightButton || button == DialogManager.instance().rightButton) && GameCanvas.pointerDown && GameCanvas.pointerReleased) {
                    return true;
                }
            }
        } else {
            // Without soft keys, this screen's skill, move and jump buttons take the left, right
            // and centre zones.
            if (button == GameCanvas.currentScreen.skillButton && GameCanvas.isPointerIn(0, (GameCanvas.height - buttonHeight)-5, buttonWidth, buttonHeight+10)) {
                selectedSide = 0;
                if (GameCanvas.pointerDown && GameCanvas.pointerReleased) {
                    return true;
                }
            }

            if (button == GameCanvas.currentScreen.moveButton && GameCanvas.isPointerIn(GameCanvas.width - buttonWidth, (GameCanvas.height - buttonHeight)-5, buttonWidth, buttonHeight+10)) {
                selectedSide = 2;
                if (GameCanvas.pointerDown && GameCanvas.pointerReleased) {
                    return true;
                }
            }
            // While a popup is shown, the centre zone matches any button passed in.
            if ((button == GameCanvas.currentScreen.jumpButton || Popup.current != null) && GameCanvas.isPointerIn(((GameCanvas.width-buttonWidth)>>1), (GameCanvas.height - buttonHeight)-5, buttonWidth, buttonHeight+10)) {
                selectedSide = 1;
                if (GameCanvas.pointerDown && GameCanvas.pointerReleased) {
                    return true;
                }
            }
        }
        return false;
    }

    public void render(ScreenGraphics g) {
        int translateX = g.getTranslateX();
        int translateY = g.getTranslateY();
        // Removes any translation left on the graphics so everything below is drawn in screen
        // coordinates; the offset is not put back afterwards.
        g.translate(-translateX, -translateY);

        g.setClip(0, 0, GameCanvas.width, GameCanvas.height+1);

        HudRenderer.drawHud(g);
        if (GameCanvas.currentScreen instanceof MapManager) {
            StringDecoder.textRenderer.draw(g, new StringBuffer("map: ").append(Actions.currentMapId).append(" - khu: ").append(Actions.currentZoneId).toString(), GameCanvas.mapLabelX-30, 35, 0, StringDecoder.labelFont);
        }

        // Only one button row is drawn: a popup's single button in the centre slot comes first,
        // then an open dialog's three buttons, then this screen's own buttons, shown only without
        // soft keys and while the map view is not busy.
        if (Popup.current != null) {
            HudRenderer.drawButtons(g, null, Popup.current.button, null);
        } else if (DialogManager.instance().active) {
            HudRenderer.drawButtons(g, DialogManager.instance().dialog, DialogManager.instance().leftButton, DialogManager.instance().rightButton);
        } else if (GameCanvas.softKeys == null && !GameCanvas.mapView.isBusy) {
            HudRenderer.drawButtons(g, skillButton, jumpButton, moveButton);
        }
    }

    public static void initStatics() {
        // Runs from the static initializer, so StringDecoder.font must already be set when this
        // class loads; buttonWidth is 70 times ScreenGraphics.scale, e.g. 140 at scale 2.
        topMargin = StringDecoder.font.getHeight() + 8;
        buttonWidth = ScreenGraphics.scale * 70;
        buttonHeight = 22;
        selectedSide = -1;
    }

    public static void clears() {
        topMargin = 0;
        buttonWidth = 0;
        buttonHeight = 0;
        // selectedSide becomes 0 here, while initStatics uses -1 for none.
        selectedSide = 0;
    }

    static {
        Static.regClass(21);
        initStatics();
    }
}
