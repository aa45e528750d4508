/*
 * Routes key and touch input for a three-slot bottom bar (left 0, center 1, right 2) to MenuItems,
 * and paints the scene with those items. All screens share the static panel geometry: initStatics
 * sets it, updatePanelHeight adjusts the height, and isTouched uses it for hit tests. selectedSlot
 * records which slot the pointer is over, or -1 for none. handleInput polls keys 5, 12 and 13
 * together with isTouched. During a trade, the left and right slots drive GameManager's panels
 * instead of this screen's items. show hides the previous GameMain.currentScreen and then takes
 * its place.
 */
package app.game;

import app.game.angelchip.nhquyet.main.GameMain;

public class GameScreen
{	
	public MenuItem leftItem;
	public MenuItem centerItem;
	public MenuItem rightItem;
	
	public static int panelX;
	public static int panelWidth;
	public static int panelHeight;
	
	public static int selectedSlot;
	
	static
	{
		Static.regClass(21);
		initStatics();
	}
	
	public void show()
	{
		GameMain.prepareScreen();
		GameMain.releaseScreen();
		
		if(GameMain.currentScreen!=null)
			GameMain.currentScreen.hide();	
		GameMain.currentScreen = this;
		Menus.canvas.setFullScreenMode(true);
	}
		
	public void hide()
	{
		
	}
	
	/**
	 * Small screens get a 26-pixel panel, others 24. initStatics starts it at 22 until this runs.
	 */
	public static void updatePanelHeight()
	{
		if(GameMain.smallScreen)
			panelHeight = 24 + 2;
		else
			panelHeight = 24;
	}
	
	public void onKeyPressed(int key)
	{
		
	}
	
	public void update()
	{
		
	}

	public void handleInput()
	{
		// Touches are tested against GameMain.currentScreen's items, while activation uses this
		// instance's items. The key flag and pointerDown are cleared so the same press is not
		// handled again on the next poll.
		if( GameMain.keys[5] || isTouched(GameMain.currentScreen.centerItem) )
		{
			GameMain.keys[5] = false; 
			selectedSlot = -1;
			GameMain.pointerDown = false;
			if(centerItem!=null)
				centerItem.activate();	
		}
		if( GameMain.keys[12] || isTouched(GameMain.currentScreen.leftItem) )
		{
			GameMain.keys[12] = false; 
			selectedSlot = -1;
			GameMain.pointerDown = false;
			// During a trade, the left key drives GameManager's leftPanel and this screen's
			// leftItem is ignored.
			if(GameManager.get().inTrade)
			{
				if(GameManager.get().leftPanel!=null)
					GameManager.get().leftPanel.activate();
			}
			else
			{
				if(leftItem!=null)
					leftItem.activate();
			}
		}
		if( GameMain.keys[13] || isTouched(GameMain.currentScreen.rightItem))
		{
			GameMain.keys[13] = false; 
			selectedSlot = -1;
			GameMain.pointerDown = false;
			if(GameManager.get().inTrade)
			{
				if(GameManager.get().rightPanel!=null)
					GameManager.get().rightPanel.activate();
			}
			else
			{
				if(rightItem!=null)
					rightItem.activate();
			}
		}
	}

