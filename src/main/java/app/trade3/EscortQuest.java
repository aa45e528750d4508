/*
 * Runs one tick of an automated escort task. Off map 33 it travels back to the starting zone. On
 * map 33 it ends the task once task 17 is not held or its last step is reached, and otherwise
 * keeps the player within 200 units of the escorted character. It picks a skill (an inactive type
 * 2 buff, else the default) and either casts it on self or attacks the first hostile character,
 * failing that the first living mob, near the escorted character. It then tops up MP and HP with
 * potions against the configured percentage thresholds, working through shared static state in
 * GameState, PlayerData, ObjectManager and BaseObject.
 */
package app.trade3;

public final class EscortQuest extends BaseObject {
    public EscortQuest() {
        super.onInit();
        // The zone at construction time is kept here and later passed to moveToArea, so the player
        // returns to the zone where the quest began.
        this.subState = PlayerData.zoneId;
    }

    /**
     * A null target is ignored; otherwise the player walks to the target's coordinates, follows
     * it, and waits 100 ms before the caller continues.
     */
    private static void moveToTarget(GameState target) {
        if(target != null) {
            GameState player = GameState.getPlayer();
            GameState.moveTo(target.x, target.y);
            player.followTarget = target;
            GameThread.pause(100L);
        }
    }

