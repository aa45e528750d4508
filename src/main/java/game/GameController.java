/*
 * Handles a screen's soft-key bar. Each instance holds a left, center and right command, checks
 * every tick whether a key or a pointer tap in the bottom bar fires one, and paints the bar. The
 * hit geometry and the last touched slot are static, so all screens share them; initStatics sets
 * them when the class loads, after it registers with Static. enterFullScreen makes this object the
 * Engine's current screen, and handleSoftKeys and isActivated cast that current screen to
 * GameController, so they assume it is one.
 */
package game;

public class GameController {
    /**
     * Bar slot the pointer was last over: 0 is left, 1 is center and 2 is right. It is -1 at start
     * and after a command fires.
     */
    public static int hitSlot;
    public static int hitHeight;
    public static int hitWidth;
    public static int panelWidth;
    public SoftCommand leftAction, centerAction, rightAction;

    static {
        Static.regClass(21);
        initStatics();
    }

    /**
     * Key and pointer state is cleared first so a press made on the previous screen cannot fire a
     * command here. The old screen gets onLeave before it is replaced.
     */
    public void enterFullScreen() {
        game.angelchip.nhquyet.main.Engine.clearKeys();
        game.angelchip.nhquyet.main.Engine.clearPointer();
        if (game.angelchip.nhquyet.main.Engine.currentScreen != null)
            game.angelchip.nhquyet.main.Engine.currentScreen.onLeave();
        game.angelchip.nhquyet.main.Engine.currentScreen = this;
        MainCanvas.instance.setFullScreenMode(true);
    }

    public void onLeave() {
    }

    /**
     * Overrides the 22 set by initStatics: touch screens get a 26-pixel bar and other screens a
     * 24-pixel bar.
     */
    public static void updateHitHeight() {
        if (game.angelchip.nhquyet.main.Engine.isTouchScreen)
            hitHeight = 26;
        else
            hitHeight = 24;
    }

    public void onKeyPressed(int key) {
    }

    public void onTick() {
    }

    public void handleSoftKeys() {
        // Key index 5 or a tap on the center slot. The test uses the current screen's commands,
        // while the command it runs is this instance's own; the two are the same when this object
        // is the current screen.
        if (game.angelchip.nhquyet.main.Engine.keyPressed[5] || isActivated(((GameController) game.angelchip.nhquyet.main.Engine.currentScreen).centerAction)) {
            // Clearing the key flag and pointerReleased uses up the input, so the left and right
            // checks below cannot also fire from the same tap, because isActivated needs
            // pointerReleased set.
            game.angelchip.nhquyet.main.Engine.keyPressed[5] = false;
            hitSlot = -1;
            game.angelchip.nhquyet.main.Engine.pointerReleased = false;
            if (centerAction != null)
                centerAction.perform();
        }
        if (game.angelchip.nhquyet.main.Engine.keyPressed[12] || isActivated(((GameController) game.angelchip.nhquyet.main.Engine.currentScreen).leftAction)) {
            game.angelchip.nhquyet.main.Engine.keyPressed[12] = false;
            hitSlot = -1;
            game.angelchip.nhquyet.main.Engine.pointerReleased = false;
            // While the overlay menu is open, its left command replaces this screen's left
            // command.
            if (OverlayMenu.getInstance().isOpen) {
                if (OverlayMenu.getInstance().leftCommand != null)
                    OverlayMenu.getInstance().leftCommand.perform();
            } else if (leftAction != null)
                leftAction.perform();
        }
        if (game.angelchip.nhquyet.main.Engine.keyPressed[13] || isActivated(((GameController) game.angelchip.nhquyet.main.Engine.currentScreen).rightAction)) {
            game.angelchip.nhquyet.main.Engine.keyPressed[13] = false;
            hitSlot = -1;
            game.angelchip.nhquyet.main.Engine.pointerReleased = false;
            // The right key follows the same rule, running the overlay's right command while the
            // overlay is open.
            if (OverlayMenu.getInstance().isOpen) {
                if (OverlayMenu.getInstance().rightCommand != null)
                    OverlayMenu.getInstance().rightCommand.perform();
            } else if (rightAction != null)
                rightAction.perform();
        }
    }

