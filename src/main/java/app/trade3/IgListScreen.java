/*
 * An MIDP editor for a stored list of names. The constructor loads the names into the static
 * igNames vector, and showIgList shows either an empty-state form or a list of the names with an
 * icon. commandAction handles add (a text form), OK and cancel (back to the list), delete (removes
 * from both the list and the vector) and done (rewrites the store, then returns to the game
 * display with a status message). Edits stay in memory until done, and containsIg lets other code
 * check a name.
 */
package app.trade3;

import app.trade3.angelchip.nhquyet.main.GameMidlet;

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

/**
 * Names are stored as one UTF-8 string in record 1 of "IDListdone", each followed by "-". A name
 * containing "-" therefore comes back as several names. igNames is static, and every constructor
 * reloads it with the stored names.
 */
public final class IgListScreen implements CommandListener {
    /**
     * The commands are built once per instance and matched by identity in commandAction.
     */
    private Command doneCommand;

    private Command addCommand;

    private Command deleteCommand;

    private Command okCommand;

    private Command cancelCommand;

    /**
     * Set only when showIgList has names; the delete command is added only to this list, so delete
     * always finds it.
     */
    private List igList;

    private Form addForm;

    private Form emptyForm;

    private TextField igInput;

    /**
     * Stays null if the image cannot be loaded; List.append accepts a null image.
     */
    private Image listIcon;

    private static Vector igNames;

    static {
        Static.regClass(23);
        initStatics();
    }

    public IgListScreen() {
        loadIgNames();
        this.doneCommand = new Command("Xong", Command.EXIT, 1);
        this.addCommand = new Command("Th\u00eam", Command.SCREEN, 1);
        this.deleteCommand = new Command("X\u00f3a", Command.SCREEN, 2);
        this.okCommand = new Command("OK", Command.OK, 1);
        this.cancelCommand = new Command("H\u1ee7y", Command.EXIT, 1);
    }

    public final void showIgList() {
        // The empty-state form has no delete command.
        if (igNames.size() <= 0) {
            this.emptyForm = new Form("Danh s\u00e1ch ig n\u00e9 pk");
            this.emptyForm.append("[abc] H\u00e3y th\u00eam ig n\u00e9 pk");
            this.emptyForm.addCommand(this.doneCommand);
            this.emptyForm.addCommand(this.addCommand);
            this.emptyForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(this.emptyForm);
        } else {
            try {
                this.listIcon = Image.createImage("/x1/kt.png");
            } catch (Exception ignored) {
            }

            // In an IMPLICIT list, selecting a row sends List.SELECT_COMMAND, which matches no
            // branch in commandAction, so it does nothing.
            this.igList = new List("Danh s\u00e1ch ig n\u00e9", List.IMPLICIT);

            for (int i = 0; i < igNames.size(); ++i) {
                String name = (String) igNames.elementAt(i);
                this.igList.append(name, this.listIcon);
            }

            this.igList.addCommand(this.doneCommand);
            this.igList.addCommand(this.addCommand);
            this.igList.addCommand(this.deleteCommand);
            this.igList.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(this.igList);
        }
    }

