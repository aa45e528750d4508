/*
 * Holds a moving sprite's model, origin, target position and per-step offsets; state is 0, 1 or 2
 * depending on which constructor or setTarget set it up.
 */
package app.screen;

public final class Sprite {
   public int originX;
   public int originY;
   public int type;
   public int x;
   public int y;
   public int dx;
   public int dy;
   public boolean flagged = false;
   public Model model;
   public byte state;
   public long timestamp = 0L;
   public Owner owner;

   public Sprite(short spriteType, short modelId, int startX, int startY, int targetX, int targetY) {
      this.type = spriteType;
      this.model = ModelRegistry.lookup(modelId);
      this.originX = startX;
      this.originY = startY;
      this.x = targetX;
      this.y = targetY;
      // The offset is a quarter of the span by arithmetic shift: start 10 and target 30 give 5,
      // while start 10 and target 3 give -7 >> 2 = -2. Here dy is fixed at 5 and state stays 0.
      this.dx = targetX - startX >> 2;
      this.dy = 5;
   }

   public Sprite(short spriteType, short modelId, int posX, int posY) {
      this.type = spriteType;
      this.model = ModelRegistry.lookup(modelId);
      this.x = posX;
      this.originX = posX;
      this.y = posY;
      this.originY = posY;
      this.state = 1;
   }

   public final void setTarget(int targetX, int targetY) {
      this.x = targetX;
      this.y = targetY;
      this.dx = targetX - this.originX >> 2;
      this.dy = targetY - this.originY >> 2;
      this.state = 2;
   }
}
