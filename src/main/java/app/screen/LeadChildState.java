/*
 * Runs one step of an automatic fight on screen 33 each time update is called, going back once HP
 * reaches zero. While the player is in mode 17 and its path has points left, it keeps near the
 * current target and picks an action: the first usable scheduled type-2 skill, or defaultAction.
 * It then aims that action at the first player, or else monster, within 200 of the target, and
 * casts it once its cooldown has passed. Energy and HP items are used afterwards. The timer is
 * stopped when the mode or path condition fails.
 */
package app.screen;

public final class LeadChildState extends BaseScreen {
    @Override
    public final String toString() {
        return "D\u1eabn tr\u1ebb";
    }
    
    public LeadChildState() {
        super.reset();
        // The sub-state is copied at construction so the goTo call in update returns to the same
        // sub-state of screen 33.
        super.subState = GameState.subState;
    }
    
    /**
     * Walks to the given unit's position, records it as pendingTarget and pauses 100 ms; a null
     * argument does nothing. It is also called with monsters.
     */
    private static void setTarget(final Player player) {
        if (player != null) {
            final Player self = Player.current();
            Player.moveTo(player.x, player.y);
            self.pendingTarget = player;
            GameTimer.delay(100L);
        }
    }
    
    @Override
    protected final void update() {
        if (Player.current().hp <= 0) {
            goBack();
            return;
        }
        if (GameState.screen == 33) {
            final Player self = Player.current();
            // When this fails (another mode, or the path index already at its last point), the
            // code falls through to stopping the timer.
            if (self.mode == 17 && self.path.index < self.path.points.length - 1) {
                // With no target, skill 17 is used with zero arguments and the step waits 2 s, so
                // the next update retries.
                if (self.target == null) {
                    GameManager.useSkill(17, 0, 0);
                    GameTimer.delay(2000L);
                    return;
                }
                if (MathUtils.distance(self.x, self.y, self.target.x, self.target.y) > 200) {
                    setTarget(self.target);
                }
                final Player current = Player.current(); ScheduledAction action = defaultAction;
                // Scans the schedule in order. Skill 47 qualifies only below the HP threshold:
                // maxHp 1000 with hpThreshold 40 gives 1000*40/100 = 400. An entry is skipped
                // while an active effect already has the skill id equal to its effectId.
                if (Player.autoSkill) {
                    for (int i = 0; i < current.schedule.size(); ++i) {
                        final ScheduledAction scheduled; if ((scheduled = (ScheduledAction)current.schedule.elementAt(i)) != null && !scheduled.isFinished()
                                && scheduled.skill.type == 2
                                && (scheduled.skill.id != 47
                                        || current.hp < current.maxHp
                                        * Player.hpThreshold / 100)) {
                            boolean hasEffect = false;
                            for (int j = 0; j < current.effects.size(); ++j) {
                                ActiveEffect e; if ((e = (ActiveEffect)current.effects
                                        .elementAt(j)) != null && e.skill.id == scheduled.skill.effectId) {
                                    hasEffect = true;
                                    break;
                                }
                            }
                            if (!hasEffect) {
                                action = scheduled;
                                GameTimer.delay(500L);
                                break;
                            }
                        }
                    }
                }
                targeting: {
                    // A type-2 action attacks without choosing a target, but the cooldown check
                    // below still runs for it.
                    if (action.skill.type == 2) {
                        GameClient.instance().attack();
                    }
                    else {
                        Player player = null;
                        if (self.target != null) {
                            final ObjectList players = GameManager.players;
                            for (int n = 0; n < players.size(); ++n) {
                                // Kinds 14, 5 and 15 are excluded. A player qualifies if either
                                // side is 3, both sides are 1, or its id equals a non-negative
                                // targetY or targetX. It must also be within 200 of the target,
                                // and the first match wins.
                                final Player other; if ((other = (Player)players.elementAt(n)) != null && other.kind != 14
                                        && other.kind != 5 && other.kind != 15
                                        && (other.side == 3
                                                || self.side == 3
                                                || (other.side == 1 && self.side == 1)
                                                || (self.targetY >= 0 && self.targetY == other.id)
                                                || (self.targetX >= 0 && self.targetX == other.id))
                                        && MathUtils
                                        .distance(other.x, other.y, self.target.x,
                                                self.target.y) < 200) {
                                    player = other;
                                    break;
                                }
                            }
                        }
                        if (player != null) {
                            if (MathUtils.distance(player.x, player.y,
                                    current.target.x, current.target.y) < 200) {
                                // Moves only when the chosen unit is out of reach on either axis,
                                // for example a rangeX of 60 with an x gap of 80.
                                if (MathUtils.abs(current.x - player.x) > action.rangeX
                                        || MathUtils.abs(current.y - player.y) > action.rangeY) {
                                    setTarget(player);
                                }
                            }
                            GameClient.instance().sendSkill(action.skill.id);
                            // Both lists are cleared before each send so exactly one target goes
                            // out; the last argument is 2 for a player and 1 for a monster.
                            monsterTargets.removeAllElements();
                            playerTargets.removeAllElements();
                            playerTargets.addElement(player);
                            GameClient.instance().sendTargets(
                                    monsterTargets, playerTargets, 2);
                        }
                        else {
                            // Used only when no player qualified; only living monsters whose kind
                            // is not 0 or 1 are considered.
                            Monster monster = null;
                            if (self.target != null) {
                                final ObjectList monsters = GameManager.monsters;
                                for (int j = 0; j < monsters.size(); ++j) {
                                    final Monster candidate; if ((candidate = (Monster)monsters.elementAt(j)) != null
                                            && candidate.hp > 0
                                            && candidate.kind != 0
                                            && candidate.kind != 1
                                            && MathUtils.distance(candidate.x,
                                            candidate.y, self.target.x,
                                                    self.target.y) < 200) {
                                        monster = candidate;
                                        break;
                                    }
                                }
                            }
                            if (monster != null) {
                                if (MathUtils.distance(monster.x, monster.y,
                                        current.target.x, current.target.y) < 200) {
                                    if (MathUtils.abs(current.x - monster.x) > action.rangeX
                                            || MathUtils.abs(current.y - monster.y) > action.rangeY) {
                                        setTarget(monster);
                                    }
                                }
                                GameClient.instance().sendSkill(action.skill.id);
                                monsterTargets.removeAllElements();
                                playerTargets.removeAllElements();
                                monsterTargets.addElement(monster);
                                GameClient.instance().sendTargets(
                                        monsterTargets, playerTargets, 1);
                            }
                            else {
                                // nothing in range: skip the cast
                                break targeting;
                            }
                        }
                    }
                    // lastTime and triggered are updated even while the timer is paused, so a
                    // paused step still uses up the cooldown without casting.
                    if (System.currentTimeMillis() - action.lastTime >= action.cooldown) {
                        action.lastTime = System.currentTimeMillis();
                        action.triggered = true;
                        if (!GameTimer.paused) {
                            current.cast(GameManager.skillCodes[action.skill.id], 0);
                        }
                    }
                }
                // Integer threshold math as for HP: maxEnergy 500 with energyThreshold 20 gives
                // 100, and below that item 17 is used.
                if (Player.current().energy < Player.current().maxEnergy * Player.energyThreshold / 100) {
                    Player.current().useItem(17);
                }
                // Item 16 is skipped while a type-21 effect still has at least 2 time units left.
                // With duration 10 and start 7 units ago, 3 remain, so the method returns without
                // using the item.
                if (Player.current().hp < Player.current().maxHp * Player.hpThreshold / 100) {
                    final int now = (int)(System.currentTimeMillis() / 1000L);
                    for (int i = 0; i < Player.current().effects.size(); ++i) {
                        final ActiveEffect effect;
                        if ((effect = (ActiveEffect)Player.current().effects.elementAt(i)).skill.type == 21
                                && effect.duration - (now - effect.startTime) >= 2) {
                            return;
                        }
                    }
                    Player.current().useItem(16);
                }
                return;
            }
            GameTimer.stop();
            return;
        }
        else {
            // Outside screen 33, navigation goes there with the saved sub-state instead of
            // fighting.
            goTo(33, super.subState, -1, -1);
        }
    }
}
