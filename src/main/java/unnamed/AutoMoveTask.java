package unnamed;

/**
 * Tác vụ tấn công mục tiêu; di chuyển lại gần nếu mục tiêu ở quá xa.
 */
public final class AutoMoveTask implements Runnable {

	private final int targetIndex;

	/**
	 * Thiết lập cho tác vụ tấn công.
	 * 
	 * @param targetIndex Chỉ số mục tiêu
	 */
	AutoMoveTask(final int targetIndex) {
		this.targetIndex = targetIndex;
	}

	/**
	 * Thực hiện tác vụ tấn công rồi chờ 100ms.
	 */
	@Override
	public final void run() {
		final Creature hacAnhSu = MapManager.findCreature(13);

		// This local shadows the field and stays -1 while creature 13 is present and not in state
		// 15.
		int targetIndex = -1;

		// Otherwise only maps 99, 103 and 134–137 go on, targeting index 37, else 35; with
		// neither, nothing is sent.
		if (hacAnhSu == null || hacAnhSu.state == 15) {
			if (Actions.currentMapId == 99 || Actions.currentMapId == 103 || Actions.currentMapId == 134 || Actions.currentMapId == 135 || Actions.currentMapId == 136 || Actions.currentMapId == 137) {
				if ((targetIndex = GameWorld.findIndex(37)) < 0) {
					if ((targetIndex = GameWorld.findIndex(35)) < 0) {
						return;
					}
				}
			} else {
				return;
			}
		} else if (Math.abs(hacAnhSu.x - GameWorld.getInstance().x) > 22 || Math.abs(hacAnhSu.y - GameWorld.getInstance().y) > 22) {
			GameWorld.moveTo(hacAnhSu.x, hacAnhSu.y);
		}

		Client.getInstance().sendAction(this.targetIndex, targetIndex);

		Actions.refresh();

		try {
			Thread.sleep(100L);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
	}
}
