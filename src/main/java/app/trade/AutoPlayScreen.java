/*
 * Runs one step of an escort routine on each call to update. A dead player is handed to the death
 * handler, and outside map 33 the player is sent to map 33 in the zone recorded at construction.
 * On map 33, while task 17 is not on its last step, it requests the escort target, stays within
 * 200 units of it, and picks a buff or default skill. It then attacks the first hostile player or
 * live monster near the escort and drinks potions on low MP or HP. When task 17 is finished or not
 * active, it stops the automation.
 */
package app.trade;

public final class AutoPlayScreen extends BaseObject {

    public AutoPlayScreen() {
        super.init();
        // The zone is captured once, so travel always returns to the zone the player was in when
        // this mode started.
        targetZone = GameState.zoneId;
    }

    /**
     * A null target is ignored. Otherwise it walks to the target's coordinates, sets the player's
     * focus to it, and pauses 100 ms so the move can start before the next action.
     */
    private static void moveToTarget(GameState2 target) {
        if (target != null) {
            GameState2 player = GameState2.getPlayer();
            GameState2.moveTo(target.x, target.y);
            player.focus = target;
            ThreadUtil.sleep(100L);
        }
    }

    protected final void update() {
        if (GameState2.getPlayer().hp <= 0) {
            BaseObject.handleDeath();
        } else {
            if (GameState.mapId == 33) {  // Map 33 là map của auto play
                GameState2 player = GameState2.getPlayer();
                // The routine continues only before the final step. With 5 steps, it runs while
                // step is 0 to 3 and stops at step 4.
                if (player.taskId == 17 && player.task.step < player.task.steps.length - 1) {
                    if (player.escortTarget == null) {
                        // With no escort target yet, it requests task 17 and waits 2 seconds, then
                        // returns so the next call checks again.
                        GameUi.requestTask(17, 0, 0);
                        ThreadUtil.sleep(2000L);
                        return;
                    }

                    // The player follows the escort only when it is more than 200 units away,
                    // which is the same radius used to pick targets below.
                    if (MathUtil.distance(player.x, player.y, player.escortTarget.x, player.escortTarget.y) > 200) {
                        moveToTarget(player.escortTarget);
                    }

                    GameState2 player2 = GameState2.getPlayer();
                    Skill skill = BaseObject.defaultSkill;

                    if (GameState2.autoBuff) {
                        for (int i = 0; i < player2.skills.size(); i++) {
                            Skill skill2 = (Skill) player2.skills.elementAt(i);
                            if (skill2 != null && !skill2.isLocked() && skill2.template.type == 2) {
                                // Skill 47 is cast only on low HP. Because the multiply comes
                                // before the divide, maxHp 1000 with hpPotionPercent 40 gives a
                                // limit of 400, so 47 is used only when hp is below 400.
                                if (skill2.template.id != 47 || player2.hp < player2.maxHp * GameState2.hpPotionPercent / 100) {
                                    boolean hasEffect = false;
                                    for (int j = 0; j < player2.effects.size(); j++) {
                                        Effect effect = (Effect) player2.effects.elementAt(j);
                                        if (effect != null && effect.template.type == skill2.template.effectType) {
                                            hasEffect = true;
                                            break;
                                        }
                                    }
                                    // The first buff whose effect type is not already active
                                    // replaces the default skill. If all buffs are active, the
                                    // default attack skill stays.
                                    if (!hasEffect) {
                                        skill = skill2;
                                        ThreadUtil.sleep(500L);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Without a target the skill timer is left untouched
                    attack: {
                        // A buff (type 2) goes through castBuff with no target, so the target
                        // search is skipped.
                        if (skill.template.type == 2) {
                            TimerManager.getInstance().castBuff();
                        } else {
                            Monster target = null;
                            GameState2 targetPlayer = null;

                            GameState2 player3 = GameState2.getPlayer();
                            if (player3.escortTarget != null) {
                                for (int i = 0; i < GameUi.characters.size(); i++) {
                                    GameState2 other = (GameState2) GameUi.characters.elementAt(i);
                                    // A player is a target only when not in state 14, 5 or 15 and
                                    // within 200 units of the escort. They must also be hostile:
                                    // either side has pkType 3, both have pkType 1, or they match
                                    // the enemy or revenge id. The first match wins, and players
                                    // are checked before monsters.
                                    if (other != null && other.state != 14 && other.state != 5 &&
                                            other.state != 15 &&
                                            (other.pkType == 3 || player3.pkType == 3 ||
                                            other.pkType == 1 && player3.pkType == 1 ||
                                            player3.enemyId >= 0 && player3.enemyId == other.charId ||
                                            player3.revengeId >= 0 && player3.revengeId == other.charId) &&
                                            MathUtil.distance(other.x, other.y, player3.escortTarget.x, player3.escortTarget.y) < 200) {
                                        targetPlayer = other;
                                        break;
                                    }
                                }
                            }

                            if (targetPlayer != null) {
                                // The player moves only when out of skill range on either axis.
                                // With rangeX 60, player x 100 and target x 200, the gap is 100,
                                // which is over 60, so the player moves.
                                if (MathUtil.distance(targetPlayer.x, targetPlayer.y, player2.escortTarget.x, player2.escortTarget.y) < 200 &&
                                        (MathUtil.abs(player2.x - targetPlayer.x) > skill.rangeX || MathUtil.abs(player2.y - targetPlayer.y) > skill.rangeY)) {
                                    moveToTarget(targetPlayer);
                                }

                                TimerManager.getInstance().selectSkill(skill.template.id);
                                // The shared target vectors are emptied before the single target
                                // is added, so no earlier target is attacked again. The last
                                // argument is 2 for a player target here and 1 for a monster
                                // target below.
                                BaseObject.targetMonsters.removeAllElements();
                                BaseObject.targetCharacters.removeAllElements();
                                BaseObject.targetCharacters.addElement(targetPlayer);
                                TimerManager.getInstance().attack(BaseObject.targetMonsters, BaseObject.targetCharacters, 2);
                            } else {
                                GameState2 player4 = GameState2.getPlayer();
                                if (player4.escortTarget != null) {
                                    for (int i = 0; i < GameUi.monsters.size(); i++) {
                                        Monster mon = (Monster) GameUi.monsters.elementAt(i);
                                        // Only monsters with positive HP and not in state 0 or 1
                                        // are chosen, and only within 200 units of the escort.
                                        if (mon != null && mon.hp > 0 && mon.state != 0 && mon.state != 1 &&
                                                MathUtil.distance(mon.posX, mon.posY, player4.escortTarget.x, player4.escortTarget.y) < 200) {
                                            target = mon;
                                            break;
                                        }
                                    }
                                }

                                if (target != null) {
                                    if (MathUtil.distance(target.posX, target.posY, player2.escortTarget.x, player2.escortTarget.y) < 200 &&
                                            (MathUtil.abs(player2.x - target.posX) > skill.rangeX || MathUtil.abs(player2.y - target.posY) > skill.rangeY)) {
                                        moveToTarget(target);
                                    }

                                    TimerManager.getInstance().selectSkill(skill.template.id);
                                    BaseObject.targetMonsters.removeAllElements();
                                    BaseObject.targetCharacters.removeAllElements();
                                    BaseObject.targetMonsters.addElement(target);
                                    TimerManager.getInstance().attack(BaseObject.targetMonsters, BaseObject.targetCharacters, 1);
                                } else {
                                    break attack;
                                }
                            }
                        }

                        long now = System.currentTimeMillis();
                        // The attack has already been sent, and this only stamps the cooldown.
                        // With cooldown 1000 and lastUseTime 5000, a call at 5600 stamps nothing,
                        // while one at 6000 records the use and shows the effect.
                        if (now - skill.lastUseTime >= skill.cooldown) {
                            skill.lastUseTime = System.currentTimeMillis();
                            skill.used = true;
                            if (!ThreadUtil.hideSkillEffects) {
                                player2.showEffect(GameUi.skillEffects[skill.template.id], 0);
                            }
                        }
                    }

                    // Low MP: use item 17
                    if (GameState2.getPlayer().mp < GameState2.getPlayer().maxMp * GameState2.mpPotionPercent / 100) {
                        GameState2.getPlayer().useItem(17);
                    }

                    // Low HP: use item 16 unless effect 21 still lasts at least 2 seconds
                    if (GameState2.getPlayer().hp < GameState2.getPlayer().maxHp * GameState2.hpPotionPercent / 100) {
                        // Effect times are compared in whole seconds, so milliseconds are divided
                        // by 1000.
                        int currentTime = (int) (System.currentTimeMillis() / 1000L);
                        boolean hasCooldown = false;
                        for (int i = 0; i < GameState2.getPlayer().effects.size(); i++) {
                            Effect cooldown = (Effect) GameState2.getPlayer().effects.elementAt(i);
                            // With duration 10 and startTime 100, at second 107 the remaining time
                            // is 3, so no potion is used. At second 109 the remaining time is 1,
                            // so item 16 is used.
                            if (cooldown.template.id == 21 && cooldown.duration - (currentTime - cooldown.startTime) >= 2) {
                                hasCooldown = true;
                                break;
                            }
                        }
                        if (!hasCooldown) {
                            GameState2.getPlayer().useItem(16);
                        }
                    }
                    // Returning here keeps the automation running. Only falling past the task
                    // check reaches stopAuto.
                    return;
                }
                // Reached when task 17 is not the current task or is on its last step.
                ThreadUtil.stopAuto();
            } else {
                // The -1 arguments are passed in place of coordinates, and targetZone is the zone
                // recorded by the constructor.
                goToMap(33, targetZone, -1, -1);
            }
        }
    }

    @Override
    public final String toString() {
        // This text names the mode wherever the object is shown as a string.
        return "Dẫn trẻ";
    }
}
