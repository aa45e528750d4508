package unnamed;

/**
 * Một ô trên bản đồ với loại, tọa độ, tên, mô tả và kích thước.
 */
public final class TileEntry {
	
	/** Loại ô. */
	public int kind;
	
	/** Tọa độ x. */
	public int x;
	
	/** Tọa độ y. */
	public int y;
	
	/** Tên. */
	public String name;
	
	/** Mô tả. */
	public String description;
	
	/** Chiều rộng. */
	public int width;
	
	/** Chiều cao. */
	public int height;

	/**
	 * Khởi tạo một ô với loại, vị trí, tên, mô tả và kích thước.
	 * 
	 * @param kind
	 *            - loại ô.
	 * @param x
	 *            - vị trí x của ô.
	 * @param y
	 *            - vị trí y của ô.
	 * @param name
	 *            - tên của ô.
	 * @param description
	 *            - mô tả cho ô.
	 * @param width
	 *            - chiều rộng của ô.
	 * @param height
	 *            - chiều cao của ô.
	 */
	public TileEntry(byte kind, int x, int y, String name, String description, int width, int height) {
		// Values are stored as given; kind widens from byte, so a negative byte stays negative,
		// and a null name or description is kept.
		this.x = x;
		this.y = y;
		this.kind = kind;
		this.name = name;
		this.description = description;
		this.width = width;
		this.height = height;
	}
}
