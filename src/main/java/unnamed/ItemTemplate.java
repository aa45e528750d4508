package unnamed;

/**
 * Mẫu vật phẩm.
 */
public final class ItemTemplate {

	/** Mã mẫu vật phẩm. */
	public int id;

	/** Loại vật phẩm. */
	public int type;
	
	/** Mảng giá trị của vật phẩm. */
	public short[] values;
	
	/** Mảng tên vật phẩm. */
	public String[] names;
	
	/** Mảng mô tả vật phẩm. */
	public String[] descriptions;
	
	/** Mảng chứa các thuộc tính của vật phẩm. */
	public String[] options;
	
	/** Số lượng của vật phẩm. */
	public short count;

	/**
	 * Khởi tạo mẫu vật phẩm với tên, mô tả, các tùy chọn, giá trị và số lượng
	 * tương ứng.
	 * 
	 * @param type
	 *            - Loại mẫu vật phẩm.
	 * @param name
	 *            - Tên mẫu vật phẩm.
	 * @param description
	 *            - Mô tả cho mẫu vật phẩm.
	 * @param options
	 *            - Mảng chứa các tùy chọn của mẫu vật phẩm.
	 * @param values
	 *            - Mảng chứa các giá trị của mẫu vật phẩm.
	 * @param count
	 *            - Số lượng của mẫu vật phẩm.
	 */
	public ItemTemplate(byte type, String name, String description, String[] options, short[] values, short count) {
		// The byte type widens to int, so a negative byte stays negative.
		this.type = type;
		// Name and description are each decoded with 155 into arrays, while options and values
		// keep the caller's array references, so later changes to those arrays show here.
		this.names = StringDecoder.nameDecoder.decode(name, 155);
		this.descriptions = StringDecoder.descriptionDecoder.decode(description, 155);
		this.options = options;
		this.values = values;
		this.count = count;
	}
}
