/*
 * A base screen that holds up to three soft-key items and turns key flags or pointer touches into
 * item activations. show resets the canvas and state, hides the previous screen and installs this
 * one as GameGlobals.currentScreen. handleInput then reads key flags 5, 12 and 13, or asks
 * isItemActivated about pointer hits, and activates the center, left or right item; it takes the
 * left and right items from SessionManager when that is online. paint draws the background and the
 * same choice of items, and the static sizes and hoverIndex shared by every view are set by
 * initStatics.
 */
package app.trade3;

import app.trade3.angelchip.nhquyet.main.GameGlobals;

public class GameView {
    /**
     * Any of the three items may be null; handleInput checks each one for null before activating
     * it.
     */
    public MenuItem centerItem;
    public MenuItem rightItem;
    public MenuItem leftItem;
    /**
     * The default font's line height plus 8; only initStatics and clears write it.
     */
    public static int menuPadding;

    /**
     * Width of each soft-key touch area: 70 times GraphicsContext.unit.
     */
    public static int itemWidth;

    /**
     * Each touch area starts itemHeight+5 above the bottom edge and is itemHeight+10 tall, so with
     * height 320 and itemHeight 22 it covers y 293 to 325.
     */
    public static int itemHeight;

    // Soft key under the pointer: 0 = left, 1 = center, 2 = right, -1 = none
    public static int hoverIndex;

    static {
        Static.regClass(21);
        // clears() sets hoverIndex to 0, not -1, so initStatics must run again to get back the
        // load-time state.
        initStatics();
    }

    public void show() {
        // hide runs on the old screen before the field changes; if this view is already current,
        // its own hide is called.
        GameGlobals.resetCanvas();
        GameGlobals.resetState();
        if (GameGlobals.currentScreen != null) {
            GameGlobals.currentScreen.hide();
        }
        GameGlobals.currentScreen = this;
        AppDisplay.display.setFullScreenMode(true);
    }

    public void hide() {
    }

    public void onKey(int keyCode) {
    }

    public void tick() {
    }

    public void handleInput() {
        // The pointer test uses the current screen's center item, while activation uses this
        // view's own item; the two are the same only when this view is current.
        if (GameGlobals.keys[5] || isItemActivated(((GameView) GameGlobals.currentScreen).centerItem)) {
            // Clearing the key flag, hoverIndex and fired consumes the press, so the next call
            // will not fire again; isItemActivated reports a touch only while fired is true.
            GameGlobals.keys[5] = false;
            hoverIndex = -1;
            GameGlobals.fired = false;
            if (this.centerItem != null) {
                this.centerItem.activate();
            }
        }
        if (GameGlobals.keys[12] || isItemActivated(((GameView) GameGlobals.currentScreen).leftItem)) {
            GameGlobals.keys[12] = false;
            hoverIndex = -1;
            GameGlobals.fired = false;
            // When online, the session's left item replaces this view's, and nothing is activated
            // if it is null.
            if (SessionManager.getInstance().isOnline) {
                if (SessionManager.getInstance().leftItem != null) {
                    SessionManager.getInstance().leftItem.activate();
                }
            } else if (this.leftItem != null) {
                this.leftItem.activate();
            }
        }
        if (GameGlobals.keys[13] || isItemActivated(((GameView) GameGlobals.currentScreen).rightItem)) {
            GameGlobals.keys[13] = false;
            hoverIndex = -1;
            GameGlobals.fired = false;
            if (SessionManager.getInstance().isOnline) {
                if (SessionManager.getInstance().rightItem != null) {
                    SessionManager.getInstance().rightItem.activate();
                    return;
                }
            } else if (this.rightItem != null) {
                this.rightItem.activate();
            }
        }
    }

