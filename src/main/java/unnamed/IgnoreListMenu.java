/*
 * Keeps a saved list of names and edits it through LCDUI screens: a static Vector holds the names,
 * filled from record store "IDListdone" when a menu is constructed and written back when the done
 * command is chosen. showIgnoreList shows an empty-state form or an implicit List, and
 * commandAction moves between that screen, an add form and the game canvas. The names are stored
 * as one UTF-8 string in record 1, each followed by "-". isIgnored tests a name against the
 * in-memory Vector.
 */
package unnamed;

import angelchip.nhquyet.main.GameMidlet;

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

public final class IgnoreListMenu implements CommandListener {
    private Command doneCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command confirmCommand;
    private Command cancelCommand;
    private List ignoreList;
    private Form addForm;
    private Form emptyForm;
    private TextField nameField;
    private Image listIcon;
    /**
     * Shared by all instances and by isIgnored; created by the static initializer and set to null
     * by clears.
     */
    private static Vector ignoreNames;

    /**
     * Builds a new screen on each call from the current Vector, so changes made in the add form
     * show on return; the delete command is added only to the List.
     */
    public final void showIgnoreList() {
        if (ignoreNames.size() <= 0) {
            this.emptyForm = new Form("Danh sách ig né pk");
            this.emptyForm.append("[vth] Hãy thêm ig né pk");
            this.emptyForm.addCommand(this.doneCommand);
            this.emptyForm.addCommand(this.addCommand);
            this.emptyForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(this.emptyForm);
        } else {
            try {
                // A failed icon load is ignored; listIcon keeps its earlier value, which may be
                // null, and List.append accepts a null image.
                this.listIcon = Image.createImage("/x1/kt.png");
            } catch (Exception e) {
            }

            this.ignoreList = new List("Danh sách ig né", List.IMPLICIT);

            for(int i = 0; i < ignoreNames.size(); ++i) {
                String name = (String)ignoreNames.elementAt(i);
                this.ignoreList.append(name, this.listIcon);
            }

            this.ignoreList.addCommand(this.doneCommand);
            this.ignoreList.addCommand(this.addCommand);
            this.ignoreList.addCommand(this.deleteCommand);
            this.ignoreList.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(this.ignoreList);
        }
    }

    public IgnoreListMenu() {
        // Each construction appends the stored names to the shared Vector.
        loadIgnoreNames();
        this.doneCommand = new Command("Xong", Command.EXIT, 1);
        this.addCommand = new Command("Thêm", Command.SCREEN, 1);
        this.deleteCommand = new Command("Xóa", Command.SCREEN, 2);
        this.confirmCommand = new Command("OK", Command.OK, 1);
        this.cancelCommand = new Command("Hủy", Command.EXIT, 1);
    }

    /**
     * The checks are not exclusive: every command also reaches the final if/else, where only
     * cancel and confirm act.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.doneCommand) {
            try {
                // Deleting first means an empty list is saved as no store at all, which later
                // loads as the default; a failed delete, such as for a store that does not exist,
                // is only logged.
                RecordStore.deleteRecordStore("IDListdone");
            } catch (RecordStoreException e) {
                System.out.println(e.toString());
            }
            boolean saved = true;
            if (ignoreNames.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < ignoreNames.size(); ++i) {
                    String name = (String) ignoreNames.elementAt(i);
                    // Each name gets a trailing "-", e.g. ann and bob give "ann-bob-"; a name that
                    // contains "-" comes back as several names after reloading.
                    buffer.append(name + "-");
                }
                saved = saveIgnoreNames(buffer.toString());
            }
            Display.getDisplay(GameMidlet.midlet).setCurrent(MainMenu.canvas);
            // saved stays true for an empty list, since nothing is written.
            MapManager.showMessage(saved ? "Đã lưu thành công!" : "Lưu thất bại!");
        }
        if (command == this.addCommand) {
            addForm = new Form("Thêm ig né pk");
            // A new form and field on each call, taking up to 5000 characters of any kind.
            nameField = new TextField("IG né:", null, 5000, TextField.ANY);
            addForm.append(this.nameField);
            addForm.addCommand(this.confirmCommand);
            addForm.addCommand(this.cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(this.addForm);
        }
        if (command == this.deleteCommand) {
            int index = this.ignoreList.getSelectedIndex();
            // getSelectedIndex is -1 when nothing is selected, so nothing is removed.
            if (index < 0) {
                return;
            }
            String selectedName = this.ignoreList.getString(index);
            this.ignoreList.delete(index);
            // Only the first equal entry is removed, so other copies of a repeated name stay in
            // the Vector.
            for (int i = 0; i < ignoreNames.size(); ++i) {
                String name = (String) ignoreNames.elementAt(i);
                if (selectedName.equals(name)) {
                    ignoreNames.removeElementAt(i);
                    break;
                }
            }
        } else {
            if (command == this.cancelCommand) {
                showIgnoreList();
            }
            if (command == this.confirmCommand) {
                String newName = this.nameField.getString();
                // Empty input is dropped; a name already in the Vector is added again.
                if (!newName.equals("")) {
                    ignoreNames.addElement(newName);
                }
                showIgnoreList();
            }
        }
    }

    /**
     * Cuts the stored string at each "-", adding a trailing delimiter first so the last name is
     * kept, e.g. "ann-bob" yields "ann" and "bob". The sentinel "null" means nothing could be
     * read.
     */
    private static void loadIgnoreNames() {
        String savedData = loadSavedNames("null");
        if (!savedData.equals("null")) {
            String delimiter = "-";
            Vector parts = new Vector();
            if (!savedData.endsWith(delimiter)) {
                savedData += delimiter;
            }
            int start = 0;
            for (int index = savedData.indexOf(delimiter); index != -1; index = savedData.indexOf(delimiter, start)) {
                parts.addElement(savedData.substring(start, index));
                start = index + delimiter.length();
            }
            String[] names = new String[parts.size()];
            parts.copyInto(names);
            for (int i = 0; i < names.length; ++i) {
                ignoreNames.addElement(names[i]);
            }
        }
    }

    /**
     * Record ids start at 1, so an empty store gets one blank record before setRecord(1, ...)
     * overwrites it; any exception returns false, and the store is closed in every case.
     */
    private static boolean saveIgnoreNames(String data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("IDListdone", true);
            int numRecords = store.getNumRecords();
            if (numRecords <= 0) {
                byte[] emptyData = new byte[0];
                // Runs 1 - numRecords times, which is once when the store holds no records.
                for (int i = 0; i < 1 - numRecords; ++i) {
                    store.addRecord(emptyData, 0, 0);
                }
            }
            byte[] bytes = data.getBytes("UTF-8");
            store.setRecord(1, bytes, 0, bytes.length);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            SettingStore.closeStore(store);
        }
    }

    private static String loadSavedNames(String defaultValue) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("IDListdone", true);
            // A newly created store has no record 1, so this throws and the default is returned.
            byte[] data = store.getRecord(1);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return defaultValue;
        } finally {
            SettingStore.closeStore(store);
        }
    }

    /**
     * Exact match through equals, so case and spacing must agree.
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

    static {
        Static.regClass(23);
        initStatics();
    }
}
