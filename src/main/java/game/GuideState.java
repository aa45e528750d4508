/*
 * Drives an automated routine for scene 33 on each update() call. It finishes when hp reaches
 * zero, and switches back to the stored return scene once the scene id changes. While the player
 * is in state 17 and has route nodes left, it keeps a focus point and picks a mission, which may
 * be an auto-chosen type 2 one. It then finishes that mission or sends it against the first player
 * or creature within 200 units of the focus. Last, it fires the slot trigger once the mission's
 * interval has passed and tops up mp or hp through resetEnergy.
 */
package game;

public final class GuideState
  extends GameScene
{
  public GuideState()
  {
    // The scene to return to is taken from the sub-state at construction. update() hands it back
    // to changeScene when the scene is no longer 33.
    super.reset();
    this.returnScene = GameState.subState;
  }
  
  /**
   * A null target does nothing; otherwise the player moves to the target's coordinates, keeps it
   * as its target, and waits 100 ms.
   */
  private static void walkTo(Player target)
  {
    if (target == null) {
      return;
    }
    Player self = Player.current();
    Player.moveTo(target.x, target.y);
    self.target = target;
    Timing.pause(100L);
  }
  
  protected final void update()
  {
    // The hp check runs before anything else, so a dead player finishes without any scene or
    // mission work.
    if (Player.current().hp <= 0) {
      finish();
    } else if (GameState.sceneId == 33)
    {
      Player player = Player.current();
      // The route needs a node past index; with 5 nodes, index 4 fails this test and goes to
      // Timing.stopAll.
      if ((player.state == 17) && (player.route.index < player.route.nodes.length - 1))
      {
        // With no focus, the method starts action 17, waits 2 s, and leaves the rest of the
        // routine to a later update.
        if (player.focus == null)
        {
          GameManager.startAction(17, 0, 0);
          Timing.pause(2000L);
          return;
        }
        // The player walks only when the focus is more than 200 units away.
        if (MathUtil.distance(player.x, player.y, player.focus.x, player.focus.y) > 200) {
          walkTo(player.focus);
        }
        Player self = Player.current();
        // activeMission is the default, and the auto loop below may replace it.
        Mission mission = activeMission;
        // Prefer a type 2 mission whose effect is not already running on the player
        if (Player.autoMission) {
          for (int i = 0; i < self.missions.size(); i++)
          {
            Mission candidate;
            // A candidate must not be done and must be type 2; action 47 also needs hp below
            // healthThreshold percent, so maxHp 1000 with threshold 40 needs hp under 400.
            if (((candidate = (Mission)self.missions.elementAt(i)) != null) && (!candidate.isDone()) && (candidate.config.type == 2) && ((candidate.config.action != 47) || (self.hp < self.maxHp * Player.healthThreshold / 100)))
            {
              boolean running = false;
              for (int j = 0; j < self.effects.size(); j++)
              {
                Effect effect;
                // A running effect whose kind sprite equals the mission's target rules the
                // candidate out.
                if (((effect = (Effect)self.effects.elementAt(j)) != null) && (effect.kind.sprite == candidate.config.target))
                {
                  running = true;
                  break;
                }
              }
              if (!running)
              {
                // The first candidate that passes wins.
                mission = candidate;
                Timing.pause(500L);
                break;
              }
            }
          }
        }
        // Leaving this block early skips the cooldown handling below
        useMission:
        {
          // Type 2 missions go straight to finishMission, with no search for a target.
          if (mission.config.type == 2) {
            NetworkClient.instance().finishMission();
          } else {
            Player nearbyPlayer = null;
            Player current;
            if ((current = Player.current()).focus != null)
            {
              EntityList players = GameManager.players;
              for (int i = 0; i < players.size(); i++)
              {
                Player other;
                // Kinds 14, 5 and 15 are skipped. A player qualifies through team 3 on either
                // side, team 1 on both sides, or a non-negative targetA or targetB equal to its
                // id, and must also be within 200 of the focus.
                if (((other = (Player)players.elementAt(i)) != null) && (other.kind != 14) && (other.kind != 5) && (other.kind != 15) && (((other.team == 3) || (current.team == 3)) || ((other.team == 1) && (current.team == 1)) || ((current.targetB >= 0) && (current.targetB == other.id)) || ((current.targetA >= 0) && (current.targetA == other.id))) && (MathUtil.distance(other.x, other.y, current.focus.x, current.focus.y) < 200)) {
                  nearbyPlayer = other;
                  break;
                }
              }
            }
            if (nearbyPlayer != null)
            {
              // The player walks only when the target is near the focus but outside the mission's
              // x or y range.
              if ((MathUtil.distance(nearbyPlayer.x, nearbyPlayer.y, self.focus.x, self.focus.y) < 200) && ((MathUtil.abs(self.x - nearbyPlayer.x) > mission.rangeX) || (MathUtil.abs(self.y - nearbyPlayer.y) > mission.rangeY))) {
                walkTo(nearbyPlayer);
              }
              NetworkClient.instance().setMission(mission.config.action);
              // Both lists are cleared so that only this target is sent; a player goes in targets
              // and is sent with mode 2.
              selected.removeAllElements();
              targets.removeAllElements();
              targets.addElement(nearbyPlayer);
              NetworkClient.instance().send(selected, targets, 2);
            }
            else
            {
              Creature nearbyCreature = null;
              if ((current = Player.current()).focus != null)
              {
                EntityList creatures = GameManager.creatures;
                for (int i = 0; i < creatures.size(); i++)
                {
                  Creature creature;
                  // A creature must have health above 0, a kind other than 0 or 1, and a position
                  // within 200 of the focus.
                  if (((creature = (Creature)creatures.elementAt(i)) != null) && (creature.health > 0) && (creature.kind != 0) && (creature.kind != 1) && (MathUtil.distance(creature.posX, creature.posY, current.focus.x, current.focus.y) < 200)) {
                    nearbyCreature = creature;
                    break;
                  }
                }
              }
              if (nearbyCreature == null) {
                // With no target at all, the cooldown step is skipped.
                break useMission;
              }
              if ((MathUtil.distance(nearbyCreature.posX, nearbyCreature.posY, self.focus.x, self.focus.y) < 200) && ((MathUtil.abs(self.x - nearbyCreature.posX) > mission.rangeX) || (MathUtil.abs(self.y - nearbyCreature.posY) > mission.rangeY))) {
                walkTo(nearbyCreature);
              }
              NetworkClient.instance().setMission(mission.config.action);
              selected.removeAllElements();
              targets.removeAllElements();
              // A creature goes in selected and is sent with mode 1.
              selected.addElement(nearbyCreature);
              NetworkClient.instance().send(selected, targets, 1);
            }
          }
          // With interval 3000 and lastTime 10000, this fires at 13000 or later. The timer
          // restarts even when a pause blocks useSlot.
          if (System.currentTimeMillis() - mission.lastTime >= mission.interval)
          {
            mission.lastTime = System.currentTimeMillis();
            mission.ready = true;
            if (!Timing.paused) {
              self.useSlot(GameManager.triggers[mission.config.action], 0);
            }
          }
        }
        // When mp falls below lowPercent of maxMp, resetEnergy(17) restores it.
        if (Player.current().mp < Player.current().maxMp * Player.lowPercent / 100) {
          Player.current().resetEnergy(17);
        }
        if (Player.current().hp < Player.current().maxHp * Player.healthThreshold / 100)
        {
          int now = (int)(System.currentTimeMillis() / 1000L);
          for (int i = 0; i < Player.current().effects.size(); i++)
          {
            Effect effect;
            // An effect of id 21 with at least 2 s left skips healing; for example, duration 10
            // started at 100 has 3 s left at 107.
            if (((effect = (Effect)Player.current().effects.elementAt(i)).kind.id == 21) && (effect.duration - (now - effect.startTime) >= 2)) {
              return;
            }
          }
          Player.current().resetEnergy(16);
        }
      }
      else
      {
        Timing.stopAll();
      }
    }
    else
    {
      // Leaving scene 33 hands control back to the sub-state that was saved at construction.
      changeScene(33, this.returnScene, -1, -1);
    }
  }
  
  public final String toString()
  {
    return "Dẫn trẻ";
  }
}