    // Items without a size are matched against the soft-key areas at the bottom of the screen.
    public static boolean isItemActivated(MenuItem item) {
        if (item == null) {
            return false;
        }
        // An item with both width and height set ignores the soft-key areas entirely.
        if (item.width != 0 && item.height != 0) {
            return item.isHit();
        }

        // With a menu panel open, hoverIndex is set whenever the pointer is inside the area of an
        // existing panel item, even when the item asked about is another one.
        if (GameGlobals.menuPanel != null) {
            if (((MenuPanel) GameGlobals.menuPanel).centerItem != null) {
                // Shift binds more loosely than minus, so x is (screenWidth - itemWidth) >> 1; a
                // 240-wide screen with itemWidth 70 gives 85.
                if (GameGlobals.isInside(GameGlobals.screenWidth - itemWidth >> 1,
                        GameGlobals.screenHeight - itemHeight - 5, itemWidth, itemHeight + 10)) {
                    hoverIndex = 1;
                    if (item == ((MenuPanel) GameGlobals.menuPanel).centerItem) {
                        // Only a press with fired set counts as a hit; hovering alone just updates
                        // hoverIndex.
                        if (GameGlobals.pressed && GameGlobals.fired) {
                            return true;
                        }
                    }
                }
            }

            if (GameGlobals.menuPanel.leftItem != null) {
                if (GameGlobals.isInside(0, GameGlobals.screenHeight - itemHeight - 5, itemWidth, itemHeight + 10)) {
                    hoverIndex = 0;
                    if (item == GameGlobals.menuPanel.leftItem) {
                        if (GameGlobals.pressed && GameGlobals.fired) {
                            return true;
                        }
                    }
                }
            }

            if (((MenuPanel) GameGlobals.menuPanel).rightItem != null) {
                if (GameGlobals.isInside(GameGlobals.screenWidth - itemWidth,
                        GameGlobals.screenHeight - itemHeight - 5, itemWidth, itemHeight + 10)) {
                    hoverIndex = 2;
                    // The right area also accepts the session's right item, so the online right
                    // key can be hit while a panel is open.
                    if (item == ((MenuPanel) GameGlobals.menuPanel).rightItem
                            || item == SessionManager.getInstance().rightItem) {
                        if (GameGlobals.pressed && GameGlobals.fired) {
                            return true;
                        }
                    }
                }
            }
        } else {
            // With no panel, item is compared with the current screen's own items.
            if (item == ((GameView) GameGlobals.currentScreen).leftItem) {
                if (GameGlobals.isInside(0, GameGlobals.screenHeight - itemHeight - 5, itemWidth, itemHeight + 10)) {
                    hoverIndex = 0;
                    if (GameGlobals.pressed && GameGlobals.fired) {
                        return true;
                    }
                }
            }
            if (item == ((GameView) GameGlobals.currentScreen).rightItem) {
                if (GameGlobals.isInside(GameGlobals.screenWidth - itemWidth,
                        GameGlobals.screenHeight - itemHeight - 5, itemWidth, itemHeight + 10)) {
                    hoverIndex = 2;
                    if (GameGlobals.pressed && GameGlobals.fired) {
                        return true;
                    }
                }
            }

            // While a popup is active, the center area accepts any item passed in.
            if (item == ((GameView) GameGlobals.currentScreen).centerItem || PopupPanel.activePopup != null) {
                if (GameGlobals.isInside(GameGlobals.screenWidth - itemWidth >> 1,
                        GameGlobals.screenHeight - itemHeight - 5, itemWidth, itemHeight + 10)) {
                    hoverIndex = 1;
                    if (GameGlobals.pressed && GameGlobals.fired) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Overrides the default of 22 set by initStatics.
     */
    public static void setItemHeight() {
        // initStatics later restores 22, so this must be called again after it.
        if (GameGlobals.largeScreen) {
            itemHeight = 26;
        } else {
            itemHeight = 24;
        }
    }

    public void paint(GraphicsContext g) {
        // Removes any translation left on the context so that drawing uses screen coordinates; the
        // clip reaches one pixel below the screen.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight + 1);
        Renderer.drawBackground(g);
        
        // Only an ObjectManager screen shows the map and area label, drawn 30 left of infoX at y
        // 35.
        if(GameGlobals.currentScreen instanceof ObjectManager) {
            Fonts.mapFont.drawString(g, "map: "+PlayerData.mapId+" - khu: "+PlayerData.areaId, GameGlobals.infoX - 30, 35, 0, Fonts.anchorStyle);
        }
        // A popup shows only its content in the middle slot; offline items appear only when no
        // menu panel is open and the hud is hidden.
        if (PopupPanel.activePopup != null) {
            Renderer.drawItems(g, null, PopupPanel.activePopup.content, null);
        } else {
            if (SessionManager.getInstance().isOnline) {
                Renderer.drawItems(g, SessionManager.getInstance().leftItem,
                        SessionManager.getInstance().centerItem, SessionManager.getInstance().rightItem);
            } else {
                if (GameGlobals.menuPanel == null) {
                    if (!GameGlobals.hud.visible) {
                        Renderer.drawItems(g, this.leftItem, this.centerItem, this.rightItem);
                    }
                }
            }
        }
    }
    
    public static void initStatics() {
        // Reads Fonts.DEFAULT_FONT and GraphicsContext.unit, so these must be ready when this
        // class first loads.
        menuPadding = Fonts.DEFAULT_FONT.getLineHeight() + 8;
        itemWidth = 70 * GraphicsContext.unit;
        itemHeight = 22;
        hoverIndex    = -1;
    }
    
    public static void clears() {
        menuPadding = 0;
        itemWidth = 0;
        itemHeight = 0;
        hoverIndex    = 0;
    }
}
