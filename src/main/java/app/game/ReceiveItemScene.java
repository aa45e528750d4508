/*
 * Drives item receiving while the game is in targetStateId and targetSubStateId, and otherwise
 * requests that state. Static fields carry progress between loop passes: a request marks waiting,
 * and after 6 s in repeat phase 2 a confirm sets pendingReset. On the next pass pendingReset
 * clears waiting and restamps lastTime.
 */
package app.game;

public final class ReceiveItemScene extends BaseScene
{
	public ReceiveItemScene()
	{
	}

	public static int targetStateId;
	public static int targetSubStateId;
	public static long lastTime;
	public static boolean pendingReset;
	public static boolean waiting;

	public static void sendCommand(int command)
	{
		NetworkClient.get().sendAction(command);
	}

	public final void init()
	{
		super.init();
	}

	public final void update()
	{
		if (BaseScene.isLoading())
		{
			// Item refresh and state reset happen only once loading finishes, with Flags.busy set
			// around them.
			if (Camera.isDone)
			{
				Flags.busy = true;
				NetworkClient.get().refreshItems();
				GameState.reset();
				Flags.busy = false;
				return;
			}
		}
		else if (GameState.stateId == targetStateId && GameState.subStateId == targetSubStateId)
		{
			// This loop holds update until loading starts, the state changes, or the Clock stops.
			while (!BaseScene.isLoading() && GameState.stateId == targetStateId && GameState.subStateId == targetSubStateId)
			{
				if (!Clock.running)
				{
					return;
				}

				if (pendingReset)
				{
					waiting = false;
					pendingReset = false;
					lastTime = System.currentTimeMillis();
				}
				else if (GameData.canReceive)
				{
					if ((GameData.get().repeatCount == 0 || GameData.get().repeatCount == 1) && !waiting)
					{
						GameData.get().itemCursor = 0;
						// Each request uses a fresh array of 12 slots starting at cursor 0.
						GameData.itemSlots = new ItemInfo[12];
						NetworkClient.get().receiveItems(0, (ItemInfo[])GameData.itemSlots);
						GameData.get().receiveMode = 1;
						lastTime = System.currentTimeMillis();
						waiting = true;
						Clock.wait(1000L);
					}

					if (GameData.get().repeatCount == 2 && System.currentTimeMillis() - lastTime >= 6000L)
					{
						NetworkClient.get().confirmReceive();
						pendingReset = true;
						Clock.wait(1000L);
					}
				}

				Clock.wait(200L);
			}
		}
		else
		{
			changeScene(targetStateId, targetSubStateId, -1, -1);
		}
	}

	public final String toString()
	{
		return "Nhận đồ";
	}

	public static void initStatics()
	{
		targetStateId = 0;
		targetSubStateId = 0;
		lastTime = 0L;
		pendingReset = false;
		waiting = false;
	}

	public static void clears()
	{
		targetStateId = 0;
		targetSubStateId = 0;
		lastTime = 0L;
		pendingReset = false;
		waiting = false;
	}

	static
	{
		// The class registers under id 34 and then resets its statics, just as clears does.
		Static.regClass(34);
		initStatics();
	}
}
