/*
 * Soft-key bar with left, middle and right targets along the bottom of the screen. onShow makes an
 * instance the active dialog. updateTargets turns a key slot flag or a pointer hit found by
 * isTargetSelected into an activate call, and paint draws the background and whichever menu
 * applies. The static fields hold the hit-area size and targetSide, the area the pointer was last
 * found in, and every instance shares them. An open MenuState menu or an existing battle state
 * supplies targets in place of the instance's own.
 */
package game2;

import game2.angelchip.nhquyet.main.GameMain;

public class TargetSelector
{
	public MenuItem leftTarget;
	public MenuItem middleTarget;
	public MenuItem rightTarget;
	/**
	 * panelWidth is the font height plus 8; rangeWidth and rangeHeight size each bottom hit area;
	 * targetSide is -1 when no area is tracked, otherwise 0 left, 1 middle, 2 right.
	 */
	public static int panelWidth;
	public static int rangeWidth;
	public static int rangeHeight;
	public static int targetSide;
	
	static
	{
		Static.regClass(21);
		initStatics();
	}
	
	public TargetSelector()
	{
	}
	
	public void onShow()
	{
		// Resets the shared overlay and selection, then hides the previous dialog, so only this
		// one stays active.
		GameMain.resetOverlay();
		GameMain.clearSelection();
		if (GameMain.activeDialog != null)
		{
			GameMain.activeDialog.onHide();
		}
		GameMain.activeDialog = this;
		Screens.canvas.setFullScreenMode(true);
	}

	public void onHide()
	{
	}

	public void onUpdate()
	{
	}

	public static void setRangeByQuality()
	{
		// Replaces the default height of 22 with 26 on large screens or 24 otherwise; call it
		// after initStatics, which would overwrite it.
		if (GameMain.largeScreen)
		{
			rangeHeight = 26;
		}
		else
		{
			rangeHeight = 24;
		}
	}
	
	public static void initStatics()
	{
		// Needs Fonts.defaultFont and Graphics.scale ready when this class loads.
		panelWidth = Fonts.defaultFont.getHeight() + 8;
		rangeWidth = 70*Graphics.scale;
		rangeHeight = 22;
		targetSide = -1;
	}

	public static void clears()
	{
		// targetSide becomes 0 here, not the -1 that initStatics sets.
		panelWidth = 0;
		rangeWidth = 0;
		rangeHeight = 0;
		targetSide = 0;
	}

	public void onKeyPressed(int keyCode)
	{
	}

	public void updateTargets()
	{
		// Checks middle, left, right in that order; each check casts the active dialog, so it must
		// be a TargetSelector.
		if (GameMain.pressed[5] || isTargetSelected(((TargetSelector)GameMain.activeDialog).middleTarget))
		{
			// Clearing the flag and actionPending makes one press fire once; isTargetSelected
			// needs actionPending, so the later checks in this call find no pointer hit.
			GameMain.pressed[5] = false;
			targetSide = -1;
			GameMain.actionPending = false;
			if (middleTarget != null)
			{
				middleTarget.activate();
			}
		}
		if (GameMain.pressed[12] || isTargetSelected(((TargetSelector)GameMain.activeDialog).leftTarget))
		{
			GameMain.pressed[12] = false;
			targetSide = -1;
			GameMain.actionPending = false;
			// While a menu is open, the left slot fires its first item instead of leftTarget.
			if (MenuState.getInstance().inMenu)
			{
				if (MenuState.getInstance().firstItem != null)
				{
					MenuState.getInstance().firstItem.activate();
				}
			}
			else if (leftTarget != null)
			{
				leftTarget.activate();
			}
		}
		if (GameMain.pressed[13] || isTargetSelected(((TargetSelector)GameMain.activeDialog).rightTarget))
		{
			GameMain.pressed[13] = false;
			targetSide = -1;
			GameMain.actionPending = false;
			// Likewise the right slot fires the menu's second item.
			if (MenuState.getInstance().inMenu)
			{
				if (MenuState.getInstance().secondItem != null)
				{
					MenuState.getInstance().secondItem.activate();
				}
			}
			else if (rightTarget != null)
			{
				rightTarget.activate();
			}
		}
	}

