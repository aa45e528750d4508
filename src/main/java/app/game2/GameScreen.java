/*
 * Base screen that holds a top, a bottom and a side soft key and drives them from both hardware
 * keys and pointer taps on a three-slot bottom bar. show makes the instance
 * GameSettings.currentScreen after hiding the previous one. Each frame, handleInput checks key
 * flags 5, 12 and 13 or a pointer hit from isKeyPressed, consumes the press and activates the
 * matching key, using GameState2's alternate keys in altMode. Layout metrics and selectedSlot are
 * statics shared by all screens, set by initStatics at class load and zeroed by clears. paint
 * draws the scene and then the key bar.
 */
package app.game2;

import game.angelchip.nhquyet.main.GameSettings;

public class GameScreen {
    /**
     * Any of the three keys may be null: handleInput then activates nothing for it, and paint
     * passes null to renderSoftKeys.
     */
    public SoftKey topButton;
    public SoftKey sideButton;
    public SoftKey bottomButton;
    public static int lineHeight;
    public static int buttonWidth;
    public static int buttonHeight;
    /**
     * Bottom-bar slot under the pointer: 0 is left, 1 is centre, 2 is right and -1 is none.
     * isKeyPressed sets it on a hit, and every key that fires in handleInput resets it to -1.
     */
    public static int selectedSlot;

    static {
        // The class registers itself and then fills its statics through initStatics; clears()
        // undoes this.
        Static.regClass(21);
        initStatics();
    }

    public GameScreen() {
    }

    /**
     * Input and state are reset first. The old current screen is hidden before this one replaces
     * it, so hide runs on the screen that is leaving.
     */
    public void show() {
        GameSettings.resetInput();
        GameSettings.resetState();
        if (GameSettings.currentScreen != null) {
            GameSettings.currentScreen.hide();
        }
        GameSettings.currentScreen = this;
        MainCanvas.canvas.setFullScreenMode(true);
    }

    public void hide() {
    }
    
    /**
     * Overrides the 22 set in initStatics. It is 26 in large mode and 24 otherwise, and it takes
     * effect only once called.
     */
    public static void resetButtonHeight() {
        if (GameSettings.largeMode) {
            buttonHeight = 26;
        } else {
            buttonHeight = 24;
        }
    }

    public void onKeyPressed(int key) {
    }

    public void update() {
    }

    /**
     * Three independent checks rather than else-if, so one call can fire more than one key. Each
     * check clears its key flag and pointerHeld so the press fires only once.
     */
    public void handleInput() {
        // The bottom key has no altMode branch, unlike the top and side keys below.
        if (GameSettings.keyPressed[5] || isKeyPressed(GameSettings.currentScreen.bottomButton)) {
            GameSettings.keyPressed[5] = false;
            selectedSlot = -1;
            GameSettings.pointerHeld = false;
            if (bottomButton != null) {
                bottomButton.activate();
            }
        } 
        if (GameSettings.keyPressed[12] || isKeyPressed(GameSettings.currentScreen.topButton)) {
            GameSettings.keyPressed[12] = false;
            selectedSlot = -1;
            GameSettings.pointerHeld = false;
            // In altMode, GameState2's alternate key replaces this screen's own top key, which
            // matches what paint draws.
            if (GameState2.getInstance().altMode) {
                if (GameState2.getInstance().altTopButton != null) {
                    GameState2.getInstance().altTopButton.activate();
                }
            } else if (topButton != null) {
                topButton.activate();
            }
        } 
        if (GameSettings.keyPressed[13] || isKeyPressed(GameSettings.currentScreen.sideButton)) {
            GameSettings.keyPressed[13] = false;
            selectedSlot = -1;
            GameSettings.pointerHeld = false;
            if (GameState2.getInstance().altMode) {
                if (GameState2.getInstance().altSideButton != null) {
                    GameState2.getInstance().altSideButton.activate();
                }
            } else if (sideButton != null) {
                sideButton.activate();
            }
        }
    }

