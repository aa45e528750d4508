package app.trade2;

import e.angelchip.nhquyet.main.GameEngine;

public class GameScreen
{
    public Button leftSlot;
    public Button middleSlot;
    public Button rightSlot;
    public static int panelX;
    public static int slotWidth;
    public static int slotHeight;
    public static int selectedSlot;

    /**
     * The input and layout are cleared before the old screen's exitScreen runs, so that screen
     * never sees the pending input. The new screen becomes current only after that.
     */
    public void enterScreen()
    {
        GameEngine.clearInput();
        GameEngine.clearLayout();
        if(GameEngine.currentScreen != null)
            GameEngine.currentScreen.exitScreen();
        GameEngine.currentScreen = this;
        ScreenHolder.canvas.setFullScreenMode(true);
    }

    public void exitScreen()
    {
    }

    /**
     * Overrides the 22 set in initStatics. Low-res screens get the taller slot.
     */
    public static void updateSlotHeight()
    {
        if(GameEngine.lowRes)
        {
            slotHeight = 26;
        } else
        {
            slotHeight = 24;
        }
    }

    public void onKeyEvent(int keyCode)
    {
    }

    public void onTick()
    {
    }

    /**
     * Keys 5, 12 and 13 map to middle, left and right. Hit-testing uses the current screen's
     * slots, but presses go to this screen's or the session's buttons.
     */
    public void updateSelection()
    {
        if(GameEngine.keys[5] || isSlotPressed(((GameScreen)GameEngine.currentScreen).middleSlot))
        {
            // The key flag, selection and click are cleared before pressing, so the same input
            // cannot fire a second slot below or again on the next tick.
            GameEngine.keys[5] = false;
            selectedSlot = -1;
            GameEngine.clicked = false;
            if(middleSlot != null)
            {
                middleSlot.press();
            }
        }
        if(GameEngine.keys[12] || isSlotPressed(((GameScreen)GameEngine.currentScreen).leftSlot))
        {
            GameEngine.keys[12] = false;
            selectedSlot = -1;
            GameEngine.clicked = false;
            // While online, left and right go to the session buttons and never to this screen's
            // slots. Middle always uses middleSlot.
            if(SessionManager.get().online)
            {
                if(SessionManager.get().sessionLeft != null)
                {
                    SessionManager.get().sessionLeft.press();
                }
            } else
            if(leftSlot != null)
            {
                leftSlot.press();
            }
        }
        if(GameEngine.keys[13] || isSlotPressed(((GameScreen)GameEngine.currentScreen).rightSlot))
        {
            GameEngine.keys[13] = false;
            selectedSlot = -1;
            GameEngine.clicked = false;
            if(SessionManager.get().online)
            {
                if(SessionManager.get().sessionRight != null)
                {
                    SessionManager.get().sessionRight.press();
                }
            } else
            if(rightSlot != null)
            {
                rightSlot.press();
            }
        }
    }

