/*
 * Holds the world state that Session rebuilds from each world message and draws it as a top-down
 * map centred on the player. render fills the background, then draws a 6-pixel square for each
 * creature (grey), each monster with count above zero (red) and each other character (blue), then
 * the player (yellow) at the screen centre. After that it draws the base screen's buttons, the
 * current task text and the last message. Both buttons report to onButton on this screen, and
 * showMessage records the text and its time so render shows it for 4000 ms.
 */
package unnamed;

import angelchip.nhquyet.main.AppState;
import angelchip.nhquyet.main.GameCanvas;
import angelchip.nhquyet.main.GameMidlet;

import javax.microedition.lcdui.Display;

// The world screen: what the server says is around the player, the trade window and the messages.
public final class MapManager extends GameScreen implements ButtonListener {
    /**
     * Set by Session from each world message; when it goes from true to false, Session clears the
     * trade panel's offer first.
     */
    public static boolean tradeOpen;
    public static Item[] offerItems;
    /**
     * Session assigns a new list to this field and the three below on each world message, and
     * render and findCreature read whichever list is current at the time.
     */
    public static ObjectList worldObjects = new ObjectList();
    public static ObjectList monsters = new ObjectList();
    /**
     * Session assigns the same list object here and to monsters, so the two fields refer to one
     * list.
     */
    public static ObjectList mapDataList = new ObjectList();
    public static ObjectList creatures = new ObjectList();
    // the effect of each skill id
    public static int[] mapIndex = new int[128];
    public static int preparedAction;
    public static String lastMessage = "";
    /**
     * Time in ms of the last showMessage call; render shows lastMessage while less than 4000 ms
     * have passed since then.
     */
    private static long messageTime;
    private static TradePanel tradePanel = new TradePanel();
    public boolean isBusy;

    public MapManager() {
        skillButton = new Button("Menu", GameCanvas.getLabelImage(), 1, this);
        moveButton = new Button("Dừng", GameCanvas.getLabelImage(), 2, this);
    }

    public static TradePanel getTradePanel() {
        return tradePanel;
    }

    public static void showMessage(String message) {
        lastMessage = message;
        messageTime = System.currentTimeMillis();
        System.out.println(message);
    }

    /**
     * Scans the current creatures list in order and returns the first one with a matching
     * templateId, or null when none matches, so callers must check for null.
     */
    public static Creature findCreature(int templateId) {
        ObjectList npcs = creatures;
        for (int i = 0; i < npcs.size(); i++) {
            Creature creature = (Creature) npcs.elementAt(i);
            if (creature.templateId == templateId) {
                return creature;
            }
        }
        return null;
    }

    public static void prepare(int actionId) {
        preparedAction = actionId;
    }

    public static void requestAction(int questId, int a, int b) {
        Client.getInstance().requestAction(questId, a, b);
    }

    /**
     * After the base activation, this screen becomes AppState's current state.
     */
    public void activate() {
        super.activate();
        AppState.currentState = this;
    }

    // shows the world screen again
    public final void close() {
        // Re-activates this screen, then puts the main canvas back on the display.
        activate();
        Display.getDisplay(GameMidlet.midlet).setCurrent(MainMenu.canvas);
    }

    /**
     * Id 1 opens the main menu; any other id resets GameConfig and shows the stop message.
     */
    public final void onButton(int actionId) {
        if (actionId == 1) {
            MainMenu.menu.show();
        } else {
            GameConfig.reset();
            showMessage("Đã dừng auto");
        }
    }

    public void render(ScreenGraphics g) {
        g.setColor(0x103010);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        GameWorld self = GameWorld.getInstance();
        // These are the world coordinates of the screen's top-left corner, so the player lands at
        // the centre. Example: width 240 and player x 500 give left 380, and a creature at x 510
        // is drawn from 510 - 380 - 3 = 127, ten pixels right of the centre square at 117.
        int left = self.x - (GameCanvas.width >> 1);
        int top = self.y - (GameCanvas.height >> 1);
        g.setColor(0xC0C0C0);
        for (int i = 0; i < creatures.size(); i++) {
            Creature npc = (Creature) creatures.elementAt(i);
            g.fillRect(npc.x - left - 3, npc.y - top - 3, 6, 6);
        }
        g.setColor(0xE04040);
        for (int i = 0; i < monsters.size(); i++) {
            MapData mob = (MapData) monsters.elementAt(i);
            // Monsters with count zero or below are not drawn. Session fills count from the
            // monster's hp in the message.
            if (mob.count > 0) {
                g.fillRect(mob.x - left - 3, mob.y - top - 3, 6, 6);
            }
        }
        g.setColor(0x4080FF);
        for (int i = 0; i < worldObjects.size(); i++) {
            GameWorld other = (GameWorld) worldObjects.elementAt(i);
            g.fillRect(other.x - left - 3, other.y - top - 3, 6, 6);
        }
        g.setColor(0xFFFF00);
        g.fillRect((GameCanvas.width >> 1) - 3, (GameCanvas.height >> 1) - 3, 6, 6);
        // The buttons are drawn after the map so they sit on top of the squares.
        super.render(g);
        g.setColor(0xFFFFFF);
        if (GameConfig.task != null) {
            StringDecoder.textRenderer.draw(g, GameConfig.task.toString(), 2, 2, 0, StringDecoder.font);
        }
        // The message is drawn centred and only within 4 seconds of its showMessage call.
        if (System.currentTimeMillis() - messageTime < 4000L) {
            StringDecoder.textRenderer.draw(g, lastMessage, GameCanvas.width >> 1, GameCanvas.height >> 1, 1, StringDecoder.font);
        }
    }
}
