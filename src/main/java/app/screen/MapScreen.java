/*
 * Base screen that owns three soft-key commands (left, center, right) and the shared layout of the
 * soft-key bar. show makes the screen Game.currentScreen after calling onLeave on the previous
 * one. handleInput turns keys 5, 12 and 13, or pointer taps found by isItemTapped, into perform
 * calls, and CommandOverlay takes over left and right while it is active. paint draws the bar with
 * the same priority order. selectedSide records which bar slot the pointer is over: 0 left, 1
 * center, 2 right, -1 none.
 */
package app.screen;

import app.screen.angelchip.nhquyet.main.Game;

public class MapScreen
{
    public void show()
    {
        // Key and pointer state is cleared first, so the press that opened this screen does not
        // also fire one of its commands.
        Game.clearKeyStates();
        Game.clearPointerStates();
        if (Game.currentScreen != null)
            Game.currentScreen.onLeave();
        Game.currentScreen = this;
        GameCanvas.instance.setFullScreenMode(true);
    }
    
    
    public void onLeave()
    {
    }

    public void update()
    {
    }

    /**
     * Each soft key fires at most once per press. Its key state and pointerReleased are cleared
     * before the command runs, so the same tap is not replayed next frame. The checks read
     * the items of currentScreen, which need not be this screen.
     */
    public void handleInput()
    {
        if ((Game.keyStates[5]) || isItemTapped(Game.currentScreen.centerItem))
        {
            Game.keyStates[5] = false;
            selectedSide = -1;
            Game.pointerReleased = false;
            // Performs this screen's own centerItem, even when the tap was matched against the
            // center item of currentScreen.
            if (centerItem != null)
                centerItem.perform();
        }
        
        if (Game.keyStates[12] || isItemTapped(Game.currentScreen.leftItem))
        {
        	Game.keyStates[12] = false;
            selectedSide = -1;
            Game.pointerReleased = false;
            // While the overlay is active its left command replaces leftItem, and nothing runs if
            // that command is null; the center key does not consult the overlay.
            if (CommandOverlay.getInstance().isActive)
            {
                if (CommandOverlay.getInstance().leftCommand != null)
                    CommandOverlay.getInstance().leftCommand.perform();
            }else if (leftItem != null){
                leftItem.perform();
            }
        }
        
        if (Game.keyStates[13] || isItemTapped(Game.currentScreen.rightItem))
        {
        	Game.keyStates[13] = false;
            selectedSide = -1;
            Game.pointerReleased = false;
            if (CommandOverlay.getInstance().isActive)
            {
                if (CommandOverlay.getInstance().rightCommand != null)
                    CommandOverlay.getInstance().rightCommand.perform();
            }else if (rightItem != null)
                rightItem.perform();
        }
    }

