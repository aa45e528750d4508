package unnamed;

// An item in the bag.
public final class Item {
    public ItemTemplate template;
    /**
     * The bag slot number sent to the server for this item.
     */
    public int index;
    // seconds left; 0 or less for an item without a time limit
    public long timeLeft;
    public boolean reserved;
}
