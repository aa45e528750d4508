package app.trade3;

public final class MovingSprite {

	public int x;
	public int y;
	public int targetX;
	public int targetY;
	public int stepX;
	public int stepY;
	public int id;
	public Image2 image;
	public byte state;
	public Animation animation;
	public boolean done = false;
	public long time = 0L;

	/**
	 * Spawns at (startX, startY) and steps a quarter of the horizontal distance per move, with a
	 * fixed vertical step of 5.
	 */
	public MovingSprite(short idx, short imgId, int startX, int startY, int endX,
			int endY) {
		this.id = idx;
		this.image = ImageLoader.getImage(imgId);
		this.x = startX;
		this.y = startY;
		this.targetX = endX;
		this.targetY = endY;
		// The arithmetic shift floors: a distance of 10 gives 2 and -10 gives -3.
		this.stepX = ((endX - startX) >> 2);
		this.stepY = 5;
	}

	public MovingSprite(short spriteId, short imageId, int x, int y) {
		this.id = spriteId;
		this.image = ImageLoader.getImage(imageId);
		this.targetX = x;
		this.x = x;
		this.targetY = y;
		this.y = y;
		this.state = 1;
	}

	// Mỗi bước đi 1/4 khoảng cách từ vị trí hiện tại tới đích
	public final void setTarget(int toX, int toY) {
		this.targetX = toX;
		this.targetY = toY;
		// A gap of 1 to 3 pixels gives step 0 when positive but -1 when negative, because the
		// shift floors.
		this.stepX = ((toX - this.x) >> 2);
		this.stepY = ((toY - this.y) >> 2);
		this.state = 2;
	}
}
