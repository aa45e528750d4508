/*
 * Selects a page by index after clamping it into range, then runs the follow-up steps. It collects
 * garbage, refreshes the UI when the socket is connected, updates GameCore and clears its loading
 * flag. A failure in selection is only printed, and the follow-up steps still run.
 */
package app.trade;

import app.trade.angelchip.nhquyet.main.GameCore;

/**
 * Async task that selects a page of results based on index.
 */
public final class PageSelectTask implements Runnable
{
    private final int pageIndex;
    
    PageSelectTask(final int pageIndex) {
        this.pageIndex = pageIndex;
    }
    
    public final void run() {
        try {
            int pageIndex = this.pageIndex;
            if (this.pageIndex < 0) {
                pageIndex = 0;
            }
            // E.g. index 7 with 5 pages selects 4; with no pages the clamp produces -1, which is
            // what setPage receives.
            if (pageIndex >= GameState.pages.size()) {
                pageIndex = GameState.pages.size() - 1;
            }
            GameState.setPage(pageIndex);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        System.gc();
        if (SocketClient.getInstance().connected) {
            GameUi.getUi().refresh();
        }
        GameCore.updateState();
        // Cleared last, after the refresh and state update, on both success and failure.
        GameCore.loading = false;
    }
}
