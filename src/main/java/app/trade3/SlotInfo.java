/*
 * Points at one slot; getSlotValue reads the slot at slotIndex from slotTable, so both must be set
 * first.
 */
package app.trade3;

public final class SlotInfo {
    public SlotTable slotTable;
    public int slotIndex;
    public GameObject npc;
    public GameState player;
    public boolean active;

    public final int getSlotValue() {
        return this.slotTable.slots[this.slotIndex].value;
    }
}
