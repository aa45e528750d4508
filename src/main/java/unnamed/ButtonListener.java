/*
 * Receives the action id of a Button when that button is fired.
 */
package unnamed;

public interface ButtonListener {
    void onButton(int actionId);
}
