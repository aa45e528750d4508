package app.game2;

public final class EscortState extends BaseComponent {
   public EscortState() {
      super.init();
      super.enterMapSub = GameState.subMapId;
   }

   private static void moveToTarget(Player target) {
      if (target != null) {
         Player self = Player.getLocal();
         Player.setPosition(target.x, target.y);
         self.escortTarget = target;
         GameConfig.delay(100L);
      }
   }

   protected final void update() {
      if (Player.getLocal().hp <= 0) {
         BaseComponent.stopWalk();
      } else if (GameState.mapId == 33) {
         Player self;
         if ((self = Player.getLocal()).classId == 17 && self.routeState.index < self.routeState.points.length - 1) {
            if (self.target == null) {
               Dialogs.sendCommand(17, 0, 0);
               GameConfig.delay(2000L);
            } else {
               if (MathUtil.distance(self.x, self.y, self.target.x, self.target.y) > 200) {
                  moveToTarget(self.target);
               }

               Player local = Player.getLocal();
               Monster skill = BaseComponent.defaultMonster;
               if (Player.autoAttack) {
                  for (int i = 0; i < local.monsters.size(); i++) {
                     Monster candidate;
                     if ((candidate = (Monster)local.monsters.elementAt(i)) != null
                        && !candidate.isDead()
                        && candidate.template.kind == 2
                        && (candidate.template.id != 47 || local.hp < local.maxHp * Player.hpThreshold / 100)) {
                        boolean alreadyActive = false;

                        for (int j = 0; j < local.buffs.size(); j++) {
                           Buff buff;
                           if ((buff = (Buff)local.buffs.elementAt(j)) != null && buff.info.key == candidate.template.key) {
                              alreadyActive = true;
                              break;
                           }
                        }

                        if (!alreadyActive) {
                           skill = candidate;
                           GameConfig.delay(500L);
                           break;
                        }
                     }
                  }
               }

               // the cast timer is skipped when neither a player nor a ground item is in reach
               castCheck: {
                  if (skill.template.kind == 2) {
                     NetworkManager.getInstance().resumeAttack();
                  } else {
                     Player nearPlayer = null;
                     if (local.target != null) {
                        EntityList players;
                        int i = 0;

                        for (players = Dialogs.players; i < players.size(); i++) {
                           Player candidate;
                           if ((candidate = (Player)players.elementAt(i)) != null
                              && candidate.typeId != 14
                              && candidate.typeId != 5
                              && candidate.typeId != 15
                              && (
                                 candidate.camp == 3
                                    || local.camp == 3
                                    || candidate.camp == 1 && local.camp == 1
                                    || local.guildId >= 0 && local.guildId == candidate.id
                                    || local.partyId >= 0 && local.partyId == candidate.id
                              )
                              && MathUtil.distance(candidate.x, candidate.y, local.target.x, local.target.y) < 200) {
                              nearPlayer = candidate;
                              break;
                           }
                        }
                     }

                     if (nearPlayer != null) {
                        if (MathUtil.distance(nearPlayer.x, nearPlayer.y, local.target.x, local.target.y) < 200) {
                           int dx = MathUtil.abs(local.x - nearPlayer.x);
                           int dy = MathUtil.abs(local.y - nearPlayer.y);
                           if (dx > skill.rangeX || dy > skill.rangeY) {
                              moveToTarget(nearPlayer);
                           }
                        }

                        NetworkManager.getInstance().selectSkill(skill.template.id);
                        BaseComponent.targetList.removeAllElements();
                        BaseComponent.selectedList.removeAllElements();
                        BaseComponent.selectedList.addElement(nearPlayer);
                        NetworkManager.getInstance().startFight(BaseComponent.targetList, BaseComponent.selectedList, 2);
                     } else {
                        GroundItem nearItem = null;
                        if (local.target != null) {
                           EntityList items;
                           int i = 0;

                           for (items = Dialogs.groundItems; i < items.size(); i++) {
                              GroundItem candidate;
                              if ((candidate = (GroundItem)items.elementAt(i)) != null
                                 && candidate.amount > 0
                                 && candidate.kind != 0
                                 && candidate.kind != 1
                                 && MathUtil.distance(candidate.x, candidate.y, local.target.x, local.target.y) < 200) {
                                 nearItem = candidate;
                                 break;
                              }
                           }
                        }

                        if (nearItem != null) {
                           if (MathUtil.distance(nearItem.x, nearItem.y, local.target.x, local.target.y) < 200) {
                              int dx = MathUtil.abs(local.x - nearItem.x);
                              int dy = MathUtil.abs(local.y - nearItem.y);
                              if (dx > skill.rangeX || dy > skill.rangeY) {
                                 moveToTarget(nearItem);
                              }
                           }

                           NetworkManager.getInstance().selectSkill(skill.template.id);
                           BaseComponent.targetList.removeAllElements();
                           BaseComponent.selectedList.removeAllElements();
                           BaseComponent.targetList.addElement(nearItem);
                           NetworkManager.getInstance().startFight(BaseComponent.targetList, BaseComponent.selectedList, 1);
                        } else {
                           break castCheck;
                        }
                     }
                  }

                  if (System.currentTimeMillis() - skill.lastSearchTime >= skill.interval) {
                     skill.lastSearchTime = System.currentTimeMillis();
                     skill.searchPending = true;
                     if (!GameConfig.skipCast) {
                        local.castSkill(Dialogs.skillIds[skill.template.id], 0);
                     }
                  }
               }

               if (Player.getLocal().mp < Player.getLocal().maxMp * Player.mpThreshold / 100) {
                  Player.getLocal().useItem(17);
               }

               if (Player.getLocal().hp < Player.getLocal().maxHp * Player.hpThreshold / 100) {
                  int nowSeconds = (int)(System.currentTimeMillis() / 1000L);
                  int i = 0;

                  while (true) {
                     if (i < Player.getLocal().buffs.size()) {
                        Buff buff;
                        if ((buff = (Buff)Player.getLocal().buffs.elementAt(i)).info.id != 21
                           || buff.duration - (nowSeconds - buff.startTime) < 2) {
                           i++;
                           continue;
                        }
                     } else {
                        Player.getLocal().useItem(16);
                     }
                     break;
                  }
               }
            }
         } else {
            GameConfig.resetRoute();
         }
      } else {
         enterMap(33, enterMapSub, -1, -1);
      }
   }

   public final String toString() {
      return "Dẫn trẻ";
   }
}
