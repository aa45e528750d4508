/*
 * Sets up a confirm dialog whose two given buttons both report to one sender. Either press closes
 * the dialog, and only action id 88827 passes the URL with "?body=" and the text to
 * platformRequest. Errors from that request are printed.
 */
package unnamed;

import angelchip.nhquyet.main.GameMidlet;

// Asks the player to confirm, then hands the message to the phone's SMS application.
public final class SmsSender implements ButtonListener {
    private final String text;
    private final String url;

    private SmsSender(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public static void send(String text, String url, Button ok, Button cancel) {
        SmsSender sender = new SmsSender(text, url);
        ok.label = "OK";
        ok.listener = sender;
        cancel.label = "Hủy";
        cancel.listener = sender;
        DialogManager dialog = DialogManager.instance();
        dialog.dialog = ok;
        dialog.rightButton = cancel;
        dialog.active = true;
    }

    public final void onButton(int actionId) {
        DialogManager.instance().active = false;
        if (actionId == 88827) {
            try {
                GameMidlet.midlet.platformRequest(url + "?body=" + text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
