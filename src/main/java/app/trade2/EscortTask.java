/*
 * Runs one step of an escort routine each time update is called. It first handles death, then
 * travels to map state 33 with the map argument saved at construction. It pauses unless the hero
 * is in state 17 with walk points left. Otherwise it follows the escort target, picks a buff or
 * the default skill, looks for a player and then a unit near the target, and fires the skill on
 * its interval. Last, it casts skill 17 or 16 when MP or HP drop below the configured percentages.
 * Target selection refills the shared static BaseObject.units and players lists before each assign
 * call.
 */
package app.trade2;

public final class EscortTask extends BaseObject {

    public EscortTask() {
        super.initState();
        // The map argument is captured once, when the task is built, so later goTo calls use the
        // value MapState held at that moment.
        mapArg = MapState.stateArg;
    }

    @Override
    public final String toString() { return "Dẫn trẻ"; }

    // Dịch chuyển nhân vật chính đến mục tiêu
    private static void jumpTo(Player mob) {
        // Returns without moving anything when given null.
        if (mob == null) return;
        Player hero = Player.current();
        // Centres the camera on the mob and records it as the hero's escort, then waits 100 ms.
        Player.setCamera(mob.x, mob.y);
        hero.escort = mob;
        Bot.delay(100L);
    }

    @Override
    protected final void update() {
        // Nhân vật đã chết
        if (Player.current().hp <= 0) {
            BaseObject.handleDeath();
            return;
        }

        // Kiểm tra đã tới map đúng chưa
        if (MapState.stateCode != 33) {
            goTo(33, mapArg, -1, -1);
            return;
        }

        Player hero = Player.current();

        // Dẫn trẻ: chỉ tiếp tục khi đang đi theo và chưa tới điểm cuối
        if (hero.state != 17 || hero.walk.pos >= hero.walk.points.length - 1) {
            // The walk has ended once pos reaches the last index, so with 5 points the task pauses
            // when pos reaches 4.
            Bot.pause();
            return;
        }

        if (hero.target == null) {
            // With no target yet, it sends command 17 and waits 2 s, then tries again on the next
            // update.
            GameWorld.sendCommand(17, 0, 0);
            Bot.delay(2000L);
            return;
        }
        if (MathUtils.distance(hero.x, hero.y, hero.target.x, hero.target.y) > 200) {
            jumpTo(hero.target);
        }

        Player self = Player.current();
        // The default skill is kept unless autoAttack finds a kind-2 buff that is not done and
        // whose effect is not active. Buff 47 is skipped while HP is at or above the threshold:
        // with maxHp 1000 and hpPercent 60, it is skipped while hp is 600 or more.
        BuffSkill skill = BaseObject.defaultOrder;
        if (Player.autoAttack) {
            for (int i = 0; i < self.buffs.size(); i++) {
                // Tìm loại có thể sử dụng
                BuffSkill candidate = (BuffSkill) self.buffs.elementAt(i);
                if (candidate == null || candidate.isDone()) continue;
                if (candidate.def.kind == 2) {
                    if (candidate.def.code == 47 && self.hp >= self.maxHp * Player.hpPercent / 100) {
                        continue;
                    }

                    // Kiểm tra buff đang có hiệu lực
                    boolean effectActive = false;
                    for (int j = 0; j < self.effects.size(); j++) {
                        Effect eff = (Effect) self.effects.elementAt(j);
                        // An effect counts as this buff's effect when its spec.levels equals the
                        // buff's skillId.
                        if (eff != null && eff.spec.levels == candidate.def.skillId) {
                            effectActive = true;
                            break;
                        }
                    }

                    if (!effectActive) {
                        skill = candidate;
                        Bot.delay(500L);
                        break;
                    }
                }
            }
        }

        // Không tìm được mục tiêu nào thì bỏ qua bước dùng kỹ năng
        attack: {
            // Kiểm tra kiểu tấn công
            if (skill.def.kind == 2) {
                // Buffs need no aim, so control goes straight to the interval check at the end of
                // the attack block.
                TaskManager.instance().castBuff();
            } else {
                Player aim = null;
                Player leader = Player.current();
                if (leader.target != null) {
                    StringList playerList = GameWorld.players;
                    for (int i = 0; i < playerList.size(); i++) {
                        Player entry = (Player) playerList.elementAt(i);
                        if (entry == null || entry.kind == 14 || entry.kind == 5 || entry.kind == 15) continue;
                        // A player qualifies if either side is 3, both sides are 1, or its id
                        // equals the leader's non-negative partyId or clanId. It must also be
                        // within 200 of the leader's target.
                        if (entry.side == 3 ||
                            leader.side == 3 ||
                            (entry.side == 1 && leader.side == 1) ||
                            (leader.partyId >= 0 && leader.partyId == entry.id) ||
                            (leader.clanId >= 0 && leader.clanId == entry.id)) {
                            // Tính khoảng cách theo mục tiêu
                            if (MathUtils.distance(entry.x, entry.y, leader.target.x, leader.target.y) < 200) {
                               aim = entry;
                               break;
                            }
                        }
                    }
                }

                if (aim != null) {
                    // Nếu xa quá thì dịch chuyển tới mục tiêu mới
                    if (MathUtils.distance(aim.x, aim.y, self.target.x, self.target.y) < 200 && (
                       (MathUtils.abs(self.x - aim.x) > skill.rangeX || MathUtils.abs(self.y - aim.y) > skill.rangeY))
                       ){
                       // Jumps only when the aim is near the target and outside the skill's range
                       // on either axis.
                       jumpTo(aim);
                   }
                   TaskManager.instance().setTask(skill.def.code);
                   // The shared lists are emptied so that assign sees only the chosen aim. Mode 2
                   // is passed for a player and mode 1 for a unit.
                   BaseObject.units.removeAllElements();
                   BaseObject.players.removeAllElements();
                   BaseObject.players.addElement(aim);
                   TaskManager.instance().assign(units, players, 2);
                } else {
                    Unit beast = null;
                    leader = Player.current();
                    if (leader.target != null) {
                        StringList unitList = GameWorld.units;
                        for (int i = 0; i < unitList.size(); i++) {
                            Unit entry = (Unit) unitList.elementAt(i);
                            // Dead units and units of kind 0 or 1 are never chosen.
                            if (entry == null || entry.hp <= 0 || entry.kind == 0 || entry.kind == 1) continue;
                            // Tính khoảng cách theo mục tiêu
                            if (MathUtils.distance(entry.x, entry.y, leader.target.x, leader.target.y) < 200) {
                               beast = entry;
                               break;
                            }
                        }
                    }
                    if (beast != null) {
                        // Nếu xa quá thì dịch chuyển tới mục tiêu mới
                        if (MathUtils.distance(beast.x, beast.y, self.target.x, self.target.y) < 200 && (
                           (MathUtils.abs(self.x - beast.x) > skill.rangeX || MathUtils.abs(self.y - beast.y) > skill.rangeY))
                           ){
                           jumpTo(beast);
                       }
                       TaskManager.instance().setTask(skill.def.code);
                       BaseObject.units.removeAllElements();
                       BaseObject.players.removeAllElements();
                       BaseObject.units.addElement(beast);
                       TaskManager.instance().assign(units, players, 1);
                    } else {
                        // With neither a player nor a unit near the target, the firing step is
                        // skipped.
                        break attack;
                    }
                }
            }

            // With lastFire 10000 and intervalMs 1500, the skill fires at time 11500 or later.
            // While the bot is paused, lastFire and fired are still updated, but useSkill is not
            // called.
            if ((System.currentTimeMillis() - skill.lastFire) >= skill.intervalMs) {
                skill.lastFire = System.currentTimeMillis();
                skill.fired = true;
                if (!Bot.paused) self.useSkill(GameWorld.ids[skill.def.code], 0);
            }
        }

        // The product is taken before the division, so integer rounding loses less: with maxMp 950
        // and mpPercent 30, the threshold is 285.
        if (Player.current().mp < Player.current().maxMp * Player.mpPercent / 100) {
            Player.current().castSkill(17);
        }
        if (Player.current().hp < Player.current().maxHp * Player.hpPercent / 100)  {
            int nowSec = (int)(System.currentTimeMillis() / 1000L);
            for (int i = 0; i < Player.current().effects.size(); i++) {
                Effect eff = (Effect) Player.current().effects.elementAt(i);
                if (eff.spec.code == 21) {
                    // The remaining time is duration minus the seconds elapsed. An effect with
                    // duration 10 that started 7 s ago has 3 s left, so the method returns and
                    // skill 16 is not cast.
                    if (eff.duration - (nowSec - eff.startSec) >= 2) return;
                }
            }
            Player.current().castSkill(16);
        }
    }
}