    protected final void update() {
        // Death is handled before anything else, so no movement, attack or potion use happens at
        // zero or negative HP.
        if(GameState.getPlayer().hp <= 0) {
            BaseObject.handleDeath();
        } else {
            if(PlayerData.mapId == 33) {
                GameState player;
                // The player is fetched inside the condition; with 5 steps, stepIndex 4 already
                // counts as finished.
                if((player = GameState.getPlayer()).taskId != 17 || player.task.stepIndex >= player.task.steps.length - 1) {
                    GameThread.finishTask();
                    return;
                }

                if(player.escortChar == null) {
                    // With no escorted character yet, the task action requests one and the tick
                    // returns after 2 s rather than continuing with a null target.
                    ObjectManager.sendTaskAction(17, 0, 0);
                    GameThread.pause(2000L);
                    return;
                }

                // The same 200-unit radius is used below to choose targets around the escorted
                // character.
                if(MathUtil.distance(player.x, player.y, player.escortChar.x, player.escortChar.y) > 200) {
                    moveToTarget(player.escortChar);
                }

                GameState self = GameState.getPlayer();
                Companion skill = BaseObject.defaultSkill;
                if(GameState.useBuffSkills) {
                    // prefer a type 2 skill whose effect is not active yet
                    for(int i = 0; i < self.skills.size(); ++i) {
                        Companion candidate;
                        if((candidate = (Companion)self.skills.elementAt(i)) != null && !candidate.isLocked() && candidate.template.type == 2
                                && (candidate.template.id != 47 || self.hp < self.maxHp * GameState.hpPercent / 100)) {
                            boolean effectActive = false;
                            for(int j = 0; j < self.buffs.size(); ++j) {
                                Buff buff;
                                if((buff = (Buff)self.buffs.elementAt(j)) != null && buff.template.effectId == candidate.template.effectId) {
                                    effectActive = true;
                                    break;
                                }
                            }

                            // The first qualifying candidate wins, so skill order in the list sets
                            // priority.
                            if(!effectActive) {
                                skill = candidate;
                                GameThread.pause(500L);
                                break;
                            }
                        }
                    }
                }

                // The labeled block lets the mob search leave early, skipping the cooldown
                // bookkeeping when nothing is attacked.
                attack: {
                    if(skill.template.type == 2) {
                        TaskManager.getInstance().castSelfSkill();
                    } else {
                        // look for a hostile character near the escorted one
                        GameState targetChar = null;
                        GameState me;
                        if((me = GameState.getPlayer()).escortChar != null) {
                            StringList chars = ObjectManager.chars;
                            for(int i = 0; i < chars.size(); ++i) {
                                GameState other;
                                // Characters in status 14, 5 or 15 are skipped; hostility means
                                // either side flagged 3, both flagged 1, or a matching hostile or
                                // duel id, which only counts when that id is 0 or more.
                                if((other = (GameState)chars.elementAt(i)) != null && other.status != 14 && other.status != 5
                                        && other.status != 15 && (other.flagType == 3 || me.flagType == 3
                                        || other.flagType == 1 && me.flagType == 1 || me.hostileId >= 0 && me.hostileId == other.charId
                                        || me.duelId >= 0 && me.duelId == other.charId)
                                        && MathUtil.distance(other.x, other.y, me.escortChar.x, me.escortChar.y) < 200) {
                                    targetChar = other;
                                    break;
                                }
                            }
                        }

                        if(targetChar != null) {
                            // The player moves only when outside the skill's range on either axis;
                            // rangeX 50 with a horizontal gap of 80 triggers a move.
                            if(MathUtil.distance(targetChar.x, targetChar.y, self.escortChar.x, self.escortChar.y) < 200
                                    && (MathUtil.abs(self.x - targetChar.x) > skill.rangeX || MathUtil.abs(self.y - targetChar.y) > skill.rangeY)) {
                                moveToTarget(targetChar);
                            }

                            TaskManager.getInstance().selectSkill(skill.template.id);
                            // The shared target lists are emptied so only this one character is
                            // sent; the last argument is 2 for characters and 1 for mobs.
                            BaseObject.targetMobs.removeAllElements();
                            BaseObject.targetChars.removeAllElements();
                            BaseObject.targetChars.addElement(targetChar);
                            TaskManager.getInstance().attack(BaseObject.targetMobs, BaseObject.targetChars, 2);
                        } else {
                            // otherwise look for a living mob near the escorted one
                            GameObject targetMob = null;
                            if((me = GameState.getPlayer()).escortChar != null) {
                                StringList mobs = ObjectManager.mobs;
                                for(int i = 0; i < mobs.size(); ++i) {
                                    GameObject mob;
                                    // Mobs in state 0 or 1 or with no HP are passed over.
                                    if((mob = (GameObject)mobs.elementAt(i)) != null && mob.hp > 0 && mob.state != 0
                                            && mob.state != 1 && MathUtil.distance(mob.posX, mob.posY, me.escortChar.x, me.escortChar.y) < 200) {
                                        targetMob = mob;
                                        break;
                                    }
                                }
                            }

                            if(targetMob == null) {
                                // No mob near the escorted character means no attack this tick.
                                break attack;
                            }

                            if(MathUtil.distance(targetMob.posX, targetMob.posY, self.escortChar.x, self.escortChar.y) < 200
                                    && (MathUtil.abs(self.x - targetMob.posX) > skill.rangeX || MathUtil.abs(self.y - targetMob.posY) > skill.rangeY)) {
                                moveToTarget(targetMob);
                            }

                            TaskManager.getInstance().selectSkill(skill.template.id);
                            BaseObject.targetMobs.removeAllElements();
                            BaseObject.targetChars.removeAllElements();
                            BaseObject.targetMobs.addElement(targetMob);
                            TaskManager.getInstance().attack(BaseObject.targetMobs, BaseObject.targetChars, 1);
                        }
                    }

                    // The cooldown is checked only after the attack is sent; it gates just the
                    // timestamp, the used flag and the chat line, whose text is indexed by skill
                    // id.
                    if(System.currentTimeMillis() - skill.lastUseTime >= skill.cooldown) {
                        skill.lastUseTime = System.currentTimeMillis();
                        skill.used = true;
                        if(!GameThread.skillTextHidden) {
                            self.chat(ObjectManager.skillTexts[skill.template.id], 0);
                        }
                    }
                }

                // Potion 17 is used whenever MP falls below mpPercent of maxMp.
                if(GameState.getPlayer().mp < GameState.getPlayer().maxMp * GameState.mpPercent / 100) {
                    GameState.getPlayer().usePotion(17);
                }

                if(GameState.getPlayer().hp < GameState.getPlayer().maxHp * GameState.hpPercent / 100) {
                    int nowSeconds = (int)(System.currentTimeMillis() / 1000L);
                    // skip the potion while effect 21 still has at least 2 seconds left
                    for(int i = 0; i < GameState.getPlayer().buffs.size(); ++i) {
                        Buff buff;
                        // Remaining time is duration minus elapsed seconds; a 10 s buff started 9
                        // s ago has 1 s left, so the potion is still used.
                        if((buff = (Buff)GameState.getPlayer().buffs.elementAt(i)).template.id == 21 && buff.duration - (nowSeconds - buff.startTime) >= 2) {
                            return;
                        }
                    }

                    GameState.getPlayer().usePotion(16);
                }

            } else {
                // Off map 33, travel there using the zone captured at construction, with -1 for
                // both coordinates.
                moveToArea(33, this.subState, -1, -1);
            }
        }
    }

    public final String toString() {
        return "D\u1eabn tr\u1ebb";
    }
}
