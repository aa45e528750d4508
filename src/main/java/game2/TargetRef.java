/*
 * Points at one catalog entry; getEntryValue reads the ref of entry index in table.
 */
package game2;

public final class TargetRef {
    public Catalog table;
    public int index;
    public boolean active;
    public Mob item;
    public CameraHelper owner;

    public final int getEntryValue() {
        return this.table.entries[this.index].ref;
    }
}
