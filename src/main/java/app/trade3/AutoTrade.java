package app.trade3;

public final class AutoTrade extends BaseObject {

	/**
	 * Trả về tên hiển thị cho auto trade.
	 * 
	 * @return đối tượng String chứa tên auto.
	 */
	public final String toString() {
		return "Auto GD";
	}

	/**
	 * Chạy logic tự động giao dịch vật phẩm/khởi tạo từ giao diện. Hàm xử lý
	 * nhiều trường hợp: hủy, đang thao tác, mở giao diện, đặt vật phẩm, xác nhận
	 * và timeout.
	 */
	public final void runTrading() {
		// Input stays locked while the recover is sent and player data is refreshed, so user input
		// cannot interleave with them.
		if (BaseObject.shouldStop()) {
			if (GameState.autoRecover) {
				InputLock.locked = true;
				TaskManager.instance().sendRecover();
				PlayerData.refresh();
				InputLock.locked = false;
			}
			return;
		}
		// Outside the configured state and index, this call only navigates there; a later call
		// starts trading.
		if (!((PlayerData.stateId == AutoTrade.tradeState) && (PlayerData.stateIndex == AutoTrade.tradeIndex))) {
			goTo(AutoTrade.tradeState, AutoTrade.tradeIndex, -1, -1);
			return;
		}
		while (!BaseObject.shouldStop()) {
			if (!((PlayerData.stateId == AutoTrade.tradeState) && (PlayerData.stateIndex == AutoTrade.tradeIndex))) {
				break;
			}
			if (!GameThread.running) {
				return;
			}
			// Loops while an item of this id is left that fits the mode: permanent (expiry <= 0),
			// expiring (expiry > 0), or any when allItems is set.
			if ((hasPermanentItem(AutoTrade.itemId) && !AutoTrade.withExpiry)
					|| (hasExpiringItem(AutoTrade.itemId) && AutoTrade.withExpiry)
					|| (AutoTrade.allItems && hasItem(AutoTrade.itemId))) {
				// The previous round was accepted, so the offered slots are cleared locally and
				// every round flag is reset before the next call starts a fresh round.
				if (AutoTrade.awaitingConfirm) {
					for (int i = 0; i < AutoTrade.selectedItems.length; ++i) {
						if (AutoTrade.selectedItems[i] == null) {
							continue;
						}
						int slot = AutoTrade.selectedItems[i].index;
						GameState.getPlayer().items[slot] = null;
					}
					AutoTrade.awaitingConfirm = false;
					AutoTrade.sentRequest = false;
					AutoTrade.lastActionTime = System.currentTimeMillis();
					AutoTrade.itemsPlaced = false;
					AutoTrade.confirmed = false;
					GameThread.delay(1000L);
					return;
				}
				int myX = GameState.getPlayer().x;
				int myY = GameState.getPlayer().y;
				int targetX = GameState.getPlayer().target.x;
				int targetY = GameState.getPlayer().target.y;
				int d = (myX - targetX) * (myX - targetX) + (myY - targetY) * (myY - targetY);
				// Căn bậc hai nguyên của d theo phương pháp Newton
				int distance = 0;
				// The d > 0 guard keeps 2 * distance from being zero. The loop stops once two
				// estimates differ by at most 1, so the result can be off by one. For d = 100 the
				// estimates are 50, 26, 14, 10, 10.
				if (d > 0) {
					distance = (d + 1) / 2;
					int prev;
					do {
						prev = distance;
						distance = distance / 2 + d / (2 * distance);
					} while (Math.abs(prev - distance) > 1);
				}
				// A new request needs the target within 50, no open trade window, and 7 s since
				// the last request.
				if (distance < 50 && !ObjectManager.tradeOpen
						&& ((System.currentTimeMillis()) - AutoTrade.lastDialogTime) >= 7000L) {
					// Any round flag still set while no window is open means the last round broke
					// off, so auto is stopped instead of requesting again.
					if (AutoTrade.itemsPlaced || AutoTrade.confirmed || AutoTrade.awaitingConfirm) {
						ObjectManager.showMessage("Lỗi giao dịch. Tắt auto 2");
						TaskManager.instance().cancelTrade();
						ObjectManager.current().closeTrade();
						AutoTrade.awaitingConfirm = false;
						AutoTrade.sentRequest = false;
						AutoTrade.lastActionTime = System.currentTimeMillis();
						AutoTrade.itemsPlaced = false;
						AutoTrade.confirmed = false;
						GameThread.stopAuto();
						GameThread.delay(1000L);
						return;
					}
					AutoTrade.lastDialogTime = System.currentTimeMillis();
					AutoTrade.lastActionTime = System.currentTimeMillis();
					TaskManager.instance().requestTrade(GameState.getPlayer().target.id);
					GameThread.delay(2000L);
				} else if (ObjectManager.tradeOpen) {
					if (AutoTrade.itemsPlaced) {
						// The first time status 1 is seen, the accept timers restart.
						if (ObjectManager.current().tradeStatus == 1 && !AutoTrade.sentRequest) {
							AutoTrade.lastActionTime = System.currentTimeMillis();
							AutoTrade.sentRequest = true;
						}
						// Until that happens, the 15 s limit counts from when the items were
						// placed.
						if (((System.currentTimeMillis()
								- AutoTrade.lastActionTime) > 15000L)
								&& ((ObjectManager.current().tradeStatus == 0)
										|| (ObjectManager.current().tradeStatus == 1))) {
							ObjectManager.showMessage("Lỗi giao dịch. Tắt auto 3");
							TaskManager.instance().cancelTrade();
							ObjectManager.current().closeTrade();
							AutoTrade.awaitingConfirm = false;
							AutoTrade.sentRequest = false;
							AutoTrade.lastActionTime = System.currentTimeMillis();
							AutoTrade.itemsPlaced = false;
							AutoTrade.confirmed = false;
							GameThread.stopAuto();
							GameThread.delay(1000L);
							return;
						}
						// Accepts after 3 s in status 2, or between 7 and 15 s in status 1.
						if (AutoTrade.sentRequest
								&& (((ObjectManager.current().tradeStatus == 2)
										&& ((System.currentTimeMillis()
												- AutoTrade.lastActionTime) >= 3000L))
										|| (((System.currentTimeMillis()
												- AutoTrade.lastActionTime) >= 7000L)
												&& ((System.currentTimeMillis()
														- AutoTrade.lastActionTime) <= 15000L)
												&& ((ObjectManager.current().tradeStatus == 1))))) {
							TaskManager.instance().acceptTrade();
							AutoTrade.awaitingConfirm = true;
							GameThread.delay(1000L);
						}
					} else {
						// Has 12 slots and is filled with at most GameThread.maxItems unlocked
						// matching items.
						AutoTrade.selectedItems = new ItemSlot[12];
						int idx = 0;
						for (int k = 0; k < GameState.getPlayer().items.length; ++k) {
							ItemSlot item = GameState.getPlayer().items[k];
							if ((idx < GameThread.maxItems) &&(item != null && !item.locked)
									&& (item.template.id == AutoTrade.itemId)
									&& (((!AutoTrade.withExpiry)
											&& (item.expiry <= 0L))
											|| ((AutoTrade.withExpiry)
													&& (item.expiry > 0L))
											|| AutoTrade.allItems)) {
								AutoTrade.selectedItems[idx++] = item;
							}
						}
						ObjectManager.current().tradeCursor = 0;
						ObjectManager.tradeItems = AutoTrade.selectedItems;
						// Busy-waits until 2 s have passed since the last request or action.
						while ((System.currentTimeMillis()
								- AutoTrade.lastActionTime) <= 2000L) {
							GameThread.delay(250L);
						}
						if (!AutoTrade.confirmed) {
							// Only one offer is sent per 5 s; a faster repeat is treated as an
							// error.
							if (((System.currentTimeMillis()
									- AutoTrade.lastSellTime) >= 5000L)) {
								TaskManager.instance().offerItems(0,AutoTrade.selectedItems);
								AutoTrade.lastSellTime = System.currentTimeMillis();
							} else {
								ObjectManager.showMessage("Lỗi giao dịch. Tắt auto 1");
								TaskManager.instance().cancelTrade();
								ObjectManager.current().closeTrade();
								AutoTrade.awaitingConfirm = false;
								AutoTrade.sentRequest = false;
								AutoTrade.lastActionTime = System.currentTimeMillis();
								AutoTrade.itemsPlaced = false;
								AutoTrade.confirmed = false;
								GameThread.stopAuto();
								GameThread.delay(1000L);
								return;
							}
							AutoTrade.confirmed = true;
							AutoTrade.lastActionTime = System.currentTimeMillis();
						}
						ObjectManager.current().tradeMode = 1;
						AutoTrade.itemsPlaced = true;
					}
				}
				// Throttles the polling loop.
				GameThread.delay(200L);
			} else {
				if ((AutoTrade.withExpiry) && !AutoTrade.allItems) {
					ObjectManager.showMessage("Đã giao dịch hết vp có hạn");
				} else if (!AutoTrade.withExpiry && !AutoTrade.allItems) {
					ObjectManager.showMessage("Đã giao dịch hết vp không hạn");
				} else {
					ObjectManager.showMessage("Đã giao dịch hết vp");
				}
				TaskManager.instance().cancelTrade();
				ObjectManager.current().closeTrade();
				AutoTrade.awaitingConfirm = false;
				AutoTrade.sentRequest = false;
				AutoTrade.lastActionTime = System.currentTimeMillis();
				AutoTrade.itemsPlaced = false;
				AutoTrade.confirmed = false;
				GameThread.stopAuto();
				return;
			}
		}
	}

