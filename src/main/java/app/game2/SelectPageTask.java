/*
 * Selects a GameState page on a worker thread, clamping the index into the page list. After the
 * attempt it collects garbage, refreshes the trade dialog when the socket is connected, applies
 * GameSettings state and clears the loading flag.
 */
package app.game2;

import game.angelchip.nhquyet.main.GameSettings;

public final class SelectPageTask implements Runnable {
    private final int pageIndex;

    SelectPageTask(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final void run() {
        try {
            int page = this.pageIndex;
            // Clamps the index: -3 becomes 0, and 9 with five pages becomes 4.
            if (this.pageIndex < 0) {
                page = 0;
            }
            if (page >= GameState.pages.size()) {
                page = GameState.pages.size() - 1;
            }
            GameState.selectPage(page);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // These steps run even after a failed selection, because the exception is caught above, so
        // the loading flag is always cleared.
        System.gc();
        if(SocketClient.getInstance().connected){
            Dialogs.tradeDialog().refresh();
        }
        GameSettings.applyState();
        GameSettings.loading = false;
    }
}
