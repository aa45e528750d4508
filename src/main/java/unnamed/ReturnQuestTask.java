package unnamed;

/**
 * Tác vụ trả nhiệm vụ.
 */
public final class ReturnQuestTask extends BaseNode {	
	/**
	 * Khởi tạo đối tượng ReturnQuestTask.
	 */
	public ReturnQuestTask() {
		// The return value is discarded; only any effect of the call itself remains.
		GameWorld.getInstance();
	}
	/**
	 * Trả về chuỗi "Trả NV" để đại diện cho đối tượng ReturnQuestTask.
	 * 
	 * @return Một chuỗi đại diện cho đối tượng ReturnQuestTask
	 */
	@Override
	public final String toString() {
        return "Trả NV";
    }
}
