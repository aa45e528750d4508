package app.trade3;

import app.trade3.angelchip.nhquyet.main.GameGlobals;

public final class DelayedSelect implements Runnable {

	private final int index;

	/**
	 * Chọn phần tử theo index đã chỉ định (giới hạn trong danh sách
	 * PlayerData.entries), sau đó ép gc để giải phóng bộ nhớ tạm.
	 */
	public final void run() {
		try {
			// Clamps the index into the list. An empty list gives -1.
			int target = index;
			if (index < 0) {
				target = 0;
			}
			if (target >= PlayerData.entries.size()) {
				target = PlayerData.entries.size() - 1;
			}
			PlayerData.select(target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		
		// Reloads only while the connection is still up.
		if (Connection.getInstance().connected) {
			ObjectManager.current().reload();
		}
		GameGlobals.endLoading();
		GameGlobals.loading = false;
	}

	DelayedSelect(int index) {
		this.index = index;
	}
}
