/*
 * Keeps a list of names in the static ignoreNames and saves it to the "IDListdone" record store as
 * a single UTF-8 string in record 1, each name followed by "-". The constructor reloads the list
 * from storage. showIgnoreList shows an LCDUI form when the list is empty and a List otherwise,
 * and commandAction moves between the list, the add form and the game canvas. Other code asks
 * about membership through isIgnored. The vector is created when the class loads and becomes null
 * after clears.
 */
package game;

import game.angelchip.nhquyet.main.ChipGameMidlet;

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
    private Command saveCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command okCommand;
    private Command cancelCommand;
    private List ignoreList;
    private Form addForm;
    private Form emptyForm;
    private TextField nameField;
    /**
     * Stays null if the icon fails to load; the entries are then shown without an image.
     */
    private Image listIcon;
    /**
     * Shared by every instance and the static helpers.
     */
    private static Vector ignoreNames;

    static {
        Static.regClass(23);
        initStatics();
    }

    public IgnoreListScreen() {
        // Any names added but not saved in an earlier screen are replaced by what storage holds.
        loadIgnoreList();
        saveCommand = new Command("Xong", Command.EXIT, 1);
        addCommand = new Command("Thêm", Command.SCREEN, 1);
        deleteCommand = new Command("Xóa", Command.SCREEN, 2);
        okCommand = new Command("OK", Command.OK, 1);
        cancelCommand = new Command("Hủy", Command.EXIT, 1);
    }

    public final void showIgnoreList() {
        // The empty case gets only Done and Add, because Delete needs a selected row in
        // ignoreList.
        if (ignoreNames.size() <= 0) {
            emptyForm = new Form("Danh sách ig né pk");
            emptyForm.append("[xyz] Hãy thêm ig né pk");
            emptyForm.addCommand(saveCommand);
            emptyForm.addCommand(addCommand);
            emptyForm.setCommandListener(this);
            Display.getDisplay(ChipGameMidlet.instance).setCurrent(emptyForm);
        } else {
            try {
                listIcon = Image.createImage("/x1/kt.png");
            } catch (Exception ignored) {
            }

            ignoreList = new List("Danh sách ig né", List.IMPLICIT);
            for (int i = 0; i < ignoreNames.size(); i++) {
                String name = (String) ignoreNames.elementAt(i);
                ignoreList.append(name, listIcon);
            }
            ignoreList.addCommand(saveCommand);
            ignoreList.addCommand(addCommand);
            ignoreList.addCommand(deleteCommand);
            ignoreList.setCommandListener(this);
            Display.getDisplay(ChipGameMidlet.instance).setCurrent(ignoreList);
        }
    }

    public final void commandAction(Command command, Displayable display) {
        // Done deletes the whole store first, so an empty list leaves no store and the next load
        // finds nothing. If deletion fails, for example because no store exists, the error is
        // printed and the save still goes ahead.
        if (command == saveCommand) {
            try {
                RecordStore.deleteRecordStore("IDListdone");
            } catch (RecordStoreException e) {
                System.out.println(e.toString());
            }
            // Stays true when the list is empty, so removing every name still reports success.
            boolean saved = true;
            if (ignoreNames.size() > 0) {
                StringBuffer names = new StringBuffer();
                for (int i = 0; i < ignoreNames.size(); i++) {
                    String name = (String) ignoreNames.elementAt(i);
                    // Each name gets a trailing separator: ["ab", "cd"] becomes "ab-cd-". A name
                    // that contains "-" comes back as two names after reload.
                    names.append(name + "-");
                }
                saved = saveIgnoreList(names.toString());
            }
            Display.getDisplay(ChipGameMidlet.instance).setCurrent(MainCanvas.instance);
            GameManager.showMessage(saved ? "Đã lưu thành công!" : "Lưu thất bại!");
        }

        if (command == addCommand) {
            addForm = new Form("Thêm ig né pk");
            // A new form and field are built on each Add, so earlier text is not kept; the field
            // takes up to 5000 characters.
            nameField = new TextField("IG né:", null, 5000, TextField.ANY);
            addForm.append(nameField);
            addForm.addCommand(okCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(ChipGameMidlet.instance).setCurrent(addForm);
        }

        if (command == deleteCommand) {
            // ignoreList is set here because Delete is attached only to the list screen.
            int index = ignoreList.getSelectedIndex();
            if (index < 0) {
                return;
            }
            String name = ignoreList.getString(index);
            ignoreList.delete(index);
            // Only the first stored name equal to the row's text is removed, so with duplicates
            // one copy is left in the vector.
            for (int i = 0; i < ignoreNames.size(); i++) {
                if (name.equals((String) ignoreNames.elementAt(i))) {
                    ignoreNames.removeElementAt(i);
                    return;
                }
            }
        } else {
            if (command == cancelCommand) {
                showIgnoreList();
            }
            if (command == okCommand) {
                String name = nameField.getString();
                // Empty input is dropped, but duplicates are added again.
                if (!name.equals("")) {
                    ignoreNames.addElement(name);
                }
                showIgnoreList();
            }
        }
    }

    private static void loadIgnoreList() {
        ignoreNames.removeAllElements();
        // "null" marks a failed read, so a saved string that is exactly "null" also loads as an
        // empty list.
        String data = readSavedIgnoreList("null");
        if (!data.equals("null")) {
            String separator = "-";
            Vector names = new Vector();
            // A trailing separator is added when missing so the last name is captured: "ab-cd"
            // reads as "ab" and "cd". Two separators in a row give an empty name.
            if (!data.endsWith(separator)) {
                data = data + separator;
            }
            int index = 0;
            int pos = data.indexOf(separator);
            while (pos != -1) {
                names.addElement(data.substring(index, pos));
                index = pos + separator.length();
                pos = data.indexOf(separator, index);
            }
            String[] result = new String[names.size()];
            names.copyInto(result);
            for (int i = 0; i < result.length; i++) {
                ignoreNames.addElement(result[i]);
            }
        }
    }

    /**
     * Opens the store, creating it if needed. If the store has no records, one empty record is
     * added so record 1 exists, and record 1 is then overwritten. Any exception gives false, and
     * the store is closed in finally either way.
     */
    private static boolean saveIgnoreList(String data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("IDListdone", true);
            int count = store.getNumRecords();
            if (count <= 0) {
                byte[] empty = new byte[0];
                for (int i = 0; i < 1 - count; i++) {
                    store.addRecord(empty, 0, 0);
                }
            }
            byte[] bytes = data.getBytes("UTF-8");
            store.setRecord(1, bytes, 0, bytes.length);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeStore(store);
        }
    }

    private static String readSavedIgnoreList(String defaultValue) {
        RecordStore store = null;
        try {
            // Opening with create set means a missing store is created empty. getRecord(1) then
            // throws, and the default is returned.
            store = RecordStore.openRecordStore("IDListdone", true);
            byte[] data = store.getRecord(1);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return defaultValue;
        } finally {
            closeStore(store);
        }
    }

    private static void closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
    }

    /**
     * Exact, case-sensitive match against the loaded names.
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