    /**
     * RecordStore.deleteRecordStore is called on the store before saving. Nothing is saved when
     * the list is empty.
     */
    public final void commandAction(Command c, Displayable s) {
        if (c == this.doneCommand) {
            String storeName = "IDListdone";

            try {
                // With the store deleted first, emptying the list removes every stored name,
                // because nothing is written afterward; the error when no store exists is only
                // printed.
                RecordStore.deleteRecordStore(storeName);
            } catch (RecordStoreException ex) {
                System.out.println(ex.toString());
            }

            // Starts true, so an empty list reports success.
            boolean saved = true;
            if (igNames.size() > 0) {
                String joined = "";
                StringBuffer buffer = new StringBuffer();

                // For example, the names "a" and "b" give "a-b-".
                for (int i = 0; i < igNames.size(); ++i) {
                    String name = (String) igNames.elementAt(i);
                    buffer.append(name + "-");
                    joined = buffer.toString();
                }

                saved = saveIgNames(joined);
            }

            // The game display is restored before the status message is shown.
            Display.getDisplay(GameMidlet.midlet).setCurrent(AppDisplay.display);
            ObjectManager.showMessage(saved ? "\u0110\u00e3 l\u01b0u th\u00e0nh c\u00f4ng!" : "L\u01b0u th\u1ea5t b\u1ea1i!");
        }

        if (c == this.addCommand) {
            this.addForm = new Form("Th\u00eam ig n\u00e9 pk");
            // Allows up to 5000 characters of any kind.
            this.igInput = new TextField("IG n\u00e9:", null, 5000, TextField.ANY);
            this.addForm.append(this.igInput);
            this.addForm.addCommand(this.okCommand);
            this.addForm.addCommand(this.cancelCommand);
            this.addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(this.addForm);
        }

        if (c == this.deleteCommand) {
            // Returns -1 on an empty list, and the method then does nothing.
            int selectedIndex = this.igList.getSelectedIndex();
            if (selectedIndex < 0) {
                return;
            }
            String selected = this.igList.getString(selectedIndex);
            this.igList.delete(selectedIndex);

            // Removes the first vector entry equal to the selected text; with duplicates this may
            // not be the row's position, but the saved result is the same.
            for (int i = 0; i < igNames.size(); ++i) {
                if (selected.equals(igNames.elementAt(i))) {
                    igNames.removeElementAt(i);
                    break;
                }
            }
        } else {
            // Cancel and OK are checked only when the command is not delete; done and add reach
            // this point but match neither.
            if (c == this.cancelCommand) {
                this.showIgList();
            }

            if (c == this.okCommand) {
                String input;
                // Empty input is skipped, but the list is still shown again. Duplicates are not
                // checked, so a name can be added twice.
                if (!(input = this.igInput.getString()).equals("")) {
                    igNames.addElement(input);
                }

                this.showIgList();
            }
        }

    }

    private static void loadIgNames() {
        // Clearing first keeps repeated constructions from duplicating entries.
        igNames.removeAllElements();
        // "null" marks any load failure, such as a missing record, which leaves the list empty.
        String record = loadIgNamesRecord("null");
        if (!record.equals("null")) {
            String separator = "-";
            Vector parts = new Vector();
            // The added trailing separator lets the loop emit the last piece: "a-b" becomes "a-b-"
            // and gives "a" and "b", and "a--b-" gives "a", "" and "b".
            if (!record.endsWith(separator)) {
                record = record + separator;
            }

            int start = 0;

            for (int end = record.indexOf(separator); end != -1; end = record.indexOf(separator, start)) {
                parts.addElement(record.substring(start, end));
                start = end + separator.length();
            }

            String[] names = new String[parts.size()];
            parts.copyInto(names);

            for (int i = 0; i < names.length; ++i) {
                igNames.addElement(names[i]);
            }
        }
    }

    private static boolean saveIgNames(String value) {
        RecordStore store = null;
        try {
            int numRecords = (store = RecordStore.openRecordStore("IDListdone", true))
                    .getNumRecords();
            // setRecord(1, ...) needs record 1 to exist. An empty store gets one placeholder
            // record first. Any failure returns false.
            if (numRecords <= 0) {
                byte[] empty = new byte[0];

                for (int i = 0; i < 1 - numRecords; ++i) {
                    store.addRecord(empty, 0, 0);
                }
            }

            byte[] bytes = value.getBytes("UTF-8");
            // Only record 1 is replaced; any other records are left as they are.
            store.setRecord(1, bytes, 0, bytes.length);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Runs even after a return or a failure, so the store is closed on every path.
            closeStore(store);
        }
    }

    private static String loadIgNamesRecord(String fallback) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("IDListdone", true);
            // On a new or empty store this throws, so the caller gets the fallback; opening with
            // create set to true leaves an empty store behind.
            byte[] record = store.getRecord(1);
            return new String(record, "UTF-8");
        } catch (Exception e) {
            return fallback;
        } finally {
            closeStore(store);
        }
    }

    /**
     * A failure to close is ignored.
     */
    private static void closeStore(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
    }

    /**
     * An exact, case-sensitive match. After clears igNames is null, so this and the constructor
     * fail until initStatics runs again.
     */
    public static boolean containsIg(String name) {
        return igNames.contains(name);
    }

    public static void initStatics() {
        // Runs on class load and must run again after clears.
        igNames = new Vector();
    }

    public static void clears() {
        igNames = null;
    }
}
