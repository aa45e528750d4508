package unnamed;

/**
 * Lớp lắng nghe kết quả trả về từ một hộp thoại.
 */
public interface ResultListener {
	/**
	 * Nhận kết quả được trả về từ hộp thoại.
	 * @param key Kiểu dữ liệu trả về
	 * @param result Nội dung mà hộp thoại trả về
	 */
	void onResult(final String key, final String result);

    /**
     * Được gọi khi hộp thoại bị hủy.
     */
	void onCancel();
}
