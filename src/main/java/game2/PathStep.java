/*
 * Holds one animated step of an item shape between a start point and a target point, with per-step
 * deltas. state is 0 from the six-argument constructor, 1 from the fixed-position one, and 2 after
 * moveTo.
 */
package game2;

public final class PathStep {

    public byte state;
    public Item shape;
    public int x;
    public int y;
    public int startX;
    public int startY;
    public int deltaX;
    public int deltaY;
    public Character target;
    public boolean finished = false;
    public long startTime = 0L;
    public int typeId;

    /**
     * Leaves state at 0.
     */
    public PathStep(short type, short itemId, int fromX, int fromY, int toX, int toY) {
        typeId = type;
        shape = ItemFactory.getItem(itemId);
        startX = fromX;
        startY = fromY;
        x = toX;
        y = toY;
        // Subtraction binds before >>, so deltaX is a quarter of the horizontal span, rounded
        // down: 10 to 50 gives 10, and 30 to 10 gives -5.
        deltaX = toX - fromX >> 2;
        deltaY = 5;
    }

    public PathStep(short type, short itemId, int posX, int posY) {
        typeId = type;
        shape = ItemFactory.getItem(itemId);
        x = posX;
        startX = posX;
        y = posY;
        startY = posY;
        state = 1;
    }

    public final void moveTo(int targetX, int targetY) {
        x = targetX;
        y = targetY;
        // Deltas are measured from the start point, not from the current x and y.
        deltaX = targetX - startX >> 2;
        deltaY = targetY - startY >> 2;
        state = 2;
    }
}
