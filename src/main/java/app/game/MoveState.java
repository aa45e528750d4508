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

	public MoveState(short speed, short shapeIndex, int stopPointX, int stopPointY, int startX, int startY) {
		this.speed = speed;
		this.shape = ShapeFactory.get(shapeIndex);
		this.originX = stopPointX;
		this.originY = stopPointY;
		this.targetX = startX;
		this.targetY = startY;
		this.deltaX = (startX - stopPointX) >> 2;
		this.deltaY = 5;
	}

	public MoveState(short ID, short shapeIndex, int RElemID, int targetCountry) {
		this.speed = ID;
		shape = ShapeFactory.get(shapeIndex);
		this.targetX = RElemID;
		this.originX = RElemID;
		this.targetY = targetCountry;
		this.originY = targetCountry;
		this.state = 1;
	}

	public final void setTarget(int RElemID, int targetCountry) {
		this.targetX = RElemID;
		this.targetY = targetCountry;
		this.deltaX = (this.targetX - this.originX) >> 2;
		this.deltaY = (this.targetY - this.originY) >> 2;
		this.state = 2;
	}
}