    /**
     * Returns true when button is being triggered. A key with both posX and posY non-zero uses its
     * own isTriggered. Every other key is hit-tested against bottom-bar slots that are buttonWidth
     * wide and buttonHeight+10 tall, starting buttonHeight+5 above the bottom, and fires only
     * while pointerPressed and pointerHeld are both set. Example: screen 240x320, buttonWidth 70
     * and buttonHeight 22 give slots at x 0, 85 and 170, spanning y 293 to 324. A slot hit sets
     * selectedSlot even when the key doesn't match.
     */
    public static boolean isKeyPressed(SoftKey button) {
        if (button != null) {
            // Keys without their own position are hit-tested against the bottom bar slots
            if (button.posX == 0 || button.posY == 0) {
                // With a map layer, the slots are read from MapLayer's keys: top is centre (1),
                // bottom is left (0), and side is right (2), where GameState2's altSideButton also
                // counts.
                if (GameSettings.mapLayer != null) {
                    
                    if (((MapLayer)GameSettings.mapLayer).topButton != null) {
                        if (GameSettings.inRegion((GameSettings.screenWidth - buttonWidth) >> 1, GameSettings.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                            selectedSlot = 1;
                            if (button == ((MapLayer)GameSettings.mapLayer).topButton && GameSettings.pointerPressed && GameSettings.pointerHeld) {
                                return true;
                            }
                        }
                    }

                    if (GameSettings.mapLayer.bottomButton != null) {
                        if (GameSettings.inRegion(0, GameSettings.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                            selectedSlot = 0;
                            if (button == GameSettings.mapLayer.bottomButton && GameSettings.pointerPressed && GameSettings.pointerHeld) {
                                return true;
                            }
                        }
                    }
                    
                    if (((MapLayer)GameSettings.mapLayer).sideButton != null) {
                        if (GameSettings.inRegion(GameSettings.screenWidth - buttonWidth, GameSettings.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                            selectedSlot = 2;
                            if ((button == ((MapLayer)GameSettings.mapLayer).sideButton || button == GameState2.getInstance().altSideButton) && GameSettings.pointerPressed && GameSettings.pointerHeld) {
                                return true;
                            }
                        }
                    }
                } else {
                    // Without a map layer the layout differs: the top key is left (slot 0), the
                    // bottom key is centre (slot 1), and the side key is right.
                    if (button == GameSettings.currentScreen.topButton) {
                        if (GameSettings.inRegion(0, GameSettings.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                            selectedSlot = 0;
                            if (GameSettings.pointerPressed && GameSettings.pointerHeld) {
                                return true;
                            }
                        }
                    }
    
                    if (button == GameSettings.currentScreen.sideButton) {
                        if (GameSettings.inRegion(GameSettings.screenWidth - buttonWidth, GameSettings.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                            selectedSlot = 2;
                            if (GameSettings.pointerPressed && GameSettings.pointerHeld) {
                                return true;
                            }
                        }
                    }
                    
                    // While Extras.activePanel is set, a held centre slot returns true for
                    // whichever position-less key is being tested.
                    if (button == GameSettings.currentScreen.bottomButton || Extras.activePanel != null) {
                        if (GameSettings.inRegion((GameSettings.screenWidth - buttonWidth) >> 1, GameSettings.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                            selectedSlot = 1;
                            if (GameSettings.pointerPressed && GameSettings.pointerHeld) {
                                return true;
                            }
                        }
                    }
                }
            } else if (button.isTriggered()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The translation is reset to the origin and the clip covers the full screen plus one row
     * before rendering. For the key bar, the active panel's keys win and go in the bottom-key
     * position. Otherwise the alternate keys are drawn in altMode, and this screen's own keys only
     * when there is no map layer and the hud is visible.
     */
    public void paint(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameSettings.screenWidth, GameSettings.screenHeight + 1);
        Renderer.render(g);
        if (GameSettings.currentScreen instanceof Dialogs) {
            // Dialogs screens also show the map and area ids near statusX-30, at y 35.
            Fonts.mainFont.drawText(g, "map: " + GameState.mapId + " - khu: " + GameState.areaId, GameSettings.statusX - 30, 35, 0, Fonts.textAnchor);
        }
        if (Extras.activePanel != null) {
            Renderer.renderSoftKeys(g, null, Extras.activePanel.keys, null);
        } else {
            if (GameState2.getInstance().altMode) {
                Renderer.renderSoftKeys(g, GameState2.getInstance().altTopButton, GameState2.getInstance().altBottomButton, GameState2.getInstance().altSideButton);
            } else if (GameSettings.mapLayer == null && !GameSettings.hud.hidden) {
                Renderer.renderSoftKeys(g, topButton, bottomButton, sideButton);
            }
        }
    }

    /**
     * buttonWidth scales 70 by Graphics.screenScale, for example 140 at scale 2. buttonHeight
     * stays 22 until resetButtonHeight runs.
     */
    public static void initStatics() {
        lineHeight = Fonts.lineFont.getHeight() + 8;
        buttonWidth = 70 * Graphics.screenScale;
        buttonHeight = 22;
        selectedSlot = -1;
    }

    public static void clears() {
        lineHeight = 0;
        buttonWidth = 0;
        buttonHeight = 0;
        // Leaves slot 0 selected; initStatics must run again to restore -1.
        selectedSlot = 0;
    }
}
