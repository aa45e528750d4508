package app.trade2;

/**
 * Trạng thái theo dõi tuyến hiện tại.
 */
public final class RouteState {
    /** Tuyến đang theo dõi. */
    public Route route;
    /** Đối tượng sở hữu. */
    public Player owner;
    /** Mục tiêu. */
    public Unit target;
    public boolean reached;
    /** Chỉ số level hiện tại. */
    public int index;

    /**
     * Trả về chi phí của level hiện tại.
     *
     * @return chi phí
     */
    public final int currentCost() {
        // Throws if route is null or index is outside route.levels.
        return route.levels[index].cost;
    }
}
