/*
 * Base game screen that turns soft keys and bottom-bar taps into ClickTarget actions and draws the
 * map, a map and zone label, and the button bar. show makes an instance GameCore.currentScreen.
 * processInput reads GameCore key flags 5, 12 and 13, or asks isTargetHit about pointer taps;
 * isTargetHit also records the hovered slot in selectedSide. Bar geometry comes from the static
 * fields set by initStatics, and an open ScreenManager dialog or PopupDialog takes over parts of
 * both input and painting.
 */
package app.trade;

import app.trade.angelchip.nhquyet.main.GameCore;

public class GameScreen {

	public ClickTarget leftTarget;

	public ClickTarget centerTarget;

	public ClickTarget rightTarget;

	/**
	 * Height of one text row: the default font height plus 8 pixels.
	 */
	public static int rowHeight;

	/**
	 * Width of each bottom-bar slot, 70 times GraphicsContext.scale.
	 */
	public static int panelWidth;

	public static int barHeight;

	/**
	 * Bar slot under the pointer: 0 left, 1 center, 2 right, -1 none. isTargetHit writes it, and
	 * it is reset to -1 after any soft-key action.
	 */
	public static int selectedSide;

	/**
	 * Releases GameCore's screen and input state, hides the previous screen and makes this one
	 * current; hide is the matching hook.
	 */
	public void show() {
		GameCore.releaseScreen();
		GameCore.releaseInput();
		if (GameCore.currentScreen != null)
			GameCore.currentScreen.hide();
		GameCore.currentScreen = this;
		GameDisplay.display.setFullScreenMode(true);
	}

	public void hide() {
	}

	/**
	 * Replaces the initial 22 that initStatics sets.
	 */
	public static void adjustBarHeight() {
		if (GameCore.wideScreen)
			barHeight = 26;
		else
			barHeight = 24;
	}

	public void onFrame() {
	}

	public void onKeyPressed(int i) {
	}

	/**
	 * Handles center, left and right in that order. Each fires on its key flag or on a pointer hit
	 * on the current screen's target. Clearing pointerValid after a firing makes the later pointer
	 * checks in this same call fail, so one tap triggers at most one action.
	 */
	public void processInput() {
		int i = 0;
		if (!GameCore.keys[5]) {
			ClickTarget clicktarget;
			if ((clicktarget = GameCore.currentScreen.centerTarget) == null || !isTargetHit(clicktarget))
				i = 0;
			else
				i = 1;
		} else {
			i = 1;
		}
		if (i != 0) {
			GameCore.keys[5] = false;
			selectedSide = -1;
			GameCore.pointerValid = false;
			if (centerTarget != null)
				centerTarget.perform();
		}
		int j = 0;
		if (!GameCore.keys[12]) {
			ClickTarget clicktarget1;
			if ((clicktarget1 = GameCore.currentScreen.leftTarget) == null
					|| !isTargetHit(clicktarget1))
				j = 0;
			else
				j = 1;
		} else {
			j = 1;
		}
		if (j != 0) {
			GameCore.keys[12] = false;
			selectedSide = -1;
			GameCore.pointerValid = false;
			// While a ScreenManager dialog is open, its left action replaces the screen's own; the
			// center action has no such redirect.
			if (ScreenManager.get().dialogOpen) {
				if (ScreenManager.get().dialogLeft != null)
					ScreenManager.get().dialogLeft.perform();
			} else if (leftTarget != null)
				leftTarget.perform();
		}
		int k = 0;
		if (!GameCore.keys[13]) {
			ClickTarget clicktarget2;
			if ((clicktarget2 = GameCore.currentScreen.rightTarget) == null
					|| !isTargetHit(clicktarget2))
				k = 0;
			else
				k = 1;
		} else {
			k = 1;
		}
		if (k != 0) {
			GameCore.keys[13] = false;
			selectedSide = -1;
			GameCore.pointerValid = false;
			if (ScreenManager.get().dialogOpen) {
				if (ScreenManager.get().dialogRight != null)
					ScreenManager.get().dialogRight.perform();
			} else if (rightTarget != null)
				rightTarget.perform();
		}
	}