	public static boolean isTouched(MenuItem item)
	{
		if(item==null)
			return false;
		
		// An item with nonzero width and height hit-tests itself through isActive. The slot tests
		// below apply only to zero-sized items.
		if(item.width!=0&&item.height!=0)
			return item.isActive();
		
		// Each slot box is panelWidth wide and starts 5 pixels above the panel, with height
		// panelHeight + 10. With screenHeight 320 and panelHeight 24, the box spans y 291 to 324.
		if(GameMain.overlay!=null)
		{
	        // The center box starts at x = (screenWidth - panelWidth) >> 1, so screenWidth 240 and
	        // panelWidth 70 give x 85 to 154.
	        if(GameMain.overlay.centerItem!=null && GameMain.pointerIn((GameMain.screenWidth - panelWidth) >> 1, GameMain.screenHeight - panelHeight - 5, panelWidth, panelHeight + 10))
	        {
	        	// selectedSlot is set whenever the pointer is inside the box, even without a
	        	// click. True is returned only for the matching item with clicked and pointerDown
	        	// both set.
	        	selectedSlot = 1;
	            if(item==GameMain.overlay.centerItem && GameMain.clicked && GameMain.pointerDown)
					return true;
	        }
	        if(GameMain.overlay.leftItem!=null && GameMain.pointerIn(0, GameMain.screenHeight - panelHeight - 5, panelWidth, panelHeight + 10))
	        {			
	        	selectedSlot = 0;
	            if(item==GameMain.overlay.leftItem && GameMain.clicked && GameMain.pointerDown)
					return true;
	        }
	        if(((OverlayDialog)GameMain.overlay).rightItem!=null && GameMain.pointerIn(GameMain.screenWidth - panelWidth, GameMain.screenHeight - panelHeight - 5, panelWidth, panelHeight + 10))
	        {							
	        	selectedSlot = 2;
	        	// The right slot also accepts GameManager's rightPanel as a match.
	        	if( (item==((OverlayDialog)GameMain.overlay).rightItem||item==GameManager.get().rightPanel)&& GameMain.clicked && GameMain.pointerDown)
					return true;
	        }			
		}
		else
		{			
			if(item==GameMain.currentScreen.leftItem && GameMain.pointerIn(0, GameMain.screenHeight - panelHeight - 5, panelWidth, panelHeight + 10))
			{		
				selectedSlot = 0;
				if(GameMain.clicked && GameMain.pointerDown)
					return true;
			}
			if(item==GameMain.currentScreen.rightItem && GameMain.pointerIn(GameMain.screenWidth - panelWidth, GameMain.screenHeight - panelHeight - 5, panelWidth, panelHeight + 10))
			{							
				selectedSlot = 2;
				if(GameMain.clicked && GameMain.pointerDown)
					return true;
			}
	        // While Boss.current is set, any item passed in counts for the center slot.
	        if( (item==GameMain.currentScreen.centerItem || Boss.current!=null)&& GameMain.pointerIn((GameMain.screenWidth - panelWidth) >> 1, GameMain.screenHeight - panelHeight - 5, panelWidth, panelHeight + 10))
			{
				selectedSlot = 1;
				if(GameMain.clicked && GameMain.pointerDown)
					return true;
			}
		}
		return false;
	}
	
	public void paint(Graphics g)
	{	
		// The translation is reset to the origin so drawing starts from screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());	
		
		g.clipRect(0,0,GameMain.screenWidth,GameMain.screenHeight+1);		
		Renderer.draw(g);
		
		// Shows the map and zone ids near the right edge while a WorldScene is current.
		if(GameMain.currentScreen instanceof WorldScene)
			Fonts.small.drawText(g, "map: "+GameState.mapId+" - khu: "+GameState.zoneId, GameMain.rightEdge - 30, 35, 0, Fonts.bold);
		
		// Bar priority: first the boss menu alone in the center, then the trade panels, and last
		// this screen's items, which are drawn only when there is no overlay and the HUD is
		// hidden.
		if(Boss.current!=null)
			Renderer.draw(g, null, Boss.current.menu, null);
		else if(GameManager.get().inTrade)
			Renderer.draw(g, GameManager.get().leftPanel, GameManager.get().centerPanel, GameManager.get().rightPanel);
		else if(GameMain.overlay==null&&!GameMain.hud.visible)
			Renderer.draw(g, leftItem, centerItem, rightItem);
	}
	
	public static void initStatics()
	{
		panelX = (Fonts.normal.getHeight() + 8);
		// Width scales with Graphics.scale: 70 at scale 1, 140 at scale 2.
		panelWidth = 70 * Graphics.scale;
		panelHeight = 24 - 2;
		selectedSlot = -1;
	}

	public static void clears()
	{
		panelX = 0;
		panelWidth = 0;
		panelHeight = 0;
		// Ends at 0, where initStatics uses -1.
		selectedSlot = 0;
	}
}
