package app.game3;

import app.game3.angelchip.nhquyet.main.GameGlobals;

public final class SelectIndexTask implements Runnable {

    private final int index;

    SelectIndexTask(int index) {
        this.index = index;
    }

    public final void run() {
        try {
            // Clamps the index into the entry range, e.g. 7 with 5 entries selects 4.
            int safeIndex = index;
            if (index < 0) {
                safeIndex = 0;
            }
            if (safeIndex >= GameMap.entries.size()) {
                safeIndex = GameMap.entries.size() - 1;
            }
            GameMap.select(safeIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if selection threw, so the loading state is always cleared.
        System.gc();
        if (NetworkClient.getInstance().connected) {
            GameScreen.getInstance().refresh();
        }
        GameGlobals.endLoading();
        GameGlobals.loading = false;
    }
}
