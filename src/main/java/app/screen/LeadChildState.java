package app.screen;

public final class LeadChildState extends BaseScreen {
    @Override
    public final String toString() {
        return "D\u1eabn tr\u1ebb";
    }
    
    public LeadChildState() {
        super.reset();
        super.subState = GameState.subState;
    }
    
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
            if (self.mode == 17 && self.path.index < self.path.points.length - 1) {
                if (self.target == null) {
                    GameManager.useSkill(17, 0, 0);
                    GameTimer.delay(2000L);
                    return;
                }
                if (MathUtils.distance(self.x, self.y, self.target.x, self.target.y) > 200) {
                    setTarget(self.target);
                }
                final Player current = Player.current(); ScheduledAction sa = defaultAction;
                if (Player.autoSkill) {
                    for (int i = 0; i < current.schedule.size(); ++i) {
                        final ScheduledAction s; if ((s = (ScheduledAction)current.schedule.elementAt(i)) != null && !s.isFinished()
                                && s.skill.type == 2
                                && (s.skill.id != 47
                                        || current.hp < current.maxHp
                                        * Player.hpThreshold / 100)) {
                            boolean b = false;
                            for (int j = 0; j < current.effects.size(); ++j) {
                                ActiveEffect e; if ((e = (ActiveEffect)current.effects
                                        .elementAt(j)) != null && e.skill.id == s.skill.effectId) {
                                    b = true;
                                    break;
                                }
                            }
                            if (!b) {
                                sa = s;
                                GameTimer.delay(500L);
                                break;
                            }
                        }
                    }
                }
                targeting: {
                    if (sa.skill.type == 2) {
                        GameClient.instance().attack();
                    }
                    else {
                        Player player = null;
                        if (self.target != null) {
                            final ObjectList players = GameManager.players;
                            for (int n = 0; n < players.size(); ++n) {
                                final Player player2; if ((player2 = (Player)players.elementAt(n)) != null && player2.kind != 14
                                        && player2.kind != 5 && player2.kind != 15
                                        && (player2.side == 3
                                                || self.side == 3
                                                || (player2.side == 1 && self.side == 1)
                                                || (self.targetY >= 0 && self.targetY == player2.id)
                                                || (self.targetX >= 0 && self.targetX == player2.id))
                                        && MathUtils
                                        .distance(player2.x, player2.y, self.target.x,
                                                self.target.y) < 200) {
                                    player = player2;
                                    break;
                                }
                            }
                        }
                        if (player != null) {
                            if (MathUtils.distance(player.x, player.y,
                                    current.target.x, current.target.y) < 200) {
                                if (MathUtils.abs(current.x - player.x) > sa.rangeX
                                        || MathUtils.abs(current.y - player.y) > sa.rangeY) {
                                    setTarget(player);
                                }
                            }
                            GameClient.instance().sendSkill(sa.skill.id);
                            monsterTargets.removeAllElements();
                            playerTargets.removeAllElements();
                            playerTargets.addElement(player);
                            GameClient.instance().sendTargets(
                                    monsterTargets, playerTargets, 2);
                        }
                        else {
                            Monster monster = null;
                            if (self.target != null) {
                                final ObjectList monsters = GameManager.monsters;
                                for (int j = 0; j < monsters.size(); ++j) {
                                    final Monster monster2; if ((monster2 = (Monster)monsters.elementAt(j)) != null
                                            && monster2.hp > 0
                                            && monster2.kind != 0
                                            && monster2.kind != 1
                                            && MathUtils.distance(monster2.x,
                                            monster2.y, self.target.x,
                                                    self.target.y) < 200) {
                                        monster = monster2;
                                        break;
                                    }
                                }
                            }
                            if (monster != null) {
                                if (MathUtils.distance(monster.x, monster.y,
                                        current.target.x, current.target.y) < 200) {
                                    if (MathUtils.abs(current.x - monster.x) > sa.rangeX
                                            || MathUtils.abs(current.y - monster.y) > sa.rangeY) {
                                        setTarget(monster);
                                    }
                                }
                                GameClient.instance().sendSkill(sa.skill.id);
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
                    if (System.currentTimeMillis() - sa.lastTime >= sa.cooldown) {
                        sa.lastTime = System.currentTimeMillis();
                        sa.triggered = true;
                        if (!GameTimer.paused) {
                            current.cast(GameManager.skillCodes[sa.skill.id], 0);
                        }
                    }
                }
                if (Player.current().energy < Player.current().maxEnergy * Player.energyThreshold / 100) {
                    Player.current().useItem(17);
                }
                if (Player.current().hp < Player.current().maxHp * Player.hpThreshold / 100) {
                    final int in = (int)(System.currentTimeMillis() / 1000L);
                    for (int i = 0; i < Player.current().effects.size(); ++i) {
                        final ActiveEffect ae;
                        if ((ae = (ActiveEffect)Player.current().effects.elementAt(i)).skill.type == 21
                                && ae.duration - (in - ae.startTime) >= 2) {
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
            goTo(33, super.subState, -1, -1);
        }
    }
}