    /**
     * Items with a nonzero x and y test their own area through isPressed. Other items are tested
     * against the bar slots, each buttonWidth wide with a hit height of buttonHeight+10 starting
     * at screenHeight-buttonHeight-5. For example, with a 240x320 screen and sizes 70 and 22, the
     * center slot covers x 85..154 and y 293..324.
     */
    public static boolean isItemTapped(GameCommand item)
    {
        if (item == null)
        return false;
        
        // commands without their own area are hit-tested against the soft key bar
        if (item.x == 0 || item.y == 0)
        {
            // With a dialog open, currentDialog must be a MenuDialog, because its center and right
            // commands are read through that cast.
            if (Game.currentDialog != null)
            {
                if (((MenuDialog)Game.currentDialog).centerCommand != null && Game.isPointerInside(Game.screenWidth - buttonWidth >> 1, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10))
                {
                    // selectedSide is set whenever the pointer is over a slot, even without a tap,
                    // while a tap needs pointerPressed and pointerReleased both true.
                    selectedSide = 1;
                    if ((item == ((MenuDialog)Game.currentDialog).centerCommand) && Game.pointerPressed && Game.pointerReleased)
                        return true;
                }
                
                if ((Game.currentDialog.leftCommand != null) && Game.isPointerInside(0, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10))
                {
                    selectedSide = 0;
                    if ((item == Game.currentDialog.leftCommand) && Game.pointerPressed && Game.pointerReleased)
                        return true;
                }
                
                if (((MenuDialog)Game.currentDialog).rightCommand != null && Game.isPointerInside(Game.screenWidth - buttonWidth, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10))
                {
                    selectedSide = 2;
                    // The right slot also accepts the overlay's right command, so a dialog and the
                    // overlay can share that slot.
                    if (((item == ((MenuDialog)Game.currentDialog).rightCommand) || (item == CommandOverlay.getInstance().rightCommand)) && Game.pointerPressed && Game.pointerReleased)
                        return true;
                }
            }
            else
            {
                if (item == Game.currentScreen.leftItem && Game.isPointerInside(0, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10))
                {
                    selectedSide = 0;
                    if (Game.pointerPressed && Game.pointerReleased)
                        return true;
                }
                
                if (item == Game.currentScreen.rightItem && Game.isPointerInside(Game.screenWidth - buttonWidth, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10))
                {
                    selectedSide = 2;
                    if (Game.pointerPressed && Game.pointerReleased)
                        return true;
                }

                // The center slot also counts while a PromptDialog is showing, whatever item is
                // being tested.
                if ((item == Game.currentScreen.centerItem || PromptDialog.current != null) && Game.isPointerInside(Game.screenWidth - buttonWidth >> 1, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10))
                {
                    selectedSide = 1;
                    if (Game.pointerPressed && Game.pointerReleased)
                        return true;
                }
            }
        }else{
            return item.isPressed();
        }
        return false;
    }

    public void paint(GameGraphics g)
    {
        // Resets the translation to the origin and the clip to the full screen plus one row, so
        // the bar is drawn in screen coordinates whatever earlier painting left set.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight + 1);
        CommandBar.paintBackground(g);
        if (Game.currentScreen instanceof GameManager)
        {
            GameFont.textFont.drawString(g, new StringBuffer().append("map: ").append(GameState.mapId).append(" - khu: ").append(GameState.zoneId).toString(), Game.viewWidth - 30, 35, 0, GameFont.textStyle);
        }
        
        // A prompt shows only its center command, and the return skips the overlay and screen
        // commands.
        if (PromptDialog.current != null)
        {
            CommandBar.paintCommands(g, null, PromptDialog.current.centerCommand, null);
            return;
        }
        
        if (CommandOverlay.getInstance().isActive)
        {
            CommandBar.paintCommands(g, CommandOverlay.getInstance().leftCommand, CommandOverlay.getInstance().centerCommand, CommandOverlay.getInstance().rightCommand);
        }else if (Game.currentDialog == null && !Game.menu.isShowing)
        {
            CommandBar.paintCommands(g, leftItem, centerItem, rightItem);
        }
    }
    public GameCommand leftItem;
    public GameCommand centerItem;
    public GameCommand rightItem;
    /**
     * Menu font height plus 8 pixels of padding.
     */
    public static int rowHeight;
    /**
     * Scaled by GameGraphics.scale, so a scale of 2 gives 140.
     */
    public static int buttonWidth;
    public static int buttonHeight;
    public static int selectedSide;

    /**
     * Overrides the 22 set by initStatics.
     */
    public static void updateButtonHeight()
    {
        if (Game.isLargeScreen)
        buttonHeight = 26;
        else
        buttonHeight = 24;
    }
    
    static
    {
        Static.regClass(21);
        initStatics();
    }
	/**
	 * Reads GameFont.menuFont, so GameFont must be set up before this class loads or initStatics
	 * is rerun.
	 */
	public static void initStatics() {
		rowHeight = GameFont.menuFont.getHeight() + 8;
		buttonWidth = 70 * GameGraphics.scale;
		buttonHeight = 22;
		selectedSide = -1;
	}

	/**
	 * This leaves selectedSide at 0 rather than -1; initStatics restores the defaults.
	 */
	public static void clears() {
		rowHeight = 0;
		buttonWidth = 0;
		buttonHeight = 0;
		selectedSide = 0;
	}

	public void handleKey(int code) {
	}
}
