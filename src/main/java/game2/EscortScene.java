/*
 * Runs one escort pass per update call while the game state type is 33, and otherwise calls goTo
 * for type 33. Each pass ends at once when the hero's hp is zero or less. While action 17 runs and
 * route points remain, the pass keeps the hero near its target, picks a skill, finds a player or
 * mob near that target and casts once the cooldown allows. It then starts action 17 or 16 when mp
 * or hp falls below the configured percentages. The shared BaseObject.selected and
 * BaseObject.targets lists are emptied and refilled before each cast request.
 */
package game2;

public final class EscortScene extends BaseObject {

    public EscortScene() {
        super.init();
        // The global subtype is copied once here, so later goTo calls return to this subtype even
        // if GameState.subtype changes afterwards.
        this.subtype = GameState.subtype;
    }

    /**
     * Does nothing for a null entity; otherwise walks to its coordinates, makes it the current
     * hero's focus and pauses 100 ms.
     */
    private static void moveTo(CameraHelper entity) {
        if (entity != null) {
            CameraHelper hero = CameraHelper.current();
            CameraHelper.walkTo(entity.x, entity.y);
            hero.focus = entity;
            Sleeper.sleep(100L);
        }
    }

    protected final void update() {
        if (CameraHelper.current().hp <= 0) {
            stop();
            return;
        }
        if (GameState.type == 33) {
            CameraHelper hero = CameraHelper.current();
            // Acts only while action 17 is active and the route index is before the last point:
            // with 5 points, indexes 0 to 3 pass and index 4 goes to the idle branch.
            if (hero.action == 17 && hero.route.index < hero.route.points.length - 1) {
                // Without a target, opens dialog 17 and waits 2 seconds before ending this pass.
                if (hero.target == null) {
                    Dialog.open(17, 0, 0);
                    Sleeper.sleep(2000L);
                    return;
                }

                // Beyond 200 distance units from its target, the hero walks back before a skill is
                // chosen.
                if (MathUtil.distance(hero.x, hero.y, hero.target.x, hero.target.y) > 200) {
                    moveTo(hero.target);
                }

                // --- kiểm tra buff ---
                CameraHelper player = CameraHelper.current();
                // Falls back to defaultSkill when auto attack is off or no buff skill qualifies.
                Skill selectedSkill = defaultSkill;

                if (CameraHelper.autoAttack) {
                    for (int i = 0; i < player.skills.size(); i++) {
                        Skill skill = (Skill) player.skills.elementAt(i);
                        // Only non-null kind 2 skills whose isReady() is false are considered as
                        // buff candidates.
                        if (skill == null || skill.isReady()) continue;
                        if (skill.catalog.kind != 2) continue;
                        // Skill 47 is chosen only below hpPercent of max hp: with maxHp 1000 and
                        // hpPercent 60, it is skipped while hp is 600 or more.
                        if (skill.catalog.id == 47 && player.hp >= player.maxHp * CameraHelper.hpPercent / 100) continue;

                        boolean hasBuff = false;
                        for (int j = 0; j < player.buffs.size(); j++) {
                            Buff buff = (Buff) player.buffs.elementAt(j);
                            // A buff counts as already active when its catalog entries field
                            // equals the skill's catalog ref.
                            if (buff != null && buff.catalog.entries == skill.catalog.ref) {
                                hasBuff = true;
                                break;
                            }
                        }
                        if (!hasBuff) {
                            selectedSkill = skill;
                            // The first candidate without a matching buff wins, after a 500 ms
                            // pause.
                            Sleeper.sleep(500L);
                            break;
                        }
                    }
                }

                // --- chọn target ---
                // cleared when no target is found, which skips the cast below
                boolean hasTarget = true;
                // A kind 2 skill cancels the dispatcher's current action instead of seeking a
                // target; hasTarget stays true, so the cast below still runs.
                if (selectedSkill.catalog.kind == 2) {
                    Dispatcher.get().cancel();
                } else {
                    CameraHelper target = null;
                    CameraHelper self = CameraHelper.current();

                    if (self.target != null) {
                        ObjectList players = Dialog.cameraList;
                        for (int i = 0; i < players.size(); i++) {
                            CameraHelper other = (CameraHelper) players.elementAt(i);
                            if (other == null || other.kind == 14 || other.kind == 5 || other.kind == 15) continue;
                            // A player is kept only if either side is 3, both sides are 1, or a
                            // non-negative allyId or guildId of self equals the other's groupId.
                            if ((other.side != 3)
                                    && self.side != 3
                                    && !(other.side == 1 && self.side == 1)
                                    && !(self.allyId >= 0 && self.allyId == other.groupId)
                                    && !(self.guildId >= 0 && self.guildId == other.groupId)) {
                                continue;
                            }
                            int dist = MathUtil.distance(other.x, other.y, self.target.x, self.target.y);
                            // The first kept player, in list order, within 200 units of the hero's
                            // target is taken.
                            if (dist < 200) {
                                target = other;
                                break;
                            }
                        }
                    }

                    if (target != null) {
                        // Walks only when the target is near the hero's target and outside the
                        // skill's rangeX or rangeY: with rangeX 100, an x gap of 150 triggers a
                        // move.
                        if (MathUtil.distance(target.x, target.y, player.target.x, player.target.y) < 200
                                && ((MathUtil.abs(player.x - target.x) > selectedSkill.rangeX)
                                || (MathUtil.abs(player.y - target.y) > selectedSkill.rangeY))) {
                            moveTo(target);
                        }
                        Dispatcher.get().select(selectedSkill.catalog.id);
                        // Players go into targets with mode 2, mobs below go into selected with
                        // mode 1; both lists are emptied first so no earlier entry is resent.
                        BaseObject.selected.removeAllElements();
                        BaseObject.targets.removeAllElements();
                        BaseObject.targets.addElement(target);
                        Dispatcher.get().start(BaseObject.selected, BaseObject.targets, 2);
                    } else {
                        Mob mob = null;
                        self = CameraHelper.current();
                        ObjectList mobs;
                        if (self.target != null) {
                            mobs = Dialog.mobList;
                            for (int i = 0; i < mobs.size(); i++) {
                                Mob mb = (Mob) mobs.elementAt(i);
                                // Mobs with hp at or below zero, or in state 0 or 1, are never
                                // picked.
                                if (mb == null
                                        || mb.hp <= 0
                                        || mb.state == 0
                                        || mb.state == 1) {
                                    continue;
                                }
                                int dist = MathUtil.distance(mb.x, mb.y, self.target.x, self.target.y);
                                if (dist < 200) {
                                    mob = mb;
                                    break;
                                }
                            }
                        }
                        if (mob != null) {
                            if (MathUtil.distance(mob.x, mob.y, player.target.x, player.target.y) < 200
                                    && (MathUtil.abs(player.x - mob.x) > selectedSkill.rangeX
                                    || MathUtil.abs(player.y - mob.y) > selectedSkill.rangeY)) {
                                moveTo(mob);
                            }
                            Dispatcher.get().select(selectedSkill.catalog.id);
                            BaseObject.selected.removeAllElements();
                            BaseObject.targets.removeAllElements();
                            BaseObject.selected.addElement(mob);
                            Dispatcher.get().start(BaseObject.selected, BaseObject.targets, 1);
                        } else {
                            // With no player or mob near the hero's target, the cast below is
                            // skipped.
                            hasTarget = false;
                        }
                    }
                }

                // Casts only after cooldown milliseconds have passed since lastUse. lastUse is
                // stamped even while Sleeper.paused blocks the cast, so the next attempt still
                // waits a full cooldown.
                if (hasTarget && System.currentTimeMillis() - selectedSkill.lastUse >= selectedSkill.cooldown) {
                    selectedSkill.lastUse = System.currentTimeMillis();
                    selectedSkill.ready = true;
                    if (!Sleeper.paused)
                        player.castSkill(Dialog.hotkeys[selectedSkill.catalog.id], 0);
                }

                // --- MP ---
                if (CameraHelper.current().mp < CameraHelper.current().maxMp * CameraHelper.mpPercent / 100) {
                    // Below mpPercent of max mp, action 17 is started.
                    CameraHelper.current().startAction(17);
                }

                // --- HP ---
                if (CameraHelper.current().hp < CameraHelper.current().maxHp * CameraHelper.hpPercent / 100) {
                    // Whole seconds, compared below against the buff's since and duration values.
                    int now = (int) (System.currentTimeMillis() / 1000L);

                    for (int i = 0; i < CameraHelper.current().buffs.size(); i++) {
                        Buff buff = (Buff) CameraHelper.current().buffs.elementAt(i);
                        if (buff.catalog.id == 21) {
                            // With buff 21 of duration 30 started 25 seconds ago, remain is 5 and
                            // the method returns without action 16; at 29 seconds remain is 1 and
                            // action 16 starts.
                            int remain = buff.duration - (now - buff.since);
                            if (remain >= 2) return;
                        }
                    }

                    CameraHelper.current().startAction(16);
                }

            } else {
                // Any other action, or reaching the last route point, only idles this pass.
                Sleeper.idle();
                return;
            }
            return;
        }
        goTo(33, this.subtype, -1, -1);
    }

    public final String toString() {
        return "Dẫn trẻ";
    }
}
