/*
 * Creates a Sprite holding only the given id.
 */
package unnamed;

public final class SpriteFactory {
    public static Sprite createSprite(int spriteId) {
        return new Sprite(spriteId);
    }
}
