package unnamed;

// The trade window: the partner's state (0 none, 1 locked, 2 accepted) and the player's own offer.
public final class TradePanel {
    public int partnerStatus;
    public int selectedCount;
    // 1: the player's offer is locked
    public int offerReady;

    public final void clearOffer() {
        offerReady = 0;
        selectedCount = 0;
        // Also drops the shared offer items.
        MapManager.offerItems = null;
    }

    public final void refresh() {
        // Does nothing until the canvas exists.
        if (MainMenu.canvas != null) {
            MainMenu.canvas.repaint();
        }
    }
}
