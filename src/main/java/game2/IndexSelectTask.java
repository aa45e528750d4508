/*
 * Selects a GameState list entry on a worker thread, clamping the index into the list's range. It
 * then refreshes the dialog panel if connected and always ends the loading state.
 */
package game2;

import game2.angelchip.nhquyet.main.AppState;

public final class IndexSelectTask implements Runnable {
	
	private final int index;
	
	IndexSelectTask(int index) {
		this.index = index;
	}

	public final void run() {
		try {
			int index = this.index;
			if (this.index < 0) {
				index = 0;
			}

			// Example: index 7 with 5 entries becomes 4.
			if (index >= GameState.list.size()) {
				index = GameState.list.size() - 1;
			}
			
			GameState.selectIndex(index);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		System.gc();
		if (SocketClient.getInstance().connected) {
			Dialog.getPanel().refresh();
		}
		
		AppState.hideLoading();
		AppState.loading = false;
	}

}
