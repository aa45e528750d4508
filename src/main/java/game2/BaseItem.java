/*
 * Item base whose constructor runs initBase; toString is empty and onUpdate does nothing.
 */
package game2;

public class BaseItem extends BaseObject
{
	public BaseItem()
	{
		super.initBase();
	}
	public String toString()
	{
		return "";
	}
	public final void onUpdate(){}
}
