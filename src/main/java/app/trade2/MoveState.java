package app.trade2;

// Đại diện 1 trạng thái di chuyển của 1 entity
public final class MoveState {
	public byte state;
	public int startX;
	public int startY;
	public int endX;
	public int endY;
	
	//ms startedAt lúc đầu là = 0
	public long startedAt;
	public Sprite sprite;
	
	/**
	 * Stationary state: start and end are both the given point, and state is 1.
	 */
	public MoveState(short speed, short spriteId, int toX, int toY) {
		this.startedAt = 0L;
		this.speed = speed;
		this.sprite = SpriteCache.get(spriteId);
		startX = toX;	//này là đích đến và vị trí gclien ban đầu
		endX = toX;
		startY = toY;
		endY = toY;
		state = 1;
	}

	// Moves horizontally from fromX to targetX in quarter steps
	public MoveState(short speed, short spriteId, int fromX, int fromY, int targetX, int targetY) {
		finished = false;
		startedAt = 0L;
		this.speed = speed;
		this.startX = fromX;
		this.sprite = SpriteCache.get(spriteId);
		this.startY = fromY;
		this.endX = targetX;
		this.endY = targetY;
		// stepY is fixed at 5 while stepX is a quarter of the x distance. For example, moving from
		// 0 to 100 gives stepX 25. state stays 0.
		stepY = 5;
		this.stepX = targetX - fromX >> 2;
	}

	public void setEnd(int toX, int toY) {
		this.endX = toX;
		this.endY = toY;
		// An arithmetic shift divides by 4 rounding down, so -10 gives -3.
		this.stepX = toX - this.startX >> 2;
		this.stepY = toY - this.startY >> 2;
		state = 2;
	}

	public int speed;
	public boolean finished = false;
	public MoveCallback callback;
	public int stepX;
	public int stepY;
}