	// Hit test of the three soft-key areas along the bottom edge of the screen
	public static boolean isTargetSelected(MenuItem item)
	{
		if (item == null)
		{
			return false;
		}
		// An item with its own size reports readiness itself, and the fixed areas below are
		// skipped.
		if (item.width != 0 && item.height != 0)
		{
			return item.isReady();
		}
		if (GameMain.battleState != null)
		{
			if (((BattleState)GameMain.battleState).middleTarget != null)
			{
				// Each area is rangeWidth wide and rangeHeight + 10 tall, and starts rangeHeight +
				// 5 above the bottom, so it reaches 5 pixels past the edge. On a 240 by 320 screen
				// with rangeWidth 70 and rangeHeight 22, the middle one spans x 85 to 155 and y
				// 293 to 325.
				if (GameMain.inArea((GameMain.screenWidth - TargetSelector.rangeWidth) >> 1, GameMain.screenHeight - TargetSelector.rangeHeight - 5, TargetSelector.rangeWidth, TargetSelector.rangeHeight + 10))
				{
					// targetSide follows the pointer position even without a press; where areas
					// overlap, the last matching check wins.
					targetSide = 1;
					if (item == ((BattleState)GameMain.battleState).middleTarget && GameMain.pointerDown && GameMain.actionPending)
					{
						return true;
					}
				}
			}
			if (GameMain.battleState.leftTarget != null)
			{
				if (GameMain.inArea(0, GameMain.screenHeight - TargetSelector.rangeHeight - 5, TargetSelector.rangeWidth, TargetSelector.rangeHeight + 10))
				{
					targetSide = 0;
					if (item == GameMain.battleState.leftTarget && GameMain.pointerDown && GameMain.actionPending)
					{
						return true;
					}
				}
			}
			if (((BattleState)GameMain.battleState).rightTarget  != null)
			{
				if (GameMain.inArea(GameMain.screenWidth - TargetSelector.rangeWidth, GameMain.screenHeight - TargetSelector.rangeHeight - 5, TargetSelector.rangeWidth, TargetSelector.rangeHeight + 10))
				{
					targetSide = 2;
					// The right area also accepts the menu's second item.
					if (item == ((BattleState)GameMain.battleState).rightTarget || item == MenuState.getInstance().secondItem)
					{
						if (GameMain.pointerDown && GameMain.actionPending)
						{
							return true;
						}
					}
				}
			}
		}
		else
		{
			// Without a battle state, the active dialog's own targets are tested.
			if ((item == ((TargetSelector)GameMain.activeDialog).leftTarget))
			{
				if (GameMain.inArea(0, GameMain.screenHeight - TargetSelector.rangeHeight - 5, TargetSelector.rangeWidth, TargetSelector.rangeHeight + 10))
				{
					targetSide = 0;
					if (GameMain.pointerDown && GameMain.actionPending)
					{
						return true;
					}
				}
			}
			if (item == ((TargetSelector)GameMain.activeDialog).rightTarget)
			{
				if (GameMain.inArea(GameMain.screenWidth - TargetSelector.rangeWidth, GameMain.screenHeight - TargetSelector.rangeHeight - 5, TargetSelector.rangeWidth, TargetSelector.rangeHeight + 10))
				{
					targetSide = 2;
					if (GameMain.pointerDown && GameMain.actionPending)
					{
						return true;
					}
				}
			}
			// While a popup is open, any item counts as the middle target.
			if ((item == ((TargetSelector)GameMain.activeDialog).middleTarget || Popup.activePopup != null))
			{
				if (GameMain.inArea((GameMain.screenWidth - TargetSelector.rangeWidth) >> 1, GameMain.screenHeight - TargetSelector.rangeHeight - 5, TargetSelector.rangeWidth, TargetSelector.rangeHeight + 10))
				{
					targetSide = 1;
					if (GameMain.pointerDown && GameMain.actionPending)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public void paint(Graphics g)
	{
		// Undoes any translation and clips to the full screen plus one row before drawing.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight + 1);
		
		Renderer.drawBackground(g);
		
		if (GameMain.activeDialog instanceof Dialog)
		{
			Fonts.textFont.drawText(g, "map: " + GameState.mapId + " - khu: " + GameState.areaId, GameMain.rightEdge - 30, 35, 0, Fonts.labelFont);
		}
		// Only one menu is drawn: a popup first, then an open MenuState menu, then this selector's
		// targets, which are hidden during battle or pause.
		if (Popup.activePopup != null)
		{
			Renderer.drawMenu(g, null, Popup.activePopup.content, null);
			return;
		}
		if (MenuState.getInstance().inMenu)
		{
			Renderer.drawMenu(g, MenuState.getInstance().firstItem, MenuState.getInstance().thirdItem, MenuState.getInstance().secondItem);
			return;
		}
		if (GameMain.battleState == null && !GameMain.gameState.isPaused)
		{
			Renderer.drawMenu(g, leftTarget, middleTarget, rightTarget);
		}
	}
}
