/*
 * Edits and stores a list of names, kept in memory in a static Vector and on disk as record 1 of
 * the "IDListdone" record store, as one UTF-8 string with "-" after each name. The constructor
 * reloads the Vector from the store, and showList shows either an empty form or a List of the
 * names. commandAction handles every button: add opens a text form, OK appends and redisplays,
 * delete removes the selected row, and done writes the whole list back and returns to the game
 * canvas. Other code checks membership through containsName.
 */
package app.game3;

import app.game3.angelchip.nhquyet.main.GameMidlet;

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

    /**
     * Commands are built once in the constructor and compared by identity in commandAction.
     */
    private Command doneCmd, addCmd, deleteCmd, okCmd, cancelCmd;
    private List igList;
    private Form addForm, emptyForm;
    private Image listIcon;
    private TextField igNameField;

    /**
     * Shared by every instance; loadNames replaces its contents each time an instance is built, so
     * unsaved edits from an earlier instance are lost.
     */
    private static Vector igNames;

    static {
        Static.regClass(23);
        initStatics();
    }

    public static void clears() {
        igNames = null;
    }

    public static void initStatics() {
        igNames = new Vector();
    }

    public IgnoreListScreen() {
        IgnoreListScreen.loadNames();
        doneCmd = new Command("Xong", Command.EXIT, 1);
        addCmd = new Command("Th\u00EAm", Command.SCREEN, 1);
        deleteCmd = new Command("X\u00F3a", Command.SCREEN, 2);
        okCmd = new Command("OK", Command.OK, 1);
        cancelCmd = new Command("H\u1EE7y", Command.EXIT, 1);
    }

    /**
     * An empty list gets a form with only done and add, so delete can be fired only from the List.
     * Each call builds a new List from the Vector. If the icon fails to load, the previous icon is
     * kept, which is null the first time, and rows are added without an image. Type 3 is
     * List.IMPLICIT.
     */
    public final void showList() {
        String name;
        if (IgnoreListScreen.igNames.size() <= 0) {
            emptyForm = new Form("Danh s\u00E1ch ig n\u00E9 pk");
            emptyForm.append("[vth] H\u00E3y th\u00EAm ig n\u00E9 pk");
            emptyForm.addCommand(doneCmd);
            emptyForm.addCommand(addCmd);
            emptyForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(emptyForm);
            return;
        }
        try {
            listIcon = Image.createImage("/x1/kt.png");
        } catch (Exception exception) {
        }
        igList = new List("Danh s\u00E1ch ig n\u00E9", 3);
        for(int i=0; i < IgnoreListScreen.igNames.size(); i++){
            name = (String)igNames.elementAt(i);
            igList.append(name, listIcon);
        }
        igList.addCommand(doneCmd);
        igList.addCommand(addCmd);
        igList.addCommand(deleteCmd);
        igList.setCommandListener(this);
        Display.getDisplay(GameMidlet.midlet).setCurrent(igList);
    }

    public final void commandAction(Command c, Displayable d) {
        // The store is deleted and then written again only when names remain, so an empty list
        // leaves no store and still reports success; a failed delete, such as a missing store, is
        // printed and ignored. Names "a" and "b" are saved as "a-b-".
        if (c == doneCmd) {
            String rsName = "IDListdone";
            try {
                RecordStore.deleteRecordStore(rsName);
            } catch (RecordStoreException ex) {
                System.out.println(ex.toString());
            }
            boolean saved = true;
            if (IgnoreListScreen.igNames.size() > 0) {
                StringBuffer temp = new StringBuffer();
                String name;
                for (int i = 0; i < IgnoreListScreen.igNames.size(); i++) {
                    name = (String) igNames.elementAt(i);
                    temp.append(name).append("-");
                }
                saved = IgnoreListScreen.saveNames(temp.toString());
            }
            Display.getDisplay(GameMidlet.midlet).setCurrent(CanvasHolder.canvas);
            GameWorld.showMessage(saved ? "\u0110\u00E3 l\u01B0u th\u00E0nh c\u00F4ng!" : "L\u01B0u th\u1EA5t b\u1EA1i!");
        }

        if (c == addCmd) {
            addForm = new Form("Th\u00EAm ig n\u00E9 pk");
            // Constraint 0 is TextField.ANY, with up to 5000 characters.
            igNameField = new TextField("IG n\u00E9:", null, 5000, 0);
            addForm.append(igNameField);
            addForm.addCommand(okCmd);
            addForm.addCommand(this.cancelCmd);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(addForm);
        }
        // Only the first equal entry is removed from the Vector, so duplicate names keep one copy
        // per remaining row. Nothing is written until done.
        if (c == deleteCmd) {
            int index = this.igList.getSelectedIndex();
            if (index < 0) {
                return;
            }
            String name = this.igList.getString(index);
            this.igList.delete(index);
            for (int j = 0; j < IgnoreListScreen.igNames.size(); j++) {
                if (name.equals((String) igNames.elementAt(j))) {
                    IgnoreListScreen.igNames.removeElementAt(j);
                    break;
                }
            }
        }
        if (c == cancelCmd) {
            showList();
        }
        if (c == okCmd) {
            String name = igNameField.getString();
            // Blank input is ignored, but the list is still shown again.
            if (!name.equals("")) {
                IgnoreListScreen.igNames.addElement(name);
            }
            showList();
        }
    }

    /**
     * "null" is used as the sentinel when reading fails or no record exists, and then nothing is
     * loaded. A missing trailing "-" is added so the last name is still cut off; "a-b-" gives "a"
     * and "b", and "a--b" keeps an empty name between them.
     */
    private static void loadNames() {
        IgnoreListScreen.igNames.removeAllElements();
        String data = IgnoreListScreen.readSavedNames("null");
        Vector parts = new Vector();
        String splitStrOn = "-";
        if (!data.equals("null")) {
            if (!data.endsWith(splitStrOn)) {
                data += splitStrOn;
            }
            int startIdx = 0;
            int endIdx = data.indexOf(splitStrOn);
            while (endIdx != -1) {
                parts.addElement(data.substring(startIdx, endIdx));
                startIdx = endIdx + splitStrOn.length();
                endIdx = data.indexOf(splitStrOn, startIdx);
            }
            String result[] = new String[parts.size()];
            parts.copyInto(result);
            for(int i=0; i < result.length; i++){
                IgnoreListScreen.igNames.addElement(result[i]);
            }
        }
    }

    /**
     * openRecordStore creates the store if needed. With no records, the loop adds one empty record
     * so that record id 1 exists (1 - 0 = one pass), and setRecord then overwrites it. Any
     * exception gives false, and the store is closed in every case.
     */
    private static boolean saveNames(String s) {
        RecordStore rs = null;
        try {
            String rsName = "IDListdone";
            rs = RecordStore.openRecordStore(rsName, true);
            int nRecs = rs.getNumRecords();
            if (nRecs <= 0) {
                byte aBytes[] = new byte[0];
                for (int i = 0; i < 1 - nRecs; i++) {
                    rs.addRecord(aBytes, 0, 0);
                }
            }
            byte[] data = s.getBytes("UTF-8");
            rs.setRecord(1, data, 0, data.length);       // Lưu record
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeStore(rs);
        }
    }

    /**
     * Any exception, including a missing record 1 in a newly created store, returns defaultName;
     * the store is closed in every case.
     */
    private static String readSavedNames(String defaultName) {
        RecordStore rs = null;
        try {
            String rsName = "IDListdone";
            rs = RecordStore.openRecordStore(rsName, true);
            byte[] data = rs.getRecord(1);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return defaultName;
        } finally {
            closeStore(rs);
        }
    }

    /**
     * Accepts null, which is how a store that failed to open reaches here, and ignores errors on
     * close.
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
     * Matches with equals on the whole string, so case and spacing must be exact.
     */
    public static boolean containsName(String name) {
        return igNames.contains(name);
    }

}
