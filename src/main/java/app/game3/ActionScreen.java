/*
 * Base screen that owns three soft-key menu items (left, center and right) and shared static sizes
 * for the soft-key touch slots along the bottom edge. enterScene makes an instance the current
 * screen, handleInput turns key flags or taps into item firings, and paint draws the scene and
 * then one soft-key overlay. The static fields are shared by every screen and are written both by
 * isTouched and by the reset methods. Outside a menu, touch slots are laid out differently from
 * inside one, so the same item can sit in another rectangle.
 */
package app.game3;

import app.game3.angelchip.nhquyet.main.GameGlobals;

public class ActionScreen {
    /**
     * Items that this screen fires and paints when no popup, session or menu takes over; any of
     * them may be null.
     */
    public MenuItem leftItem, centerItem, rightItem;
    /**
     * panelX starts at the default font height plus 8; itemWidth is 70 times the graphics scale;
     * itemHeight starts at 22 and is changed only by updateButtonHeight.
     */
    public static int panelX, itemWidth, itemHeight;
    // Soft-key slot under the pointer: 0 left, 1 center, 2 right, -1 none
    public static int paintIndex;

    static {
        Static.regClass(21);
        initStatics();
    }

    /**
     * Empty by default.
     */
    public void onKey(int key) {
    }

    public void onTick() {
    }

    /**
     * Pending keys and touches are cleared first, so input from the previous screen cannot fire
     * items here; that screen's onExit runs before the switch, and if this instance is already
     * current its own onExit runs.
     */
    public void enterScene() {
        GameGlobals.clearKeys();
        GameGlobals.clearTouch();
        if (GameGlobals.currentScreen != null) {
            GameGlobals.currentScreen.onExit();
        }
        GameGlobals.currentScreen = this;
        CanvasHolder.canvas.setFullScreenMode(true);
    }

    public void onExit() {
    }

    /**
     * Replaces the initial height of 22; every touch rectangle uses the value from the moment it
     * is set.
     */
    public static void updateButtonHeight() {
        if (GameGlobals.tallScreen) {
            itemHeight = 26;
        } else {
            itemHeight = 24;
        }
    }

    /**
     * The three slots are checked on their own, so more than one item can fire in one call. Each
     * hit clears its key flag, paintIndex and the held flag, so the same press is not used twice.
     * Taps are matched against the current screen's items, but the fired item is this instance's
     * own, or a session item while in game.
     */
    public void handleInput() {
        if (GameGlobals.keyState[5] || isTouched(GameGlobals.currentScreen.leftItem)) {
            GameGlobals.keyState[5] = false;
            paintIndex = -1;
            GameGlobals.held = false;
            if (leftItem != null) {
                leftItem.fire();
            }
        }
        if (GameGlobals.keyState[12] || isTouched(GameGlobals.currentScreen.centerItem)) {
            GameGlobals.keyState[12] = false;
            paintIndex = -1;
            GameGlobals.held = false;
            // In game, center fires the session dialog and right fires the session's softKeyLeft,
            // in place of this screen's items.
            if (Session.instance().inGame) {
                if (Session.instance().dialog != null) {
                    Session.instance().dialog.fire();
                }
            } else if (centerItem != null) {
                centerItem.fire();
            }
        }
        if (GameGlobals.keyState[13] || isTouched(GameGlobals.currentScreen.rightItem)) {
            GameGlobals.keyState[13] = false;
            paintIndex = -1;
            GameGlobals.held = false;
            if (Session.instance().inGame) {
                if (Session.instance().softKeyLeft != null) {
                    Session.instance().softKeyLeft.fire();
                }
            } else if (rightItem != null) {
                rightItem.fire();
            }
        }
    }

