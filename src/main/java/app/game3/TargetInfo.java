package app.game3;

public final class TargetInfo {
    public Mob mob;
    public Camera player;
    public MonsterTemplate template;
    public int index;
    public boolean active;

    /**
     * Needs a non-null template and an index inside its levels array.
     */
    public final int getLevel() {
        return this.template.levels[this.index].level;
    }
}