    /**
     * Returns true only for a finished tap, meaning pointerPressed and pointerReleased are both
     * set, inside the slot that belongs to action. It still updates hitSlot when the pointer is
     * merely over a slot. Each slot spans from hitHeight+5 above the bottom edge to 5 below it.
     * The center x is (screenWidth - hitWidth) >> 1, because the shift binds after the minus. For
     * example, with width 240 and hitWidth 70 the slots start at 0, 85 and 170.
     */
    public static boolean isActivated(SoftCommand action) {
        if (action == null)
            return false;
        // Commands without their own bounds are hit-tested against the soft-key bar.
        if (action.x == 0 || action.y == 0) {
            // While a dialog is showing, the slots are tested against the dialog's commands and
            // not the screen's. The center and right checks cast the dialog to CommandDialog.
            if (game.angelchip.nhquyet.main.Engine.activeDialog != null) {
                if (((CommandDialog) game.angelchip.nhquyet.main.Engine.activeDialog).centerCommand != null) {
                    if (game.angelchip.nhquyet.main.Engine.isPointerIn(game.angelchip.nhquyet.main.Engine.screenWidth - hitWidth >> 1, game.angelchip.nhquyet.main.Engine.screenHeight - hitHeight - 5, hitWidth, hitHeight + 10)) {
                        hitSlot = 1;
                        if (action == ((CommandDialog) game.angelchip.nhquyet.main.Engine.activeDialog).centerCommand && game.angelchip.nhquyet.main.Engine.pointerPressed && game.angelchip.nhquyet.main.Engine.pointerReleased) {
                            return true;
                        }
                    }
                }
                if (game.angelchip.nhquyet.main.Engine.activeDialog.leftCommand != null) {
                    if (game.angelchip.nhquyet.main.Engine.isPointerIn(0, game.angelchip.nhquyet.main.Engine.screenHeight - hitHeight - 5, hitWidth, hitHeight + 10)) {
                        hitSlot = 0;
                        if (action == game.angelchip.nhquyet.main.Engine.activeDialog.leftCommand && game.angelchip.nhquyet.main.Engine.pointerPressed && game.angelchip.nhquyet.main.Engine.pointerReleased) {
                            return true;
                        }
                    }
                }
                if (((CommandDialog) game.angelchip.nhquyet.main.Engine.activeDialog).rightCommand != null) {
                    if (game.angelchip.nhquyet.main.Engine.isPointerIn(game.angelchip.nhquyet.main.Engine.screenWidth - hitWidth, game.angelchip.nhquyet.main.Engine.screenHeight - hitHeight - 5, hitWidth, hitHeight + 10)) {
                        hitSlot = 2;
                        // The right slot also accepts the overlay menu's right command, so that
                        // command can fire while a dialog is showing.
                        if ((action == ((CommandDialog) game.angelchip.nhquyet.main.Engine.activeDialog).rightCommand || action == OverlayMenu.getInstance().rightCommand) && game.angelchip.nhquyet.main.Engine.pointerPressed && game.angelchip.nhquyet.main.Engine.pointerReleased) {
                            return true;
                        }
                    }
                }
            } else {
                // With no dialog, each slot matches only the current screen's command for that
                // position.
                if (action == ((GameController) game.angelchip.nhquyet.main.Engine.currentScreen).leftAction && game.angelchip.nhquyet.main.Engine.isPointerIn(0, game.angelchip.nhquyet.main.Engine.screenHeight - hitHeight - 5, hitWidth, hitHeight + 10)) {
                    hitSlot = 0;
                    if (game.angelchip.nhquyet.main.Engine.pointerPressed && game.angelchip.nhquyet.main.Engine.pointerReleased) {
                        return true;
                    }
                }

                if (action == ((GameController) game.angelchip.nhquyet.main.Engine.currentScreen).rightAction && game.angelchip.nhquyet.main.Engine.isPointerIn(game.angelchip.nhquyet.main.Engine.screenWidth - hitWidth, game.angelchip.nhquyet.main.Engine.screenHeight - hitHeight - 5, hitWidth, hitHeight + 10)) {
                    hitSlot = 2;
                    if (game.angelchip.nhquyet.main.Engine.pointerPressed && game.angelchip.nhquyet.main.Engine.pointerReleased) {
                        return true;
                    }
                }

                // While a popup menu exists, any command tested here counts as a center-slot hit
                // when the pointer is in the center.
                if ((action == ((GameController) game.angelchip.nhquyet.main.Engine.currentScreen).centerAction || PopupMenu.current != null)
                        && game.angelchip.nhquyet.main.Engine.isPointerIn(game.angelchip.nhquyet.main.Engine.screenWidth - hitWidth >> 1, game.angelchip.nhquyet.main.Engine.screenHeight - hitHeight - 5, hitWidth, hitHeight + 10)) {
                    hitSlot = 1;
                    if (game.angelchip.nhquyet.main.Engine.pointerPressed && game.angelchip.nhquyet.main.Engine.pointerReleased) {
                        return true;
                    }
                }
            }
        } else {
            // A command with its own nonzero position decides for itself whether it is pressed.
            return action.isPressed();
        }
        return false;
    }

    /**
     * The translation and clip are reset to the full screen, one pixel taller, so the bar draws at
     * absolute screen positions whatever state earlier painting left.
     */
    public void paint(GameGraphics graphics) {
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, game.angelchip.nhquyet.main.Engine.screenWidth, game.angelchip.nhquyet.main.Engine.screenHeight + 1);
        ScreenPainter.paintBackground(graphics);
        // A map and zone label is drawn only when the current screen is the GameManager.
        if (game.angelchip.nhquyet.main.Engine.currentScreen instanceof GameManager) {
            FontRes.normalFont.drawString(graphics, "map: " + GameState.mapId + " - khu: " + GameState.zoneId, game.angelchip.nhquyet.main.Engine.halfScreenWidth - 30, 35, 0, FontRes.textStyle);
        }

        // Priority: a popup shows only its center command, an open overlay shows its three
        // commands, and otherwise this screen's commands show unless a dialog or the chat input is
        // up.
        if (PopupMenu.current != null) {
            ScreenPainter.paintCommands(graphics, null, PopupMenu.current.centerCommand, null);
        } else if (OverlayMenu.getInstance().isOpen) {
            ScreenPainter.paintCommands(graphics, OverlayMenu.getInstance().leftCommand, OverlayMenu.getInstance().centerCommand, OverlayMenu.getInstance().rightCommand);
        } else {
            if (game.angelchip.nhquyet.main.Engine.activeDialog == null && !game.angelchip.nhquyet.main.Engine.chatInput.isShowing)
                ScreenPainter.paintCommands(graphics, leftAction, centerAction, rightAction);
        }
    }

    /**
     * hitWidth grows with GameGraphics.scale, so scale 2 gives 140 pixels. panelWidth is the menu
     * font height plus 8.
     */
    public static void initStatics() {
        panelWidth = FontRes.menuFont.getHeight() + 8;
        hitWidth = 70 * GameGraphics.scale;
        hitHeight = 22;
        hitSlot = -1;
    }

    /**
     * hitSlot goes to 0 here, not -1, so initStatics must run again before the bar is used.
     */
    public static void clears() {
        panelWidth = 0;
        hitWidth = 0;
        hitHeight = 0;
        hitSlot = 0;
    }
}
