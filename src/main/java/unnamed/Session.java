/*
 * Turns server messages into client state. onMessage reads message 1 as a full world snapshot
 * through readWorld and then signals Actions.stateReceived. It shows message 2 as text on the map
 * screen, ignores other ids, and only prints read errors. readWorld reads fields in a fixed order
 * that has to match the server's writer, and it puts newly built lists and objects on the player,
 * MapManager and Actions. Only two things carry over from the old state: skill cast times and the
 * escort target object. Item templates are cached by id across messages.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

// The handler of the connection: applies each message from the server to the world.
public final class Session {
    /**
     * Caches item templates by id. The first name seen for an id is kept, and later names for that
     * id are ignored.
     */
    private final Hashtable templates = new Hashtable();

    public final void onConnected() {
        MapManager.showMessage("Đã kết nối");
    }

    public final void onConnectFailed() {
        // Flushes the connection only when no flush is already pending.
        if (!ServerConnection.flushPending) {
            ServerConnection.getInstance().flush();
        }
    }

    public final void onMessage(Packet packet) {
        try {
            if (packet.id == 1) {
                readWorld(packet.openStream());
                // stateReceived runs only after the whole snapshot has been stored.
                Actions.stateReceived();
            } else if (packet.id == 2) {
                MapManager.showMessage(packet.openStream().readUTF());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void readWorld(DataInputStream in) throws IOException {
        GameWorld self = GameWorld.getInstance();
        self.charId = in.readInt();
        Actions.currentMapId = in.readInt();
        Actions.currentZoneId = in.readInt();
        self.x = in.readInt();
        self.y = in.readInt();
        self.hp = in.readInt();
        self.maxHp = in.readInt();
        self.mp = in.readInt();
        self.maxMp = in.readInt();
        self.questId = in.readInt();
        self.pkMode = in.readByte();
        self.hlctCounter = in.readInt();
        self.reviveItems = in.readInt();
        // A count byte comes first. Each item then gives its bag slot index, template id and name,
        // time left and reserved flag.
        Item[] items = new Item[in.readByte()];
        for (int i = 0; i < items.length; i++) {
            Item item = new Item();
            item.index = in.readByte();
            item.template = template(in.readShort(), in.readUTF());
            item.timeLeft = in.readLong();
            item.reserved = in.readBoolean();
            items[i] = item;
        }
        // Items go into a 20-slot bag at their own index and the other slots stay null; an index
        // outside 0 to 19 throws. Example: indexes 0 and 6 fill bag[0] and bag[6] only.
        Item[] bag = new Item[20];
        for (int i = 0; i < items.length; i++) {
            bag[items[i].index] = items[i];
        }
        self.items = bag;
        ObjectList skills = new ObjectList();
        for (int n = in.readByte(); n > 0; n--) {
            Skill skill = new Skill();
            skill.skillInfo = new SkillData();
            skill.skillInfo.id = in.readByte();
            skill.skillInfo.kind = in.readByte();
            skill.skillInfo.buffId = in.readByte();
            skill.rangeX = in.readShort();
            skill.rangeY = in.readShort();
            skill.cooldown = in.readInt();
            // A skill already known keeps its lastCastTime, so a refresh does not restart its
            // cooldown.
            Skill known = findSkill(self.skills, skill.skillInfo.id);
            if (known != null) {
                skill.lastCastTime = known.lastCastTime;
            }
            skills.addElement(skill);
            // pendingSkill becomes the first skill whose kind is not 2 when none is set, or is
            // replaced by the new object with the same id. Example: skills 3 (kind 2), 5 and 7
            // with none set give 5; with 7 pending, the new 7 replaces it.
            if (skill.skillInfo.kind != 2 && (BaseTask.pendingSkill == null || BaseTask.pendingSkill.skillInfo.id == skill.skillInfo.id)) {
                BaseTask.pendingSkill = skill;
            }
        }
        self.skills = skills;
        ObjectList buffs = new ObjectList();
        for (int n = in.readByte(); n > 0; n--) {
            Buff buff = new Buff();
            buff.skillInfo = new SkillData();
            buff.skillInfo.id = in.readByte();
            buff.skillInfo.templateId = in.readByte();
            buff.duration = in.readInt();
            buff.startTime = in.readInt();
            buffs.addElement(buff);
        }
        self.buffs = buffs;
        // The partner id is read before the character list, and partner stays null if no listed
        // character has that id.
        int partnerId = in.readInt();
        GameWorld partner = null;
        ObjectList chars = new ObjectList();
        for (int n = in.readByte(); n > 0; n--) {
            GameWorld other = new GameWorld();
            other.charId = in.readInt();
            other.x = in.readInt();
            other.y = in.readInt();
            other.pkMode = in.readByte();
            other.actionState = in.readByte();
            chars.addElement(other);
            if (other.charId == partnerId) {
                partner = other;
            }
        }
        MapManager.worldObjects = chars;
        self.partner = partner;
        ObjectList mobs = new ObjectList();
        for (int n = in.readByte(); n > 0; n--) {
            MapData mob = new MapData();
            mob.id = in.readInt();
            mob.x = in.readInt();
            mob.y = in.readInt();
            mob.count = in.readInt();
            // For a monster, count and hp both take the one hp value read from the message.
            mob.hp = mob.count;
            mob.type = in.readByte();
            mob.isActive = in.readBoolean();
            mob.mode = in.readByte();
            mobs.addElement(mob);
        }
        MapManager.monsters = mobs;
        MapManager.mapDataList = mobs;
        ObjectList npcs = new ObjectList();
        for (int n = in.readByte(); n > 0; n--) {
            Creature npc = new Creature();
            npc.templateId = in.readShort();
            npc.x = in.readInt();
            npc.y = in.readInt();
            npc.state = in.readByte();
            npcs.addElement(npc);
        }
        MapManager.creatures = npcs;
        Route route = new Route();
        route.index = in.readByte();
        // Only the route length is read, and its points stay zero.
        route.points = new int[in.readByte()];
        self.route = route;
        GameWorld child = null;
        if (in.readBoolean()) {
            // An existing target object is reused and moved, so references to it stay valid. A
            // false flag sets the target to null.
            child = self.target != null ? self.target : new GameWorld();
            child.x = in.readInt();
            child.y = in.readInt();
        }
        self.target = child;
        boolean tradeOpen = in.readBoolean();
        MapManager.getTradePanel().partnerStatus = in.readByte();
        // The offer is cleared only when trade goes from open to closed.
        if (MapManager.tradeOpen && !tradeOpen) {
            MapManager.getTradePanel().clearOffer();
        }
        MapManager.tradeOpen = tradeOpen;
        ObjectList maps = new ObjectList();
        for (int n = in.readByte(); n > 0; n--) {
            MapData map = new MapData();
            map.id = in.readShort();
            map.count = in.readShort();
            maps.addElement(map);
        }
        // MAPS_INFO gets an array copy of the list while Actions.maps keeps the list, and both
        // hold the same MapData objects.
        MapData[] table = new MapData[maps.size()];
        maps.copyInto(table);
        Actions.maps = maps;
        MapData.MAPS_INFO = table;
    }

    /**
     * Returns the first skill with that id, or null.
     */
    private static Skill findSkill(ObjectList skills, int id) {
        for (int i = 0; i < skills.size(); i++) {
            Skill skill = (Skill) skills.elementAt(i);
            if (skill.skillInfo.id == id) {
                return skill;
            }
        }
        return null;
    }

    /**
     * Builds a template only on the first sight of an id, with fixed default fields apart from the
     * name and id.
     */
    private ItemTemplate template(int id, String name) {
        ItemTemplate template = (ItemTemplate) templates.get(new Integer(id));
        if (template == null) {
            template = new ItemTemplate((byte) 0, name, "", new String[0], new short[0], (short) 1);
            template.id = id;
            templates.put(new Integer(id), template);
        }
        return template;
    }
}