	// Targets without a size are hit-tested against the left, center and right slots of the bottom bar.
	public static boolean isTargetHit(ClickTarget clicktarget) {
		// Sized targets skip the bar and report isEnabled. Bar slots are matched by identity and
		// update selectedSide on mere hover, returning true only while the pointer is pressed and
		// valid.
		if (clicktarget == null)
			return false;
		if (clicktarget.width == 0 || clicktarget.height == 0)
			if (GameCore.battleField != null) {
				// With a battle field, its leftTarget sits in the centered slot and its
				// middleTarget in the left slot. For example, screenWidth 240 and panelWidth 70
				// put the centered slot at x (240-70)>>1 = 85.
				if (((BattleField) (GameCore.battleField)).leftTarget != null
						&& GameCore.inArea((GameCore.screenWidth - panelWidth) >> 1, (GameCore.screenHeight - barHeight) - 5,
								panelWidth, barHeight + 10)) {
					selectedSide = 1;
					if (clicktarget == ((BattleField) (GameCore.battleField)).leftTarget && GameCore.pointerPressed
							&& GameCore.pointerValid)
						return true;
				}
				if (GameCore.battleField.middleTarget != null && GameCore.inArea(0, (GameCore.screenHeight - barHeight) - 5,
						panelWidth, barHeight + 10)) {
					selectedSide = 0;
					if (clicktarget == GameCore.battleField.middleTarget && GameCore.pointerPressed
							&& GameCore.pointerValid)
						return true;
				}
				// The right slot also accepts the dialog's right target.
				if (GameCore.battleField.rightTarget != null
						&& GameCore.inArea(GameCore.screenWidth - panelWidth, (GameCore.screenHeight - barHeight) - 5,
								panelWidth, barHeight + 10)) {
					selectedSide = 2;
					if ((clicktarget == GameCore.battleField.rightTarget
							|| clicktarget == ScreenManager.get().dialogRight) && GameCore.pointerPressed
							&& GameCore.pointerValid)
						return true;
				}
			} else {
				if (clicktarget == GameCore.currentScreen.leftTarget
						&& GameCore.inArea(0, (GameCore.screenHeight - barHeight) - 5, panelWidth, barHeight + 10)) {
					selectedSide = 0;
					if (GameCore.pointerPressed && GameCore.pointerValid)
						return true;
				}
				if (clicktarget == GameCore.currentScreen.rightTarget
						&& GameCore.inArea(GameCore.screenWidth - panelWidth, (GameCore.screenHeight - barHeight) - 5,
								panelWidth, barHeight + 10)) {
					selectedSide = 2;
					if (GameCore.pointerPressed && GameCore.pointerValid)
						return true;
				}
				// While a popup dialog is showing, any zero-size target counts as hit in the
				// center slot.
				if (clicktarget == GameCore.currentScreen.centerTarget || PopupDialog.current != null)
					if (GameCore.inArea((GameCore.screenWidth - panelWidth) >> 1, (GameCore.screenHeight - barHeight) - 5,
							panelWidth, barHeight + 10)) {
						selectedSide = 1;
						if (GameCore.pointerPressed && GameCore.pointerValid)
							return true;
					}
			}
		else
			return clicktarget.isEnabled();
		return false;
	}

	public void paint(GraphicsContext graphicscontext) {
		// Undoes any leftover translation so drawing starts at the screen origin; the clip
		// includes one extra row below the screen height.
		graphicscontext.translate(-graphicscontext.getOffsetX(), -graphicscontext.getOffsetY());
		graphicscontext.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight + 1);
		Renderer2.drawMap(graphicscontext);
		if (GameCore.currentScreen instanceof app.trade.GameUi)
			FontManager.font.drawString(graphicscontext,
					(new StringBuffer()).append("map: ").append(GameState.mapId).append(" - khu: ").append(GameState.zone)
							.toString(),
					GameCore.labelX - 30, 35, 0, FontManager.fontStyle);
		// Bottom bar priority: a popup dialog's content in the center only, then an open
		// ScreenManager dialog's three targets, then this screen's targets, drawn only outside
		// battle and while the game isn't paused.
		if (PopupDialog.current != null)
			Renderer2.drawButtons(graphicscontext, null, PopupDialog.current.content, null);
		else if (ScreenManager.get().dialogOpen)
			Renderer2.drawButtons(graphicscontext, ScreenManager.get().dialogLeft, ScreenManager.get().dialogCenter, ScreenManager.get().dialogRight);
		else if (GameCore.battleField == null && !GameCore.gameState.paused)
			Renderer2.drawButtons(graphicscontext, leftTarget, centerTarget, rightTarget);
	}

	public static void initStatics() {
		rowHeight = FontManager.defaultFont.getHeight() + 8;
		panelWidth = 70 * GraphicsContext.scale;
		barHeight = 22;
		selectedSide = -1;
	}

	/**
	 * Zeroes the layout values; initStatics must run again before the bar geometry can be used.
	 */
	public static void clears() {
		rowHeight = 0;
		panelWidth = 0;
		barHeight = 0;
		selectedSide = 0;
	}

	static {
		// Registers under id 21 and computes the layout at class load, so FontManager.defaultFont
		// must already be set.
		Static.regClass(21);
		initStatics();
	}
}
