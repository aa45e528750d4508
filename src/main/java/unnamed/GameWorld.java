package unnamed;

// A character of the world; the player's own is getInstance().
public class GameWorld {
    /**
     * The player's own character, made once and shared.
     */
    private static GameWorld player = new GameWorld();
    // a task may send the revive request when the player is dead
    public static boolean dialogOpen = true;
    public static boolean autoAttack = true;
    public static int potionHpPercent = 50;
    public static int potionMpPercent = 30;
    public static boolean canRevive = true;
    public static boolean restockEnabled = true;
    public static int huntX = -1;
    public static int huntY = -1;
    // 0: the whole map
    public static int huntRadius;

    public int charId = -1;
    public int x;
    public int y;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int questId = -1;
    public int pkMode;
    public int actionState;
    public int duelTargetId = -1;
    public int revengeTargetId = -1;
    public int hlctCounter;
    public int reviveItems;
    public int effectId = -1;
    public Item[] items = new Item[0];
    public ObjectList skills = new ObjectList();
    public ObjectList buffs = new ObjectList();
    public GameWorld partner;
    public GameWorld target;
    public GameWorld moveTarget;
    public Route route = new Route();

    public static GameWorld getInstance() {
        return player;
    }

    // walks the player to x, y
    public static void moveTo(int x, int y) {
        // Position is set locally before the server hears of it.
        player.x = x;
        player.y = y;
        Client.getInstance().move(x, y);
    }

    public static Item findItem(int templateId) {
        Item[] bag = player.items;
        for (int i = 0; i < bag.length; i++) {
            // Empty bag slots are null and skipped. The first match wins.
            if (bag[i] != null && bag[i].template.id == templateId) {
                return bag[i];
            }
        }
        return null;
    }

    // potions of hp (16) and mp (17) in the bag
    public static int potionCount() {
        int count = 0;
        Item[] bag = player.items;
        for (int i = 0; i < bag.length; i++) {
            if (bag[i] != null && (bag[i].template.id == 16 || bag[i].template.id == 17)) {
                count++;
            }
        }
        return count;
    }

    // the index of the first non-player character of this template in the map, or -1
    public static int findIndex(int templateId) {
        // Index into MapManager.creatures, the index that Client.sendAction takes.
        ObjectList npcs = MapManager.creatures;
        for (int i = 0; i < npcs.size(); i++) {
            if (((Creature) npcs.elementAt(i)).templateId == templateId) {
                return i;
            }
        }
        return -1;
    }

    // plays the effect of a skill on this character
    public final void useSkill(int effect, int direction) {
        // Only the effect id is stored.
        this.effectId = effect;
    }

    // uses an item of this template from the bag
    public final void useItem(int templateId) {
        Item item = findItem(templateId);
        // No such item: nothing is sent.
        if (item != null) {
            Client.getInstance().useItem(item.index);
        }
    }
}
