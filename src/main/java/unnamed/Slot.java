/*
 * Holds a sprite with its start point, current position and per-step movement, created either
 * moving from a point or placed at a fixed middle point.
 */
package unnamed;

public final class Slot {
  public int startX, startY, x, y, stepX, stepY;
  public int type;
  public Sprite sprite;
  public byte state;
  public GameWorld owner;
  public boolean active = false;
  public long startTime = 0;
  
  public Slot(short type, short spriteId, int playerX, int middleY, int startX, int y) {
      this.type = type;
      sprite = SpriteFactory.createSprite(spriteId);
      this.startX = startX;
      startY = middleY;
      x = startX;
      this.y = y;
      // Step is a quarter of the horizontal offset from the player; startX 100 with playerX 60
      // gives 10.
      stepX = (startX - playerX) >> 2;
      stepY = 5;
  }
  
  public Slot(short type, short spriteId, int middleX, int middleY) {
      this.type = type;
      sprite = SpriteFactory.createSprite(spriteId);
      startX = x = middleX;
      startY = y = middleY;
      state = 1;
  }
  
  public final void setPosition(int offX, int offY) {
      x = offX;
      y = offY;
      // Steps are a quarter of the distance from the start point; startX 100 moved to 140 gives
      // stepX 10.
      stepX = (offX - startX) >> 2;
      stepY = (offY - startY) >> 2;
      state = 2;
  }
}
