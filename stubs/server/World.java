// The plain stand-in for the game's server (the real one can't be had), used to run and test the client
// on this machine. World holds the one simulated world (it outlives the client's reconnects), applies the
// requests and the timed rules, builds every WORLD snapshot from its state, and keeps the logs for tests.
// Tests that change several fields at once should do it inside synchronized (world) { ... }.
package server;

import java.io.*;
import java.util.*;

public class World {
    public static final int MOVE = 1, TRAVEL = 2, TRADE_REQUEST = 3, TRADE_OFFER = 4, TRADE_CONFIRM = 5,
            TRADE_CANCEL = 6, REVIVE_TOWN = 7, REVIVE_ITEM = 8, USE_ITEM = 9, USE_BUFF = 10, SELECT_SKILL = 11,
            ATTACK = 12, TEXT = 13, ZONE = 14, ACTION_BEGIN = 15, ACTION = 16, QUEST = 17, REFRESH = 18,
            RESTOCK = 19, REWARD = 20;
    public static final int PARTNER_ID = 2, HOSTILE_ID = 3, BOSS_ID = 999;
    public static final int[][] MAPS = {{1, 1}, {2, 10}, {33, 20}, {70, 30}, {99, 40}};
    /** Skills: {id, kind, buffId, rangeX, rangeY, cooldownMs}. */
    public static final int[][] SKILLS = {{1, 0, 0, 100, 100, 500}, {21, 2, 21, 0, 0, 1000}, {47, 2, 47, 0, 0, 1000}};

    public static class Item {
        public final int tpl; public final String name; public final long timeLeft; public boolean reserved;
        public Item(int tpl, String name, long timeLeft) { this.tpl = tpl; this.name = name; this.timeLeft = timeLeft; }
        public String toString() { return name + "(" + tpl + ")"; }
    }

    /** One decoded client request; body is never null (a null body is logged as byte[0] with nullBody true). */
    public static class Request {
        public final int cmd; public final byte[] body; public final boolean nullBody;
        public Request(int cmd, byte[] body, boolean nullBody) { this.cmd = cmd; this.body = body; this.nullBody = nullBody; }
        public String toString() { return "cmd " + cmd + " body " + Arrays.toString(body) + (nullBody ? " (null)" : ""); }
    }

    public static class Mob {
        public final int id, x, y, maxHp; public final boolean boss; public int hp; long deadAt;
        Mob(int id, int x, int y, int maxHp, boolean boss) { this.id = id; this.x = x; this.y = y; this.maxHp = maxHp; this.hp = maxHp; this.boss = boss; }
    }

    // ---- logs for tests ----
    public final Vector<Request> requests = new Vector<Request>();
    public final Hashtable<Integer, Integer> actionCounts = new Hashtable<Integer, Integer>();
    public final Vector<String> texts = new Vector<String>();
    public final Vector<Integer> usedItems = new Vector<Integer>();
    /** MESSAGE texts waiting to be sent to the client. */
    final Vector<String> outbox = new Vector<String>();

    // ---- player ----
    public int charId = 1, map = 1, zone = 0, x = 100, y = 100, hp = 1000, maxHp = 1000, mp = 500, maxMp = 500;
    public int questId = 17, pkMode = 0, hlctCounter = 0, reviveItems = 2, selectedSkill = -1;
    public final Item[] bag = new Item[20];
    /** Active buffs: {skillId, templateId, durationSec, startTimeSec}. */
    public final Vector<int[]> buffs = new Vector<int[]>();

    // ---- other characters, monsters ----
    public int partnerHp = 1000, hostileHp = 200;
    public final Mob[] mobs = new Mob[4];
    public volatile int bossZone = 21;

    // ---- escort (QUEST 17 on map 33) ----
    public boolean child; // escort running: child and hostile character 3 are listed
    public int childX, childY, childStartX, routeIndex, routeLength = 6;
    long nextEscortStep;

    // ---- trade ----
    public volatile boolean partnerGives;
    public boolean tradeOpen; public int partnerStatus;
    public final Vector<Integer> offer = new Vector<Integer>(); // bag indices the player locked
    public int offerMoney;
    public final Vector<Item> partnerGifts = new Vector<Item>(); // what the partner gives in give mode
    public final Vector<Item> partnerHeld = new Vector<Item>();  // what the partner received
    long openAt, lockAt, acceptAt, doneAt, lastTradeEnd;

    public World() {
        for (int i = 0; i < 3; i++) bag[i] = new Item(16, "Binh HP", 0);
        for (int i = 3; i < 6; i++) bag[i] = new Item(17, "Binh MP", 0);
        bag[6] = new Item(257, "Hlct", 0);
        bag[7] = new Item(280, "Tbld", 0);
        for (int i = 8; i < 11; i++) bag[i] = new Item(500, "Ngoc", 0);
        bag[11] = new Item(500, "Ngoc", 3600);
        bag[12] = new Item(501, "Da", 0);
        partnerGifts.add(new Item(600, "Qua", 0));
        partnerGifts.add(new Item(600, "Qua", 0));
        resetMobs();
    }

