package unnamed;

// Dẫn trẻ: stays close to the escorted target and attacks players or monsters near it.
public final class EscortTask extends BaseTask {

    /**
     * The zone is captured once, here, so every later trip back to map 33 returns to the zone the
     * task started in.
     */
    public EscortTask() {
        super.init();
        zoneId = Actions.currentZoneId;
    }

    /**
     * A null target is ignored. Otherwise this walks to the object, records it as the move target,
     * and pauses 100 ms.
     */
    private static void moveToTarget(GameWorld target) {
        if (target == null) {
            return;
        }
        GameWorld self = GameWorld.getInstance();
        GameWorld.moveTo(target.x, target.y);
        self.moveTarget = target;
        GameConfig.sleep(100L);
    }

    @Override
    protected final void tick() {
        if (GameWorld.getInstance().hp <= 0) {
            BaseTask.stopTask();
            return;
        }
        if (Actions.currentMapId != 33) {
            navigate(33, zoneId, -1, -1);
            return;
        }

        GameWorld self = GameWorld.getInstance();
        // The task resets once the route index reaches the last point. With 5 points, index 4
        // already resets.
        if (self.questId != 17 || self.route.index >= self.route.points.length - 1) {
            GameConfig.reset();
            return;
        }

        // When there is no escorted target, this sends request 17 and waits 2 s, so the rest of
        // this tick is skipped.
        if (self.target == null) {
            MapManager.requestAction(17, 0, 0);
            GameConfig.sleep(2000L);
            return;
        }

        // The character follows only beyond 200 units. Closer than that it stays where it is and
        // fights.
        if (Geometry.distance(self.x, self.y, self.target.x, self.target.y) > 200) {
            moveToTarget(self.target);
        }

        GameWorld world = GameWorld.getInstance();
        Skill skill = BaseTask.pendingSkill;

        // Auto-attack can replace the shared pending skill with the first ready kind-2 skill whose
        // buff is not already active.
        if (GameWorld.autoAttack) {
            for (int i = 0; i < world.skills.size(); i++) {
                Skill candidate = (Skill) world.skills.elementAt(i);
                if (candidate == null || candidate.isCoolingDown()) {
                    continue;
                }
                if (candidate.skillInfo.kind != 2) {
                    continue;
                }
                int skillId = candidate.skillInfo.id;
                // skill 47 is only used while HP is low
                if (skillId == 47 && world.hp >= world.maxHp * GameWorld.potionHpPercent / 100) {
                    continue;
                }
                boolean hasBuff = false;
                for (int j = 0; j < world.buffs.size(); j++) {
                    Buff buff = (Buff) world.buffs.elementAt(j);
                    if (buff != null && buff.skillInfo.templateId == candidate.skillInfo.buffId) {
                        hasBuff = true;
                        break;
                    }
                }
                if (hasBuff) {
                    continue;
                }
                skill = candidate;
                GameConfig.sleep(500L);
                break;
            }
        }

        cast:
        {
            if (skill.skillInfo.kind == 2) {
                Client.getInstance().useBuffSkill();
            } else {
                GameWorld match = null;
                if (world.target != null) {
                    ObjectList players = MapManager.worldObjects;
                    for (int i = 0; i < players.size(); i++) {
                        GameWorld player = (GameWorld) players.elementAt(i);
                        if (player == null) continue;
                        // Players in action state 14, 5 or 15 are never picked.
                        if (player.actionState == 14 || player.actionState == 5 || player.actionState == 15) continue;
                        // A player qualifies if either side is in pk mode 3, both are in mode 1,
                        // or they are the duel or revenge target. Negative ids mean no such
                        // target.
                        boolean samePK = player.pkMode == 3 || world.pkMode == 3;
                        boolean samePKZone = player.pkMode == 1 && world.pkMode == 1;
                        boolean isDuelTarget = world.duelTargetId >= 0 && world.duelTargetId == player.charId;
                        boolean isRevengeTarget = world.revengeTargetId >= 0 && world.revengeTargetId == player.charId;
                        if (!(samePK || samePKZone || isDuelTarget || isRevengeTarget)) continue;
                        // Distance is measured to the escorted target, not to self, and the first
                        // qualifying player wins.
                        if (Geometry.distance(player.x, player.y, world.target.x, world.target.y) < 200) {
                            match = player;
                            break;
                        }
                    }
                }

                if (match != null) {
                    // The move happens only when the victim is outside the skill's range box on
                    // either axis.
                    if (Geometry.distance(match.x, match.y, world.target.x, world.target.y) < 200
                            && (Geometry.abs(world.x - match.x) > skill.rangeX
                            || Geometry.abs(world.y - match.y) > skill.rangeY)) {
                        moveToTarget(match);
                    }
                    Client.getInstance().selectSkill(skill.skillInfo.id);
                    // Both lists are cleared before each attack so no earlier victim carries over.
                    // Players go in pendingResults with mode 2; monsters go in pendingTargets with
                    // mode 1.
                    BaseTask.pendingTargets.removeAllElements();
                    BaseTask.pendingResults.removeAllElements();
                    BaseTask.pendingResults.addElement(match);
                    Client.getInstance().attack(BaseTask.pendingTargets, BaseTask.pendingResults, 2);
                } else {
                    MapData mob = null;
                    if (world.target != null) {
                        ObjectList mobs = MapManager.monsters;
                        for (int i = 0; i < mobs.size(); i++) {
                            MapData entry = (MapData) mobs.elementAt(i);
                            if (entry == null) continue;
                            // Entries with count zero or less, and types 0 and 1, are skipped.
                            if (entry.count <= 0) continue;
                            if (entry.type == 0 || entry.type == 1) continue;
                            if (Geometry.distance(entry.x, entry.y, world.target.x, world.target.y) < 200) {
                                mob = entry;
                                break;
                            }
                        }
                    }
                    if (mob == null) {
                        // With no victim near the target, the cooldown step is skipped but the
                        // potion checks below still run.
                        break cast;
                    }
                    if (Geometry.distance(mob.x, mob.y, world.target.x, world.target.y) < 200
                            && (Geometry.abs(world.x - mob.x) > skill.rangeX
                            || Geometry.abs(world.y - mob.y) > skill.rangeY)) {
                        moveToTarget(mob);
                    }
                    Client.getInstance().selectSkill(skill.skillInfo.id);
                    BaseTask.pendingTargets.removeAllElements();
                    BaseTask.pendingResults.removeAllElements();
                    BaseTask.pendingTargets.addElement(mob);
                    Client.getInstance().attack(BaseTask.pendingTargets, BaseTask.pendingResults, 1);
                }
            }

            // The buff branch also reaches this gate. lastCastTime is set before the cast, so the
            // next cast waits a full cooldown.
            if (System.currentTimeMillis() - skill.lastCastTime >= skill.cooldown) {
                skill.lastCastTime = System.currentTimeMillis();
                skill.pending = true;
                if (!GameConfig.skipSkills) {
                    world.useSkill(MapManager.mapIndex[skill.skillInfo.id], 0);
                }
            }
        }

        // With maxMp 500 and potionMpPercent 20, item 17 is used while MP is below 100.
        if (GameWorld.getInstance().mp < GameWorld.getInstance().maxMp * GameWorld.potionMpPercent / 100) {
            GameWorld.getInstance().useItem(17);
        }

        if (GameWorld.getInstance().hp < GameWorld.getInstance().maxHp * GameWorld.potionHpPercent / 100) {
            // This is in seconds, because buff start times and durations are compared in seconds.
            int now = (int) (System.currentTimeMillis() / 1000L);
            boolean hasShield = false;
            for (int i = 0; i < GameWorld.getInstance().buffs.size(); i++) {
                Buff buff = (Buff) GameWorld.getInstance().buffs.elementAt(i);
                if (buff.skillInfo.id == 21) {
                    // Buff 21 counts only with at least 2 s left. With duration 30 started 29 s
                    // ago, 1 s remains, so item 16 is used.
                    int remaining = buff.duration - (now - buff.startTime);
                    if (remaining >= 2) {
                        hasShield = true;
                        break;
                    }
                }
            }
            if (!hasShield) {
                GameWorld.getInstance().useItem(16);
            }
        }
    }

    public final String toString() {
        return "Dẫn trẻ";
    }
}
