/*
 * Turns each request into a Packet tagged with a byte id and hands it to ServerConnection.send.
 * send(id, values) writes the ints in the given order and sendByte writes a single byte; the other
 * requests write their own fields or nothing. An IOException while writing is swallowed and the
 * packet is still sent with whatever was written before it.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

// Builds each request as a packet and sends it to the server.
public final class Client {
    /**
     * Created eagerly; every caller shares this one instance.
     */
    private static Client instance = new Client();

    public static Client getInstance() {
        return instance;
    }

    private static Packet packet(int id) {
        // The id is narrowed to a byte; the ids used here run from 1 to 20.
        return new Packet((byte) id);
    }

    private static void send(Packet packet) {
        ServerConnection.getInstance().send(packet);
    }

    private static void send(int id, int[] values) {
        Packet packet = packet(id);
        try {
            for (int i = 0; i < values.length; i++) {
                packet.writer.writeInt(values[i]);
            }
        } catch (IOException e) {
        }
        send(packet);
    }

    public final void move(int x, int y) {
        send(1, new int[]{x, y});
    }

    public final void navigate(int map, int zone, int x, int y) {
        // Actions.selectMap passes -1 for the zone as well as for x and y.
        send(2, new int[]{map, zone, x, y});
    }

    public final void requestTrade(int charId) {
        send(3, new int[]{charId});
    }

    // locks the offer: the money and the items that are not null
    public final void submitOffer(int money, Item[] items) {
        Packet packet = packet(4);
        try {
            packet.writer.writeInt(money);
            // The count must precede the indices, hence two passes: items {a, null, b} give count
            // 2, then a.index and b.index.
            int count = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    count++;
                }
            }
            // writeByte keeps only the low 8 bits, so a count or an index above 255 wraps around.
            packet.writer.writeByte(count);
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    packet.writer.writeByte(items[i].index);
                }
            }
        } catch (IOException e) {
        }
        send(packet);
    }

    public final void confirmOffer() {
        send(packet(5));
    }

    public final void cancelOffer() {
        send(packet(6));
    }

    // a dead player goes back to town
    public final void closeDialog() {
        send(packet(7));
    }

    public final void reviveWithItem() {
        send(packet(8));
    }

    private static void sendByte(int id, int value) {
        Packet packet = packet(id);
        try {
            packet.writer.writeByte(value);
        } catch (IOException e) {
        }
        send(packet);
    }

    public final void useItem(int index) {
        sendByte(9, index);
    }

    public final void useBuffSkill() {
        send(packet(10));
    }

    public final void selectSkill(int skillId) {
        sendByte(11, skillId);
    }

    // mode 1: the monsters in targets; mode 2: the characters in results
    public final void attack(Vector targets, Vector results, int mode) {
        // Any mode other than 1 sends the results list.
        Vector victims = mode == 1 ? targets : results;
        Packet packet = packet(12);
        try {
            packet.writer.writeByte(mode);
            packet.writer.writeByte(victims.size());
            for (int i = 0; i < victims.size(); i++) {
                Object victim = victims.elementAt(i);
                // A MapData contributes its id; anything else is cast to GameWorld for charId, and
                // any other type throws ClassCastException, which this catch does not take.
                packet.writer.writeInt(victim instanceof MapData ? ((MapData) victim).id : ((GameWorld) victim).charId);
            }
        } catch (IOException e) {
        }
        send(packet);
    }

    public final void sendText(String text) {
        Packet packet = packet(13);
        try {
            // writeUTF prefixes the text with a 2-byte length in modified UTF-8.
            packet.writer.writeUTF(text);
        } catch (IOException e) {
        }
        send(packet);
    }

    // changes zone through the non-player character at npcIndex (-1: the one nearby)
    public final void sendAction(int zone, int npcIndex) {
        // Two ints go out as id 14; the three-int overload below sends id 16.
        send(14, new int[]{zone, npcIndex});
    }

    public final void beginAction(int actionId) {
        send(15, new int[]{actionId});
    }

    public final void sendAction(int actionId, int x, int y) {
        send(16, new int[]{actionId, x, y});
    }

    public final void requestAction(int questId, int a, int b) {
        send(17, new int[]{questId, a, b});
    }

    public final void refresh() {
        send(packet(18));
    }

    public final void restock() {
        send(packet(19));
    }

    public final void requestReward(int action) {
        send(20, new int[]{action});
    }
}
