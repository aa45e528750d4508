/*
 * Pairs a map entry index with an optional player or mob. getCurrentValue needs map to be set and
 * index to be in range.
 */
package app.game;

public final class TargetInfo
{
	public MapData map;

	public int index;

	public boolean blocked;

	public Camera player;

	public Monster mob;

	public final int getCurrentValue()
	{
		return this.map.entries[this.index].value;
	}
}
