/*
 * Loads a map entry on a background thread, clamps the index into range, syncs GameWorld when
 * connected and then hides the loading screen. Load errors are printed, and the loading flag is
 * still cleared.
 */
package app.trade2;

import e.angelchip.nhquyet.main.GameEngine;

public final class PostLoadTask implements Runnable {
	public final void run() {
		try {
			int index = this.index;
			if (index < 0) {
				index = 0;
			}

			// Example: with 4 entries, index 10 becomes 3; with no entries the index ends at -1.
			if (index >= MapState.entries.size()) {
				index = MapState.entries.size() - 1;
			}

			MapState.load(index);
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.gc();
		if (NetworkClient.getInstance().connected) {
			GameWorld.getInstance().syncAfterLoad();
		}

		GameEngine.hideLoading();
		GameEngine.loading = false;
	}
	private final int index;

	PostLoadTask(int index) {
		this.index = index;
	}
}
