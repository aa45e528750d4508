package app.game2;

public final class ActionSlot {
   public int slotIndex;
   public SkillTable skillData;
   public Player targetPlayer;
   public GroundItem targetNpc;
   public boolean attacking;

   public final int getCooldown() {
      return this.skillData.entries[this.slotIndex].cooldown;
   }
}