    // True when the item's key is active or its soft-key slot was tapped and released
    public static boolean isTouched(MenuItem item) {
        if (item == null) {
            return false;
        }
        // An item with both key codes set is decided only by its own isActive and never by touch.
        if (item.keyCode != 0 && item.altKeyCode != 0) {
            return item.isActive();
        }
        // Every slot rectangle starts itemHeight + 5 above the bottom edge and is itemHeight + 10
        // tall, so it reaches 5 pixels past the edge; with screenHeight 320 and itemHeight 24 that
        // is y 291 to 325. paintIndex is set whenever the pointer is inside, even if the item does
        // not match, and true needs both justPressed and held.
        if (GameGlobals.currentMenu != null) {
            // Minus binds tighter than the shift, so x is (screenWidth - itemWidth) / 2; with 240
            // and 70 that gives 85.
            if (((Menu) GameGlobals.currentMenu).centerItem != null && GameGlobals.isInside(GameGlobals.screenWidth - itemWidth >> 1, GameGlobals.screenHeight - itemHeight - 5, itemWidth, itemHeight + 10)) {
                paintIndex = 1;
                if (item == ((Menu) GameGlobals.currentMenu).centerItem && GameGlobals.justPressed && GameGlobals.held) {
                    return true;
                }
            }
            if (GameGlobals.currentMenu.leftItem != null && GameGlobals.isInside(0, GameGlobals.screenHeight - itemHeight - 5, itemWidth, itemHeight + 10)) {
                paintIndex = 0;
                if (item == GameGlobals.currentMenu.leftItem && GameGlobals.justPressed && GameGlobals.held) {
                    return true;
                }
            }
            if (((Menu) GameGlobals.currentMenu).rightItem != null && GameGlobals.isInside(GameGlobals.screenWidth - itemWidth, GameGlobals.screenHeight - itemHeight - 5, itemWidth, itemHeight + 10)) {
                paintIndex = 2;
                // The right slot also matches the session's softKeyLeft, which handleInput fires
                // for the right key in game.
                if ((item == ((Menu) GameGlobals.currentMenu).rightItem || item == Session.instance().softKeyLeft) && GameGlobals.justPressed && GameGlobals.held) {
                    return true;
                }
            }
        } else {
            // With no menu the centerItem is tested in the left rectangle and reports slot 0.
            if (item == GameGlobals.currentScreen.centerItem && GameGlobals.isInside(0, GameGlobals.screenHeight - itemHeight - 5, itemWidth, itemHeight + 10)) {
                paintIndex = 0;
                if (GameGlobals.justPressed && GameGlobals.held) {
                    return true;
                }
            }
            if (item == GameGlobals.currentScreen.rightItem && GameGlobals.isInside(GameGlobals.screenWidth - itemWidth, GameGlobals.screenHeight - itemHeight - 5, itemWidth, itemHeight + 10)) {
                paintIndex = 2;
                if (GameGlobals.justPressed && GameGlobals.held) {
                    return true;
                }
            }
            // While a popup is shown, any non-null item tapped in the center rectangle counts, not
            // only leftItem.
            if ((item == GameGlobals.currentScreen.leftItem || Popup.popup != null) && GameGlobals.isInside(GameGlobals.screenWidth - itemWidth >> 1, GameGlobals.screenHeight - itemHeight - 5, itemWidth, itemHeight + 10)) {
                paintIndex = 1;
                if (GameGlobals.justPressed && GameGlobals.held) {
                    return true;
                }
            }
        }
        return false;
    }

    public void paint(ScreenGraphics g) {
        // Translating by minus the current offset puts the origin back at 0,0 before the clip is
        // applied; the clip is one row taller than the screen.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.clipRect(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight + 1);
        Painter.paint(g);
        if (GameGlobals.currentScreen instanceof GameWorld) {
            StringBuffer sb = new StringBuffer();
            sb.append("map: ").append(GameMap.mapName).append(
                    " - khu: ").append(GameMap.areaIndex);
            TextRenderer.smallText.drawString(g, sb.toString(), GameGlobals.hudX - 30, 35, 0, TextRenderer.textColor);
        }
        // Only one overlay is drawn: a popup first, then the in-game session items, then this
        // screen's own items, and those only when no menu is open and worldState.flag is false.
        if (Popup.popup != null) {
            Painter.paintOverlay(g, null, Popup.popup.items, null);
        } else if (Session.instance().inGame) {
            Painter.paintOverlay(g, Session.instance().dialog, Session.instance().softKeyCenter, Session.instance().softKeyLeft);
        } else if (GameGlobals.currentMenu == null && !GameGlobals.worldState.flag) {
            Painter.paintOverlay(g, centerItem, leftItem, rightItem);
        }
    }

    public static void clears() {
        panelX = 0;
        itemWidth = 0;
        itemHeight = 0;
        // Sets paintIndex to 0, unlike the -1 that initStatics uses for no slot.
        paintIndex = 0;
    }

    public static void initStatics() {
        panelX = TextRenderer.defaultFont.getHeight() + 8;
        itemWidth = 70 * ScreenGraphics.scale;
        itemHeight = 22;
        paintIndex = -1;
    }
}
