/*
 * Holds one moving object's origin, target, per-step deltas, speed and shape looked up by index.
 * The four-point constructor starts a move toward a target, the two-point one rests at a point
 * with state 1, and setTarget aims it anew with state 2.
 */
package app.game;

public final class MoveState {
	public int originX;
	public int originY;
	public int targetX;
	public int targetY;
	public int deltaX;
	public int deltaY;
	public int speed;
	public Path path;
	public Shape shape;
	public byte state;
	public boolean done = false;
	public long startTime = 0L;

	public MoveState(short speed, short shapeIndex, int originX, int originY, int targetX, int targetY) {
		this.speed = speed;
		this.shape = ShapeFactory.get(shapeIndex);
		this.originX = originX;
		this.originY = originY;
		this.targetX = targetX;
		this.targetY = targetY;
		// A shift by 2 gives a quarter of the distance rounded down, e.g. 0 to 100 gives 25 and 0
		// to -3 gives -1.
		this.deltaX = (targetX - originX) >> 2;
		this.deltaY = 5;
	}

	public MoveState(short speed, short shapeIndex, int x, int y) {
		this.speed = speed;
		shape = ShapeFactory.get(shapeIndex);
		this.targetX = x;
		this.originX = x;
		this.targetY = y;
		this.originY = y;
		this.state = 1;
	}

	public final void setTarget(int x, int y) {
		this.targetX = x;
		this.targetY = y;
		this.deltaX = (this.targetX - this.originX) >> 2;
		// Unlike the constructor's fixed 5, deltaY here is also a quarter of the vertical
		// distance.
		this.deltaY = (this.targetY - this.originY) >> 2;
		this.state = 2;
	}
}