    void resetMobs() {
        for (int k = 0; k < 3; k++) mobs[k] = new Mob(100 + k, 200 + 50 * k, 100, 100, false);
        mobs[3] = new Mob(BOSS_ID, 400, 100, 5000, true);
    }

    boolean visible(Mob m) { return map != 1 && (!m.boss || zone == bossZone); }

    public synchronized int actionCount(int actionId) {
        Integer n = actionCounts.get(actionId);
        return n == null ? 0 : n;
    }

    synchronized void log(int cmd, byte[] body, boolean nullBody) { requests.add(new Request(cmd, body, nullBody)); }

    synchronized List<String> takeMessages() {
        List<String> l = new ArrayList<String>(outbox);
        outbox.clear();
        return l;
    }

    /** Applies one request (already logged). A malformed body throws IOException; the request is then ignored. */
    public synchronized void handle(int cmd, byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        long now = System.currentTimeMillis();
        switch (cmd) {
            case MOVE: x = in.readInt(); y = in.readInt(); break;
            case TRAVEL: {
                int m = in.readInt(), z = in.readInt(), tx = in.readInt(), ty = in.readInt();
                goTo(m >= 0 ? m : map, z >= 0 ? z : 0, tx >= 0 ? tx : 100, ty >= 0 ? ty : 100);
                break;
            }
            case TRADE_REQUEST:
                if (in.readInt() == PARTNER_ID && !partnerGives && !tradeOpen && openAt == 0) openAt = now + 500;
                break;
            case TRADE_OFFER: {
                int money = in.readInt(), n = in.readUnsignedByte();
                Vector<Integer> idx = new Vector<Integer>();
                for (int i = 0; i < n; i++) idx.add((int) in.readByte());
                if (tradeOpen) {
                    offerMoney = money;
                    offer.clear();
                    offer.addAll(idx);
                    lockAt = now + 1000;
                    acceptAt = now + 2500;
                }
                break;
            }
            case TRADE_CONFIRM: if (tradeOpen && doneAt == 0) doneAt = now + 300; break;
            case TRADE_CANCEL: endTrade(now); break;
            case REVIVE_TOWN: goTo(1, 0, 100, 100); hp = maxHp; break;
            case REVIVE_ITEM:
                if (reviveItems > 0) { reviveItems--; hp = maxHp; } else outbox.add("No revive item");
                break;
            case USE_ITEM: {
                int i = in.readByte();
                usedItems.add(i);
                Item it = i >= 0 && i < bag.length ? bag[i] : null;
                if (it == null) break;
                bag[i] = null;
                if (it.tpl == 16) hp = maxHp;
                else if (it.tpl == 17) mp = maxMp;
                else if (it.tpl == 257) hlctCounter = 0;
                break;
            }
            case USE_BUFF:
                for (int[] s : SKILLS) if (s[1] == 2 && findBuff(s[0]) == null) buffs.add(new int[]{s[0], s[2], 30, (int) (now / 1000)});
                break;
            case SELECT_SKILL: selectedSkill = in.readByte(); break;
            case ATTACK: {
                int mode = in.readByte(), n = in.readUnsignedByte();
                for (int i = 0; i < n; i++) {
                    int id = in.readInt();
                    if (mode == 1) {
                        for (Mob m : mobs) if (m.id == id && visible(m) && m.hp > 0) {
                            m.hp = Math.max(0, m.hp - 50);
                            if (m.hp == 0) m.deadAt = now;
                        }
                    } else if (mode == 2) {
                        if (id == PARTNER_ID) partnerHp -= 50;
                        else if (id == HOSTILE_ID && child) hostileHp -= 50;
                    }
                }
                break;
            }
            case TEXT: texts.add(in.readUTF()); break;
            case ZONE: zone = in.readInt(); in.readInt(); break;
            case ACTION_BEGIN: in.readInt(); break;
            case ACTION: {
                int id = in.readInt(); in.readInt(); in.readInt();
                actionCounts.put(id, actionCount(id) + 1);
                break;
            }
            case QUEST: {
                int q = in.readInt(); in.readInt(); in.readInt();
                if (q == 17 && map == 33) startEscort(now);
                break;
            }
            case REFRESH: case -31: break; // -31: plain-length frame, logged only
            case RESTOCK: {
                int added = 0;
                for (int i = 0; i < bag.length && added < 6; i++)
                    if (bag[i] == null) bag[i] = added++ < 3 ? new Item(16, "Binh HP", 0) : new Item(17, "Binh MP", 0);
                break;
            }
            case REWARD: in.readInt(); break;
            default: outbox.add("Unknown request " + cmd);
        }
    }

    void goTo(int m, int z, int tx, int ty) {
        if (m != map) { resetMobs(); if (m != 33) child = false; }
        map = m; zone = z; x = tx; y = ty;
    }

    int[] findBuff(int skillId) {
        for (int[] b : buffs) if (b[0] == skillId) return b;
        return null;
    }

