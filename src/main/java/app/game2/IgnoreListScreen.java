/*
 * Lets the player edit a list of names that is kept in one static Vector, shared by all instances
 * and by isIgnored. The names are stored as a single UTF-8 string, with each name followed by '-',
 * in record 1 of the "IDListdone" record store. The constructor reloads the Vector from the store.
 * showList shows either an empty-state form or a list of the names, and commandAction routes the
 * add, OK, cancel, delete and done commands. Done rewrites the store from the Vector and returns
 * to MainCanvas with a success or failure message.
 */
package app.game2;

import game.angelchip.nhquyet.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

public final class IgnoreListScreen implements CommandListener {

    private Command doneCmd;
    private Command addCmd;
    private Command deleteCmd;
    private Command okCmd;
    private Command cancelCmd;
    private List nameList;
    private Form addForm;
    private Form emptyForm;
    private TextField nameField;
    private Image listIcon;
    /**
     * Created by initStatics and set to null by clears. OK appends a name without checking for an
     * existing one, so duplicates can occur.
     */
    private static Vector ignoreNames;

    static {
        Static.regClass(23);
        initStatics();
    }

    public IgnoreListScreen() {
        // Clears the shared static list and reloads the stored names into it.
        loadNames();
        doneCmd = new Command("Xong", Command.EXIT, 1);
        addCmd = new Command("Thêm", Command.SCREEN, 1);
        deleteCmd = new Command("Xóa", Command.SCREEN, 2);
        okCmd = new Command("OK", Command.OK, 1);
        cancelCmd = new Command("Hủy", Command.EXIT, 1);
    }

    /**
     * With no names, a form offering only done and add is shown. Otherwise a List of type 3
     * (Choice.IMPLICIT) is built, which also offers delete. listIcon stays null if the image can't
     * load, and each row is appended with that icon.
     */
    public final void showList() {
        if (ignoreNames.size() <= 0) {
            emptyForm = new Form("Danh sách ig né pk");
            emptyForm.append("[mod] Hãy thêm ig né pk");
            emptyForm.addCommand(doneCmd);
            emptyForm.addCommand(addCmd);
            emptyForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(emptyForm);
            return;
        }
        try {
            listIcon = Image.createImage("/x1/kt.png");
        } catch (Exception ex) {
        }
        nameList = new List("Danh sách ig né", 3);
        for (int loop = 0; loop < ignoreNames.size(); loop++) {
            String name = (String) ignoreNames.elementAt(loop);
            nameList.append(name, listIcon);
        }

        nameList.addCommand(doneCmd);
        nameList.addCommand(addCmd);
        nameList.addCommand(deleteCmd);
        nameList.setCommandListener(this);
        Display.getDisplay(GameMidlet.midlet).setCurrent(nameList);
    }

    /**
     * Commands are matched by identity against the fields. Each field holds its own Command
     * object, so only one branch acts per call.
     */
    public final void commandAction(Command cmd, Displayable disp) {
        int index;
        // The whole store is deleted first, so writeRecord recreates it with a fresh record 1.
        // With an empty list nothing is written, and saved stays true.
        if (cmd == doneCmd) {
            String storeName = "IDListdone";
            try {
                RecordStore.deleteRecordStore(storeName);
            } catch (RecordStoreException ex) {
                System.out.println(ex.toString());
            }
            boolean saved = true;
            if (ignoreNames.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                for (int loop = 0; loop < ignoreNames.size(); loop++) {
                    String name = (String) ignoreNames.elementAt(loop);
                    // Every name gets a trailing '-', for example [a, b] becomes "a-b-". A name
                    // that contains '-' comes back as several names on reload.
                    buffer.append(new StringBuffer().append(name).append("-").toString());
                }
                saved = writeRecord(buffer.toString());
            }
            Display.getDisplay(GameMidlet.midlet).setCurrent(MainCanvas.canvas);
            Dialogs.showMessage(saved ? "Đã lưu thành công!" : "Lưu thất bại!");
        }
        if (cmd == addCmd) {
            addForm = new Form("Thêm ig né pk");
            nameField = new TextField("IG né:", null, 5000, 0);
            addForm.append(nameField);
            addForm.addCommand(okCmd);
            addForm.addCommand(cancelCmd);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(addForm);
        }
        if (cmd == deleteCmd) {
            // getSelectedIndex returns -1 when no row is selected.
            index = nameList.getSelectedIndex();
            if (index < 0) {
                return;
            }
            String name = nameList.getString(index);
            nameList.delete(index);
            // Only the first equal entry is removed before returning.
            for (int loop = 0; loop < ignoreNames.size(); loop++) {
                if (name.equals((String) ignoreNames.elementAt(loop))) {
                    ignoreNames.removeElementAt(loop);
                    return;
                }
            }
        } else if (cmd == cancelCmd) {
            showList();
        }
        if (cmd == okCmd) {
            String name;
            // Empty text adds nothing. Either way, showList builds a new screen from the Vector.
            if (!(name = nameField.getString()).equals("")) {
                ignoreNames.addElement(name);
            }

            showList();
        }
    }

    /**
     * "null" is the fallback when record 1 can't be read, so a stored text of exactly "null" also
     * loads nothing. A missing trailing '-' is appended so the loop also captures the last name.
     * Example: "a-b" becomes "a-b-" and gives [a, b], while "a--b-" gives [a, "", b].
     */
    private static void loadNames() {
        ignoreNames.removeAllElements();
        String data = readRecord("null");
        if (!data.equals("null")) {
            String separator = "-";
            Vector nameVector = new Vector();
            if (!data.endsWith(separator)) {
                data = new StringBuffer().append(data).append(separator).toString();
            }
            int start = 0;
            for (int index = data.indexOf(separator); index != -1; index = data.indexOf(separator, start)) {
                nameVector.addElement(data.substring(start, index));
                start = index + separator.length();
            }
            String result[] = new String[nameVector.size()];
            nameVector.copyInto(result);
            for (int loop = 0; loop < result.length; loop++) {
                ignoreNames.addElement(result[loop]);
            }
        }
    }

    private static boolean writeRecord(String data) {
        RecordStore rs = null;
        try {
            int numRec = (rs = RecordStore.openRecordStore("IDListdone", true)).getNumRecords();
            // Record ids start at 1, so empty records are added until record 1 exists, and then it
            // is overwritten. Returns false on any error.
            if (numRec <= 0) {
                byte empty[] = new byte[0];
                for (int loop = 0; loop < 1 - numRec; loop++) {
                    rs.addRecord(empty, 0, 0);
                }
            }
            // UTF-8 matches the decoding in readRecord.
            byte raw[] = data.getBytes("UTF-8");
            rs.setRecord(1, raw, 0, raw.length);
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            closeStore(rs);
        }
    }

    /**
     * Opens the store, creating it if absent, and decodes record 1. Any failure, such as a new
     * store that has no record 1, returns defaultValue.
     */
    private static String readRecord(String defaultValue) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("IDListdone", true);
            byte raw[] = rs.getRecord(1);
            return new String(raw, "UTF-8");
        } catch (Exception ex) {
            return defaultValue;
        } finally {
            closeStore(rs);
        }
    }

    /**
     * Accepts null and swallows close errors, so the finally blocks that call it cannot throw.
     */
    private static void closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException ex) {
            }
        }
    }

    /**
     * Vector.contains compares with equals, so the match is exact and case-sensitive.
     */
    public static boolean isIgnored(String name) {
        return ignoreNames.contains(name);
    }

    public static void initStatics() {
        ignoreNames = new Vector();
    }

    public static void clears() {
        ignoreNames = null;
    }
}
