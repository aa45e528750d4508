/*
 * Scene base that runs the inherited init when constructed; onShow does nothing.
 */
package app.game;

public class BaseMenu extends BaseScene
{

	public BaseMenu()
	{
		super.init();
	}

	public String toString()
	{
		return "";
	}

	public final void onShow()
	{
	}
}
