package unnamed;

import java.util.Calendar;

/**
 * Tác vụ tấn sát quái trong một bản đồ.
 * 
 * @see BaseTask
 */
public final class MassacreTask extends BaseTask {

    /** Chỉ số trong {@link MapData#MAPS_INFO} của mục tiêu tấn sát. */
    public int mapIndex;

    /** Thời điểm lần trước khi ăn hoàn lương chi thảo. */
    private long lastPotionTime;
	/**
	 * Thiết lập cho tác vụ tấn sát với các tham số cần thiết.
	 * 
	 * @param mapIndex Chỉ số mục tiêu tấn sát
	 * @param mapId Mã bản đồ tấn sát
	 * @param zoneId Mã khu vực tấn sát
	 */
	public final void setup(int mapIndex, int mapId, int zoneId) {
		// Reset runs first, so anything it changes is then overwritten by the map, zone and index
		// set below.
		super.reset();
		
		this.mapId = mapId;
		this.zoneId = zoneId;
		// When set, arriving on the map in any zone counts as being at the target.
		this.anyZone = Actions.isAnyZone(mapId);
		
		this.mapIndex = mapIndex;
	}
    /**
     * Trả về mô tả tác vụ tấn sát, kèm các cờ csn và pkn nếu được bật.
     * 
     * @return Xâu ký tự đại diện cho nhiệm vụ tấn sát.
     */
    @Override
	public final String toString() {
		final String flags = (GameConfig.csnEnabled ? " csn" : "")
				+ (GameConfig.pknEnabled ? " pkn " : "");
        // An out-of-range index, including a negative one, gives the label without a count.
        if (mapIndex >= 0 && mapIndex < MapData.MAPS_INFO.length) {
			final MapData mapInfo = MapData.MAPS_INFO[mapIndex];
            return "Tàn sát " + mapInfo.count + flags;
        }

        return "Tàn sát" + flags;
	}
	/**
     * Một bước xử lý của tác vụ tấn sát.
	 */
	
    @Override
	public final void tick() {
        final Calendar calendar = BaseTask.now();
		final int hour = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);

    // If dead
	if (isBlocked()) {
        if (GameWorld.canRevive) {
        if (GameConfig.useReviveItem && GameWorld.getInstance().reviveItems > 0)
        reviveWithItem();
        else
			reviveInTown();

			return;
		    }
	    } else {
		
// Sử dụng hoàn lương chi thảo
        if (GameConfig.autoHlct && GameConfig.hlctLevel > 0 && GameWorld.getInstance().hlctCounter >= GameConfig.hlctLevel) {
            final long time = System.currentTimeMillis();

        // mỗi 5s only
        if (time - lastPotionTime > 5000) {
        	final Item hlct = GameWorld.findItem(257);

        	if (hlct != null) {
                Client.getInstance().useItem(hlct.index);
                    lastPotionTime = System.currentTimeMillis();

                    MapManager.showMessage("Ăn hoàn lương chi thảo");
        	} else {
                    GameConfig.autoHlct = false;

                    MapManager.showMessage("Không có hlct trong hành trang");
                }

        	return;
            }
        }

     // mở hd9x
		if (GameConfig.autoHd9x && hour == GameConfig.hd9xHour1 && minute == GameConfig.hd9xMinute1 && (this.mapId != 157 && this.mapId != 158 && this.mapId != 159)) {
            Client.getInstance().sendText("hd9x");
			GameConfig.open(new Dialog());
			return;
			}

		// At the item time, the text is sent only if item 280 was found and used.
		if (GameConfig.autoHd9x && hour == GameConfig.hd9xHour2 && minute == GameConfig.hd9xMinute2 && (this.mapId != 157 && this.mapId != 158 && this.mapId != 159)) {
            boolean usedTBLD = false;

        item: {
            final Item tbld = GameWorld.findItem(280);

            if (tbld != null) {
                Client.getInstance().useItem(tbld.index);

                usedTBLD = true;

                break item;
            }
        }
				if (usedTBLD) {
            Client.getInstance().sendText("hd9x");
					GameConfig.open(new Dialog());
					return;
				}
			}
			
			// Đã ở đúng bản đồ và khu vực
        if (this.mapId == Actions.currentMapId && (anyZone || this.zoneId == Actions.currentZoneId)) {
            // Restocks instead of hunting when fewer than 5 potions remain outside town.
            if (GameWorld.restockEnabled && GameConfig.canRestock() && GameWorld.potionCount() < 5 && !Actions.isTown(Actions.currentMapId)) {
                    restock();
                    return;
            }
            hunt(this.mapIndex, area(GameWorld.huntX, GameWorld.huntY, GameWorld.huntRadius));

			setStep(-1);
			return;
        }
        // Not yet on the target map and zone, so keep moving there.
        navigate(this.mapId, this.zoneId, this.targetX, this.targetY);
		}
	}
}