    void startEscort(long now) {
        questId = 17;
        child = true;
        childStartX = childX = x + 50;
        childY = y;
        routeIndex = 0;
        hostileHp = 200;
        nextEscortStep = now + 500;
    }

    public void endTrade(long now) {
        tradeOpen = false; partnerStatus = 0;
        offer.clear(); offerMoney = 0;
        openAt = lockAt = acceptAt = doneAt = 0;
        lastTradeEnd = now;
    }

    void completeTrade(long now) {
        for (int i : offer) if (i >= 0 && i < bag.length && bag[i] != null) { partnerHeld.add(bag[i]); bag[i] = null; }
        if (partnerGives)
            for (int i = 0; i < bag.length && !partnerGifts.isEmpty(); i++) if (bag[i] == null) bag[i] = partnerGifts.remove(0);
        endTrade(now);
        outbox.add("Trade done");
    }

    /** The timed rules; called every 50 ms by the server's tick thread. */
    public synchronized void tick(long now) {
        if (openAt > 0 && now >= openAt) { openAt = 0; tradeOpen = true; partnerStatus = 0; }
        if (partnerGives && !tradeOpen && openAt == 0 && !partnerGifts.isEmpty() && now - lastTradeEnd >= 3000) {
            tradeOpen = true; partnerStatus = 0;
        }
        if (lockAt > 0 && now >= lockAt) { lockAt = 0; if (tradeOpen) partnerStatus = 1; }
        if (acceptAt > 0 && now >= acceptAt) { acceptAt = 0; if (tradeOpen) partnerStatus = 2; }
        if (doneAt > 0 && now >= doneAt) completeTrade(now);

        if (child && routeIndex < routeLength - 1 && now >= nextEscortStep) {
            nextEscortStep = now + 500;
            long dx = x - childX, dy = y - childY;
            if (dx * dx + dy * dy <= 200 * 200) { routeIndex++; childX = childStartX + 40 * routeIndex; }
        }
        for (Mob m : mobs) if (m.hp <= 0 && now - m.deadAt >= 3000) m.hp = m.maxHp;
        for (Iterator<int[]> it = buffs.iterator(); it.hasNext(); ) {
            int[] b = it.next();
            if (now / 1000 >= b[3] + b[2]) it.remove();
        }
    }

    /** The WORLD snapshot body (cmd 1), built from the current state. */
    public synchronized byte[] snapshot() {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        try {
            for (int v : new int[]{charId, map, zone, x, y, hp, maxHp, mp, maxMp, questId}) o.writeInt(v);
            o.writeByte(pkMode); o.writeInt(hlctCounter); o.writeInt(reviveItems);
            int n = 0;
            for (Item it : bag) if (it != null) n++;
            o.writeByte(n);
            for (int i = 0; i < bag.length; i++) {
                Item it = bag[i];
                if (it == null) continue;
                o.writeByte(i); o.writeShort(it.tpl); o.writeUTF(it.name); o.writeLong(it.timeLeft);
                o.writeBoolean(it.reserved || (tradeOpen && offer.contains(i)));
            }
            o.writeByte(SKILLS.length);
            for (int[] s : SKILLS) {
                o.writeByte(s[0]); o.writeByte(s[1]); o.writeByte(s[2]); o.writeShort(s[3]); o.writeShort(s[4]); o.writeInt(s[5]);
            }
            o.writeByte(buffs.size());
            for (int[] b : buffs) { o.writeByte(b[0]); o.writeByte(b[1]); o.writeInt(b[2]); o.writeInt(b[3]); }
            o.writeInt(PARTNER_ID);
            o.writeByte(child ? 2 : 1);
            o.writeInt(PARTNER_ID); o.writeInt(x + 10); o.writeInt(y); o.writeByte(0); o.writeByte(0);
            if (child) {
                o.writeInt(HOSTILE_ID); o.writeInt(childX + 30); o.writeInt(childY); o.writeByte(3); o.writeByte(hostileHp <= 0 ? 14 : 0);
            }
            n = 0;
            for (Mob m : mobs) if (visible(m)) n++;
            o.writeByte(n);
            for (Mob m : mobs) if (visible(m)) {
                o.writeInt(m.id); o.writeInt(m.x); o.writeInt(m.y); o.writeInt(m.hp); o.writeByte(2); o.writeBoolean(m.boss); o.writeByte(1);
            }
            boolean special = map == 99 || map == 103 || (map >= 134 && map <= 137);
            o.writeByte(1);
            o.writeShort(special ? 37 : 13); o.writeInt(150); o.writeInt(100); o.writeByte(0);
            o.writeByte(routeIndex); o.writeByte(questId == 17 ? routeLength : 0);
            o.writeBoolean(child);
            if (child) { o.writeInt(childX); o.writeInt(childY); }
            o.writeBoolean(tradeOpen); o.writeByte(partnerStatus);
            o.writeByte(MAPS.length);
            for (int[] m : MAPS) { o.writeShort(m[0]); o.writeShort(m[1]); }
        } catch (IOException e) {
            throw new RuntimeException(e); // cannot happen on a ByteArrayOutputStream
        }
        return bo.toByteArray();
    }
}
