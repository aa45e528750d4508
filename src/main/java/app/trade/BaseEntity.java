/*
 * The constructor runs the inherited init; onFrame is an empty final hook and toString returns an
 * empty string.
 */
package app.trade;

public class BaseEntity
extends BaseObject {

	public BaseEntity() {
		super.init();
	}

	public final void onFrame() {
	}

	public String toString() {
		return "";
	}
}
