/*
 * Keeps one static list of names that every instance shares, stored in record store "IDListdone"
 * as record 1 holding the names joined with "-". Building an instance reloads the list from the
 * store. showList displays it, and commandAction edits it through the add and delete commands. The
 * done command writes the list back and returns to GameCanvas.instance. isNameSaved lets other
 * code test a name against the in-memory list, so it also sees edits that have not been saved.
 */
package app.screen;

import app.screen.angelchip.nhquyet.main.GameMidlet;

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

public final class IgListScreen implements CommandListener {

    public IgListScreen() {
        // loadNames clears and refills the shared igNames, so creating an instance discards any
        // edits that were never saved.
        loadNames();
        okCommand = new Command("Xong", Command.EXIT, 1);
        addCommand = new Command("Thêm", Command.SCREEN, 1);
        deleteCommand = new Command("Xóa", Command.SCREEN, 2);
        confirmCommand = new Command("OK", Command.OK, 1);
        cancelCommand = new Command("Hủy", Command.EXIT, 1);
    }

    public final void showList() {
        // The empty-list form offers only done and add, so the delete branch of commandAction is
        // reached only from igList.
        if (igNames.size() <= 0) {
            emptyForm = new Form("Danh sách ig né pk");
            emptyForm.append("[abc] Hãy thêm ig né pk");
            emptyForm.addCommand(okCommand);
            emptyForm.addCommand(addCommand);
            emptyForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(emptyForm);
            return;
        }
        // A failed image load leaves icon unchanged, null on first use, and the names are then
        // listed without an icon.
        try {
            icon = Image.createImage("/x1/kt.png");
        } catch (Exception e) {
        }
        // Type 3 is List.IMPLICIT, a single-choice list whose selected index the delete command
        // reads.
        igList = new List("Danh sách ig né", 3);
        for (int i = 0; i < igNames.size(); i++) {
            String name = (String) igNames.elementAt(i);
            igList.append(name, icon);
        }
        igList.addCommand(okCommand);
        igList.addCommand(addCommand);
        igList.addCommand(deleteCommand);
        igList.setCommandListener(this);
        Display.getDisplay(GameMidlet.midlet).setCurrent(igList);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Commands are matched by identity against this instance's fields, so commands belonging
        // to another instance never match.
        if (command == okCommand) {
            try {
                // The store is deleted first, so an empty list leaves no store and the next load
                // finds no record 1 and gets an empty list.
                RecordStore.deleteRecordStore("IDListdone");
            } catch (RecordStoreException recordstoreexception) {
                System.out.println(recordstoreexception.toString());
            }
            // With no names nothing is written, and saved stays true, so the success message is
            // shown.
            boolean saved = true;
            if (igNames.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < igNames.size(); i++) {
                    String name = (String) igNames.elementAt(i);
                    // Each name is followed by "-", so ["a","b"] becomes "a-b-"; a name that
                    // itself contains "-" comes back as several names after the next load.
                    buffer.append(name + "-");
                }

                saved = saveNames(buffer.toString());
            }
            Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
            GameManager.showMessage(saved ? "Đã lưu thành công!" : "Lưu thất bại!");
        }
        if (command == addCommand) {
            addForm = new Form("Thêm ig né pk");
            igField = new TextField("IG né:", null, 5000, 0);
            addForm.append(igField);
            addForm.addCommand(confirmCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(addForm);
        }
        if (command == deleteCommand) {
            // Removes the selected row from the view and only the first equal entry from igNames,
            // so with duplicates exactly one copy is dropped.
            int index = igList.getSelectedIndex();
            if (index < 0) {
                return;
            }
            String igName = igList.getString(index);
            igList.delete(index);
            for (int i = 0; i < igNames.size(); i++) {
                if (igName.equals((String) igNames.elementAt(i))) {
                    igNames.removeElementAt(i);
                    break;
                }
            }

            return;
        }
        if (command == cancelCommand) {
            showList();
        }
        if (command == confirmCommand) {
            String igName;
            // Empty input is ignored, and duplicates are added as they are; showList then rebuilds
            // the view with the new name.
            if (!(igName = igField.getString()).equals("")) {
                igNames.addElement(igName);
            }
            showList();
            return;
        }
    }

    private static void loadNames() {
        String separator;
        String data;
        igNames.removeAllElements();
        // "null" is the fallback loadRecord returns on any failure, so a stored text of exactly
        // "null" is also read as no list.
        if (!(data = loadRecord("null")).equals("null")) {
            separator = "-";
            Vector result = new Vector();
            String delimiter = separator;
            // Adding a trailing separator lets the loop take the last piece: "a-b" becomes "a-b-",
            // giving "a" and "b", while "a--b" also yields an empty name.
            if (!data.endsWith(separator)) {
                data = data + separator;
            }
            int start = 0;
            int end = data.indexOf(separator);
            while (end != -1) {
                result.addElement(data.substring(start, end));
                start = end + delimiter.length();
                end = data.indexOf(delimiter, start);
            }
            String[] names = new String[result.size()];
            result.copyInto(names);
            for (int i = 0; i < names.length; i++) {
                igNames.addElement(names[i]);
            }

        }
    }

    /**
     * Record 1 is guaranteed to exist by adding one empty record to an empty store, then
     * overwritten. Returns false when any step fails.
     */
    private static boolean saveNames(String data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("IDListdone", true);
            int numRecords = store.getNumRecords();
            if (numRecords <= 0) {
                byte[] empty = new byte[0];
                for (int i = 0; i < 1 - numRecords; i++) {
                    store.addRecord(empty, 0, empty.length);
                }

            }
            // Encoded as UTF-8 to match the decoding in loadRecord.
            byte[] dataBytes = data.getBytes("UTF-8");
            store.setRecord(1, dataBytes, 0, dataBytes.length);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeStore(store);
        }
    }

    private static String loadRecord(String defaultValue) {
        RecordStore store = null;
        try {
            // Opening with create set to true means a missing store is created; a missing record 1
            // then throws and the default is returned.
            store = RecordStore.openRecordStore("IDListdone", true);
            byte[] bytes = store.getRecord(1);
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return defaultValue;
        } finally {
            // Runs on both the return and the error path, so the store is never left open after a
            // read.
            closeStore(store);
        }
    }

    private static void closeStore(RecordStore store) {
        // store is null when opening failed, and errors while closing are ignored.
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
    }

    public static boolean isNameSaved(String name) {
        // Exact, case-sensitive match through equals on the shared vector.
        return igNames.contains(name);
    }
    private List igList;
    private Form addForm;
    private Form emptyForm;
    private TextField igField;
    /**
     * Shared by all instances; clears sets it to null, so initStatics must run again before
     * another instance is built or isNameSaved is called.
     */
    private static Vector igNames;
    private Command okCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command confirmCommand;
    private Command cancelCommand;
    private Image icon;

    static {
        Static.regClass(23);
        initStatics();
    }

    public static void initStatics() {
        igNames = new Vector();
    }

    public static void clears() {
        igNames = null;
    }
}
