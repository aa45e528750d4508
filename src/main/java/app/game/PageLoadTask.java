/*
 * Loads one GameState page on a worker thread, clamps the index into range, then refreshes the
 * screen if connected and ends the canvas loading state.
 */
package app.game;

import app.game.angelchip.nhquyet.main.MainCanvas;

public final class PageLoadTask implements Runnable {

	private final int pageIndex;

	PageLoadTask(int i) {
		pageIndex = i;
	}

	public final void run() {
		try {
			int i = pageIndex;
			// Clamps, e.g. -3 to 0, or 10 with four pages to 3; with no pages the index becomes
			// -1.
			if (pageIndex < 0) {
				i = 0;
			}
			if (i >= GameState.pages.size()) {
				i = GameState.pages.size() - 1;
			}
			GameState.loadPage(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when loading throws, so the loading state is always ended.
		System.gc();
		if (SocketClient.instance().connected) {
			GameData.getInstance().refreshScreen();
		}
		MainCanvas.finishLoading();
		MainCanvas.loading = false;
	}
}