    // Buttons without a size are hit-tested against the soft-key bar at the bottom of the screen.
    public static boolean isSlotPressed(Button button)
    {
        if(button == null)
        {
            return false;
        }
        // selectedSlot is set whenever the pointer is over a slot, even without a click. True is
        // returned only when touched and clicked are both set.
        if(button.width == 0 || button.height == 0)
        {
            if(GameEngine.layout != null)
            {
                // With a layout, its left button sits in the centred rect and its middle button at
                // the left edge. Centre x is (width - slotWidth) >> 1, since - binds tighter than
                // >>. For example, width 240 and slotWidth 70 give x 85. The band runs 5 px above
                // the slot and 5 px past the bottom edge.
                if(((ButtonLayout)GameEngine.layout).left != null && GameEngine.inRect(GameEngine.width - slotWidth >> 1, GameEngine.height - slotHeight - 5, slotWidth, slotHeight + 10))
                {
                    selectedSlot = 1;
                    if(button == ((ButtonLayout)GameEngine.layout).left && GameEngine.touched && GameEngine.clicked)
                    {
                        return true;
                    }
                }
                if(GameEngine.layout.middle != null && GameEngine.inRect(0, GameEngine.height - slotHeight - 5, slotWidth, slotHeight + 10))
                {
                    selectedSlot = 0;
                    if(button == GameEngine.layout.middle && GameEngine.touched && GameEngine.clicked)
                    {
                        return true;
                    }
                }
                if(((ButtonLayout)GameEngine.layout).right != null && GameEngine.inRect(GameEngine.width - slotWidth, GameEngine.height - slotHeight - 5, slotWidth, slotHeight + 10))
                {
                    selectedSlot = 2;
                    // The session's right button also counts as a hit in the right rect.
                    if((button == ((ButtonLayout)GameEngine.layout).right || button == SessionManager.get().sessionRight) && GameEngine.touched && GameEngine.clicked)
                    {
                        return true;
                    }
                }
            } else
            {
                if(button == ((GameScreen)GameEngine.currentScreen).leftSlot && GameEngine.inRect(0, GameEngine.height - slotHeight - 5, slotWidth, slotHeight + 10))
                {
                    selectedSlot = 0;
                    if(GameEngine.touched && GameEngine.clicked)
                    {
                        return true;
                    }
                }
                if(button == ((GameScreen)GameEngine.currentScreen).rightSlot && GameEngine.inRect(GameEngine.width - slotWidth, GameEngine.height - slotHeight - 5, slotWidth, slotHeight + 10))
                {
                    selectedSlot = 2;
                    if(GameEngine.touched && GameEngine.clicked)
                    {
                        return true;
                    }
                }
                // While a popup is open, a tap in the centre rect counts for any unsized button.
                if((button == ((GameScreen)GameEngine.currentScreen).middleSlot || Popup.current != null) && GameEngine.inRect(GameEngine.width - slotWidth >> 1, GameEngine.height - slotHeight - 5, slotWidth, slotHeight + 10))
                {
                    selectedSlot = 1;
                    if(GameEngine.touched && GameEngine.clicked)
                    {
                        return true;
                    }
                }
            }
        } else
        {
            return button.isTapped();
        }
        return false;
    }

    public void paint(GraphicsContext graphicscontext)
    {
        // Resets any translation left by earlier drawing, so the soft keys are drawn in screen
        // coordinates.
        graphicscontext.translate(-graphicscontext.getTranslateX(),-graphicscontext.getTranslateY());
        graphicscontext.setClip(0,0, GameEngine.width, GameEngine.height + 1);
        Renderer.render(graphicscontext);
        if(GameEngine.currentScreen instanceof GameWorld)
        {
            Fonts.font.drawString(graphicscontext, new StringBuffer().append("map: ").append(MapState.mapId).append(" - khu: ").append(MapState.zoneId).toString(), GameEngine.infoX - 30, 35, 0, Fonts.anchor);
        }
        // Soft-key priority is popup, then online session buttons, then this screen's slots. The
        // slots are drawn only when there is no layout and the menu is not hidden.
        if(Popup.current != null)
        {
            Renderer.render(graphicscontext, null, Popup.current.content, null);
        } else
        if(SessionManager.get().online)
        {
            Renderer.render(graphicscontext, SessionManager.get().sessionLeft, SessionManager.get().sessionMiddle, SessionManager.get().sessionRight);
        } else
        if(GameEngine.layout == null && !GameEngine.menu.hidden)
        {
            Renderer.render(graphicscontext, leftSlot, middleSlot, rightSlot);
        }
    }
    static {Static.regClass(21); initStatics();}
    public static void initStatics()
    {
        panelX = Fonts.bigFont.getHeight() + 8;
        // Scales with GraphicsContext.scale: 70 at scale 1, 140 at scale 2. selectedSlot -1 means
        // nothing is highlighted.
        slotWidth = 70 * GraphicsContext.scale;
        slotHeight = 22;
        selectedSlot = -1;
    }
    public static void clears()
    {
        panelX = 0;
        slotWidth = 0;
        slotHeight = 0;
        // Unlike initStatics, this leaves selectedSlot at 0, not -1.
        selectedSlot = 0;
    }
}
