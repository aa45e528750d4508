/*
 * As a Runnable, applies a list selection and then ends the loading state, refreshing the screen
 * only while connected; the loading flags are cleared even if the selection throws.
 */
package game;

import game.angelchip.nhquyet.main.MainCanvas;

/**
 * Selects an entry of the game state's list by index, clamped to the list bounds.
 */
public final class SelectItemTask implements Runnable {
    private final int index;

    SelectItemTask(int index) {
        this.index = index;
    }

    @Override
    public final void run() {
        try {
            int i = this.index;
            if (this.index < 0) {
                i = 0;
            }
            // Example: index 7 with 5 entries selects 4, and index -3 selects 0.
            if (i >= GameState.entries.size()) {
                i = GameState.entries.size() - 1;
            }
            GameState.selectEntry(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        if (NetworkConnection.getInstance().connected) {
            GameManager.getInstance().refreshScreen();
        }
        MainCanvas.endLoading();
        MainCanvas.loading = false;
    }
}
