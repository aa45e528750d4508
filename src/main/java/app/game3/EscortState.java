package app.game3;

/**
 * Acts only on map 33; elsewhere it travels back there, to the stage recorded when the state was
 * built.
 */
public final class EscortState extends BaseState {
    public EscortState() {
        super.enter();
        // Captured once here, so the stage travelled back to later is this one, not the current
        // one.
        this.stage = GameMap.stage;
    }

    /**
     * Does nothing for a null target; otherwise jumps to it, follows it and waits 100 ms.
     */
    private static void moveToTarget(Camera target) {
        if (target != null) {
            Camera self = Camera.get();
            Camera.moveTo(target.x, target.y);
            self.followTarget = target;
            GameConfig.pause(100L);
        }
    }

    protected final void update() {
        Camera cam = Camera.get();
        // A dead character leaves the state at once; nothing else runs this tick.
        if (cam.hp <= 0) {
            BaseState.clearState();
        } else {
            if (GameMap.mapId == 33) {
                Camera hero = Camera.get();
                // Works only while in state 17 and not yet at the last route point; with 5 points
                // it acts for index 0 to 3, then stops.
                if (hero.state == 17 && hero.route.index < hero.route.points.length - 1) {
                    // With no escort target, send command 17 and wait 2 s rather than act on a
                    // null target.
                    if (hero.target == null) {
                        GameWorld.sendCommand(17, 0, 0);
                        GameConfig.pause(2000L);
                        return;
                    }

                    // Fall back toward the escort target once it is more than 200 away.
                    if (Geometry.distance(hero.x, hero.y, hero.target.x, hero.target.y) > 200) {
                        moveToTarget(hero.target);
                    }

                    Camera player = Camera.get();
                    // Defaults to the current skill; auto-skill may swap in the first type-2 skill
                    // that passes the checks below.
                    SkillAction skill = BaseState.currentSkill;
                    if (Camera.autoSkill) {
                        for (int i = 0; i < player.skills.size(); ++i) {
                            SkillAction sa = (SkillAction) player.skills.elementAt(i);
                            if (sa != null
                                    && !sa.isReady()
                                    && sa.info.type == 2
                                    && (sa.info.id != 47 || player.hp < player.maxHp * Camera.hpThreshold / 100)) {
                                // A skill whose effect is already on the player is passed over.
                                boolean skip = false;
                                for (int j = 0; j < player.effects.size(); ++j) {
                                    Effect eff = (Effect) player.effects.elementAt(j);
                                    if (eff != null && eff.def.id == sa.info.effectId) {
                                        skip = true;
                                        break;
                                    }
                                }
                                if (!skip) {
                                    skill = sa;
                                    GameConfig.pause(500L);
                                    break;
                                }
                            }
                        }
                    }

                    // The one-pass loop lets the break below skip the cast-timing block when no
                    // mob is found.
                    do {
                        if (skill.info.type == 2) {
                            ServerConnection.get().stop();
                        } else {
                            Camera targetPlayer = null;
                            Camera self = Camera.get();
                            if (self.target != null) {
                                for (int i = 0; i < GameWorld.entities.size(); ++i) {
                                    Camera ent = (Camera) GameWorld.entities.elementAt(i);
                                    // Players of kind 14, 5 or 15 are never picked. Master and
                                    // owner ids count only when 0 or more. The player must also be
                                    // within 200 of the escort target.
                                    if (ent != null
                                            && ent.kind != 14
                                            && ent.kind != 5
                                            && ent.kind != 15
                                            && (ent.camp == 3
                                                    || self.camp == 3
                                                    || ent.camp == 1 && self.camp == 1
                                                    || self.masterId >= 0 && self.masterId == ent.id
                                                    || self.ownerId >= 0 && self.ownerId == ent.id)
                                            && Geometry.distance(ent.x, ent.y, self.target.x, self.target.y) < 200) {
                                        targetPlayer = ent;
                                        break;
                                    }
                                }
                            }

                            if (targetPlayer != null) {
                                // Step closer only when the target is near the escort but outside
                                // the skill's range on either axis.
                                if (Geometry.distance(targetPlayer.x, targetPlayer.y, player.target.x, player.target.y) < 200
                                        && (Geometry.abs(player.x - targetPlayer.x) > skill.rangeX
                                                || Geometry.abs(player.y - targetPlayer.y) > skill.rangeY)) {
                                    moveToTarget(targetPlayer);
                                }

                                ServerConnection.get().useSkill(skill.info.id);
                                // The shared lists are cleared before each attack, so only this
                                // one target is sent; 2 marks a player target.
                                BaseState.mobs.removeAllElements();
                                BaseState.players.removeAllElements();
                                BaseState.players.addElement(targetPlayer);
                                ServerConnection.get().attack(BaseState.mobs, BaseState.players, 2);
                            } else {
                                Mob targetMob = null;
                                self = Camera.get();
                                if (self.target != null) {
                                    for (int i = 0; i < GameWorld.mobs.size(); ++i) {
                                        Mob mob = (Mob) GameWorld.mobs.elementAt(i);
                                        // Only living mobs count, and never kinds 0 or 1.
                                        if (mob != null
                                                && mob.hp > 0
                                                && mob.kind != 0
                                                && mob.kind != 1
                                                && Geometry.distance(mob.x, mob.y, self.target.x, self.target.y) < 200) {
                                            targetMob = mob;
                                            break;
                                        }
                                    }
                                }

                                // No target at all: leave the loop without touching the skill
                                // cooldown.
                                if (targetMob == null) {
                                    break;
                                }

                                if (Geometry.distance(targetMob.x, targetMob.y, player.target.x, player.target.y) < 200
                                        && (Geometry.abs(player.x - targetMob.x) > skill.rangeX
                                                || Geometry.abs(player.y - targetMob.y) > skill.rangeY)) {
                                    moveToTarget(targetMob);
                                }

                                ServerConnection.get().useSkill(skill.info.id);
                                BaseState.mobs.removeAllElements();
                                BaseState.players.removeAllElements();
                                BaseState.mobs.addElement(targetMob);
                                ServerConnection.get().attack(BaseState.mobs, BaseState.players, 1);
                            }
                        }

                        // Cooldown gate. lastUse and triggered are updated even when castLocked
                        // suppresses the local cast.
                        if (System.currentTimeMillis() - skill.lastUse >= skill.interval) {
                            skill.lastUse = System.currentTimeMillis();
                            skill.triggered = true;
                            if (!GameConfig.castLocked) {
                                player.castSkill(GameWorld.skillIds[skill.info.id], 0);
                            }
                        }
                    } while (false);

                    // Multiplying before dividing keeps the percentage exact in integers: maxMp
                    // 250 at 30% gives 75.
                    if (Camera.get().mp < Camera.get().maxMp * Camera.mpThreshold / 100) {
                        Camera.get().changeState(17);
                    }

                    // A kind-21 effect with at least 2 s left blocks state 16. Example: 10 s
                    // remaining, started 9 s ago leaves 1 s, so state 16 is entered.
                    if (Camera.get().hp < Camera.get().maxHp * Camera.hpThreshold / 100) {
                        int now = (int) (System.currentTimeMillis() / 1000L);
                        for (int i = 0; i < Camera.get().effects.size(); ++i) {
                            Effect eff = (Effect) Camera.get().effects.elementAt(i);
                            if (eff.def.kind == 21 && eff.remaining - (now - eff.startTime) >= 2) {
                                return;
                            }
                        }
                        Camera.get().changeState(16);
                    }
                } else {
                    GameConfig.stop();
                }
            } else {
                // -1, -1 leaves the arrival position unspecified.
                this.goTo(33, this.stage, -1, -1);
            }
        }
    }

    public final String toString() {
        return "Dẫn trẻ";
    }
}