	/**
	 * Kiểm tra xem người chơi có item cụ thể hay không.
	 * 
	 * @param itemId id item cần kiểm tra.
	 * @return true nếu có ít nhất 1 item đó, ngược lại false.
	 */
	public static boolean hasItem(int itemId) {
		ItemSlot[] arr = GameState.getPlayer().items;
		for (int i = 0; i < arr.length; ++i) {
			if (arr[i] == null) {
				continue;
			}
			if (arr[i].template.id == itemId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Kiểm tra xem có item có thời gian hết hạn (expiring) với id cụ thể.
	 * 
	 * @param itemId id item.
	 * @return true nếu tìm thấy vật phẩm có thời hạn, ngược lại false.
	 */
	public static boolean hasExpiringItem(int itemId) {
		ItemSlot[] arr = GameState.getPlayer().items;
		for (int i = 0; i < arr.length; ++i) {
			if (arr[i] == null) {
				continue;
			}
			if (arr[i].template.id == itemId && (arr[i].expiry > 0L)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Kiểm tra xem có vật phẩm cố định (permanent) với id cụ thể.
	 * 
	 * @param itemId id vật phẩm cần kiểm tra.
	 * @return true nếu có vật phẩm không có thời hạn, ngược lại false.
	 */
	public static boolean hasPermanentItem(int itemId) {
		ItemSlot[] arr = GameState.getPlayer().items;
		for (int i = 0; i < arr.length; ++i) {
			if (arr[i] == null) {
				continue;
			}
			if (arr[i].template.id == itemId && (arr[i].expiry <= 0L)) {
				return true;
			}
		}
		return false;
	}

	public static int tradeState = 0;
	public static int tradeIndex = 0;
	public static int itemId = 0;
	public static boolean withExpiry = false;
	public static boolean allItems = false;
	private static long lastDialogTime = 0L;
	public static long lastActionTime = 0L;
	public static long lastSellTime = 0L;
	public static ItemSlot[] selectedItems = null;

	public static boolean awaitingConfirm = false;
	public static boolean sentRequest = false;
	public static boolean itemsPlaced = false;
	public static boolean confirmed = false;

	/**
	 * Khởi tạo các biến static cho AutoTrade.
	 */
	public static void initStatics() {
		itemId = 0;
		tradeState = 0;
		tradeIndex = 0;
		withExpiry = false;
		allItems = false;
		lastDialogTime = 0L;
		lastActionTime = 0L;
		selectedItems = null;
		awaitingConfirm = false;
		sentRequest = false;
		itemsPlaced = false;
		confirmed = false;
	}
	static {
		Static.regClass(19);
		initStatics();
	}

	/**
	 * Xóa các biến static khi dọn dẹp lớp.
	 */
	public static void clearStatics() {
		itemId = 0;
		tradeState = 0;
		tradeIndex = 0;
		withExpiry = false;
		allItems = false;
		lastDialogTime = 0L;
		lastActionTime = 0L;
		lastSellTime = 0L;
		selectedItems = null;
		awaitingConfirm = false;
		sentRequest = false;
		itemsPlaced = false;
		confirmed = false;
	}
	/**
	 * Constructor mặc định.
	 */
	public AutoTrade() {
	}

	/**
	 * Cập nhật mỗi frame — chỉ gọi lại update của lớp cha.
	 */
	public final void update() {
		super.update();
	}
}
