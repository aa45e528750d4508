package unnamed;

// Held while a task sends a recovery request: the player's own input waits.
public final class ActionLock {
    /**
     * A plain static flag: no lock or volatile guards it across threads.
     */
    public static boolean locked;
}
