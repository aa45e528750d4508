/*
 * Runs one automated combat step per update for the Camera singleton while the game is in state
 * 33, and otherwise asks for a change to state 33. In mode 17, with route points still ahead, it
 * first picks a skill. When auto-skill is on, that is a buff whose effect is not yet active;
 * otherwise it is the default skill. Type 2 skills only cancel movement. Other skills go to a
 * qualifying player near the focus target or, failing that, a monster near it. Mana and health
 * recovery casts then follow.
 */
package app.game;

public final class GuideChildScene extends BaseScene
{
	public GuideChildScene()
	{
		super.init();
		// The sub-state is captured once here so that every later changeScene call returns to this
		// same sub-state.
		subStateId = GameState.subStateId;
	}

	// Jumps to the entity's position and makes it the current focus.
	private static void moveTo(Camera entity)
	{
		// A null entity does nothing, so callers can pass an unresolved target directly.
		if (entity == null)
		{
			return;
		}
		else
		{
			Camera self = Camera.getInstance();
			Camera.setPosition(entity.x, entity.y);
			self.focus = entity;
			Clock.wait(100L);
			return;
		}
	}

	protected final void update()
	{
		// Checked before anything else so that a dead Camera never runs the combat logic.
		if (Camera.getInstance().hp <= 0)
		{
			BaseScene.onGameOver();
			return;
		}

		if (GameState.stateId == 33)
		{
			Camera guide = Camera.getInstance();
			// The combat branch runs only in mode 17 before the last route point; with 5 points it
			// runs for index 0 to 3, and at index 4 the else branch stops the Clock.
			if (guide.mode == 17 && guide.route.index < guide.route.points.length - 1)
			{
				Monster targetMonster;
				Camera self;
				SkillInfo skill;
				attack:
				{
					// With no target, request action 17 and wait 2 s; this return also skips the
					// mana and health checks for this update.
					if (guide.target == null)
					{
						GameData.requestAction(17, 0, 0);
						Clock.wait(2000L);
						return;
					}

					if (GeometryUtil.distance(guide.x, guide.y, guide.target.x, guide.target.y) > 200)
					{
						moveTo(guide.target);
					}

					self = Camera.getInstance();
					skill = BaseScene.defaultSkill;
					SkillInfo candidate;
					if (Camera.autoSkill)
					{
						// Prefer a buff skill whose effect is not already active
						for (int i = 0; i < self.skills.size(); ++i)
						{
							// A candidate must be non-null, not isReady(), and of type 2, and
							// skill 47 counts only below the HP threshold; with maxHp 1000 and 50
							// percent, that means below 500.
							if ((candidate = (SkillInfo)self.skills.elementAt(i)) != null && !candidate.isReady() && candidate.info.type == 2 && (candidate.info.skillId != 47 || self.hp < self.maxHp * Camera.hpThresholdPercent / 100))
							{
								boolean hasEffect = false;
								for (int j = 0; j < self.effects.size(); ++j)
								{
									Enemy effect;
									if ((effect = (Enemy)self.effects.elementAt(j)) != null && effect.info.templateId == candidate.info.effectId)
									{
										hasEffect = true;
										break;
									}
								}

								// The first candidate whose effect id matches no active effect
								// wins; if every candidate's effect is active, the default skill
								// stays.
								if (!hasEffect)
								{
									skill = candidate;
									Clock.wait(500L);
									break;
								}
							}
						}
					}

					if (skill.info.type == 2)
					{
						NetworkClient.get().cancelMove();
					}
					else
					{
						Camera targetPlayer;
						findPlayer:
						{
							Camera current;
							if ((current = Camera.getInstance()).target != null)
							{
								EntityList players = GameData.players;

								for (int i = 0; i < players.size(); ++i)
								{
									// Eligible players are not in state 14, 5 or 15, are allied by
									// team 3 on either side, by both being team 1, or by an ally
									// or partner id match, and stand within 200 of the current
									// target.
									if ((targetPlayer = (Camera)players.elementAt(i)) != null && targetPlayer.state != 14 && targetPlayer.state != 5 && targetPlayer.state != 15 && (targetPlayer.team == 3 || current.team == 3 || targetPlayer.team == 1 && current.team == 1 || current.allyId >= 0 && current.allyId == targetPlayer.id || current.partnerId >= 0 && current.partnerId == targetPlayer.id) && GeometryUtil.distance(targetPlayer.x, targetPlayer.y, current.target.x, current.target.y) < 200)
									{
										break findPlayer;
									}
								}
							}

							// Reached only when the loop found nobody, because the labelled break
							// skips this reset.
							targetPlayer = null;
						}

						if (targetPlayer != null)
						{
							// Move only if the player is outside the skill range on either axis;
							// with rangeX 50 and an x gap of 80, moveTo runs.
							if (GeometryUtil.distance(targetPlayer.x, targetPlayer.y, self.target.x, self.target.y) < 200 && (GeometryUtil.abs(self.x - targetPlayer.x) > skill.rangeX || GeometryUtil.abs(self.y - targetPlayer.y) > skill.rangeY))
							{
								moveTo(targetPlayer);
							}

							NetworkClient.get().useSkill(skill.info.skillId);
							// The shared static lists are cleared and refilled with one player;
							// sendTarget gets 2 for players here and 1 for monsters below.
							BaseScene.monsterList.removeAllElements();
							BaseScene.playerList.removeAllElements();
							BaseScene.playerList.addElement(targetPlayer);
							NetworkClient.get().sendTarget(BaseScene.monsterList, BaseScene.playerList, 2);
						}
						else
						{
							Camera current;
							findMonster:
							{
								if ((current = Camera.getInstance()).target != null)
								{
									EntityList monsters = GameData.monsters;

									for (int i = 0; i < monsters.size(); ++i)
									{
										// Monsters must be alive, must not be of type 0 or 1, and
										// must be within 200 of the current target.
										if ((targetMonster = (Monster)monsters.elementAt(i)) != null && targetMonster.hp > 0 && targetMonster.type != 0 && targetMonster.type != 1 && GeometryUtil.distance(targetMonster.x, targetMonster.y, current.target.x, current.target.y) < 200)
										{
											break findMonster;
										}
									}
								}

								targetMonster = null;
							}

							if (targetMonster == null)
							{
								// With no monster, skip the cooldown update but still run the mana
								// and health checks below.
								break attack;
							}

							if (GeometryUtil.distance(targetMonster.x, targetMonster.y, self.target.x, self.target.y) < 200 && (GeometryUtil.abs(self.x - targetMonster.x) > skill.rangeX || GeometryUtil.abs(self.y - targetMonster.y) > skill.rangeY))
							{
								moveTo(targetMonster);
							}

							NetworkClient.get().useSkill(skill.info.skillId);
							BaseScene.monsterList.removeAllElements();
							BaseScene.playerList.removeAllElements();
							BaseScene.monsterList.addElement(targetMonster);
							NetworkClient.get().sendTarget(BaseScene.monsterList, BaseScene.playerList, 1);
						}
					}

					// Once the cooldown has elapsed, the skill's use time is stamped and the
					// action animation plays unless the Clock is paused.
					if (System.currentTimeMillis() - skill.lastUsed >= skill.cooldown)
					{
						skill.lastUsed = System.currentTimeMillis();
						skill.ready = true;
						if (!Clock.paused)
						{
							self.setAction(GameData.skillKeys[skill.info.skillId], 0);
						}
					}
				}

				if (Camera.getInstance().mp < Camera.getInstance().maxMp * Camera.mpThresholdPercent / 100)
				{
					Camera.getInstance().castSkill(17);
				}

				if (Camera.getInstance().hp < Camera.getInstance().maxHp * Camera.hpThresholdPercent / 100)
				{
					int nowSeconds = (int)(System.currentTimeMillis() / 1000L);

					for (int i = 0; i < Camera.getInstance().effects.size(); ++i)
					{
						Enemy effect = (Enemy)Camera.getInstance().effects.elementAt(i);
						// Cast 16 is skipped while an effect of kind 21 has 2 s or more left; one
						// with duration 10 that started 9 s ago has 1 s left, so the cast
						// proceeds.
						if (effect.info.kind == 21 && effect.duration - (nowSeconds - effect.startTime) >= 2)
						{
							return;
						}
					}

					Camera.getInstance().castSkill(16);
					return;
				}
			}
			else
			{
				Clock.stop();
				return;
			}
		}
		else
		{
			// Outside state 33, switch back using the sub-state saved at construction.
			changeScene(33, subStateId, -1, -1);
		}
	}

	public final String toString()
	{
		return "Dẫn trẻ";
	}
}
