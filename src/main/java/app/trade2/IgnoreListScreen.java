package app.trade2;

import e.angelchip.nhquyet.main.GameMidlet;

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
 * Edits the shared name list. It is persisted as one UTF-8 string in record 1 of store
 * "IDListdone".
 */
public final class IgnoreListScreen implements CommandListener
{

    public IgnoreListScreen()
    {
        // The static list is replaced by the saved names on every construction.
        loadSavedNames();
        doneCommand = new Command("Xong", Command.EXIT, 1);
        addCommand = new Command("Thêm", Command.SCREEN, 1);
        deleteCommand = new Command("Xóa", Command.SCREEN, 2);
        okCommand = new Command("OK", Command.OK, 1);
        cancelCommand = new Command("Hủy", Command.EXIT, 1);
    }

    public final void show()
    {
        // With no names, a plain form without Delete is shown. deleteCommand can therefore only
        // arrive while ignoreList exists.
        if(ignoreNames.size() <= 0)
        {
            listForm = new Form("Danh sách ig né pk");
            listForm.append("[kmt] Hãy thêm ig né pk");
            listForm.addCommand(doneCommand);
            listForm.addCommand(addCommand);
            listForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(listForm);
            return;
        }
        try
        {
            // If the image fails to load, items are added with whatever listIcon already holds,
            // possibly null.
            listIcon = Image.createImage("/x1/kt.png");
        }
        catch(Exception exception) { }
        ignoreList = new List("Danh sách ig né", List.IMPLICIT);
        for(int i = 0; i < ignoreNames.size(); i++)
        {
            String name = (String)ignoreNames.elementAt(i);
            ignoreList.append(name, listIcon);
        }

        ignoreList.addCommand(doneCommand);
        ignoreList.addCommand(addCommand);
        ignoreList.addCommand(deleteCommand);
        ignoreList.setCommandListener(this);
        Display.getDisplay(GameMidlet.midlet).setCurrent(ignoreList);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == doneCommand)
        {
            String storeName = "IDListdone";
            try
            {
                // The store is deleted first, so an empty list leaves nothing saved. A failed
                // delete, such as a missing store, is only logged.
                RecordStore.deleteRecordStore(storeName);
            }
            catch(RecordStoreException recordstoreexception)
            {
                System.out.println(recordstoreexception.toString());
            }
            boolean saved = true;
            if(ignoreNames.size() > 0)
            {
                StringBuffer stringbuffer = new StringBuffer();
                for(int i = 0; i < ignoreNames.size(); i++)
                {
                    String name = (String)ignoreNames.elementAt(i);
                    // Every name ends with "-", as in "a-b-". A name that contains "-" comes back
                    // as several names after reload.
                    stringbuffer.append(new StringBuffer().append(name).append("-").toString());
                }

                saved = saveNames(stringbuffer.toString());
            }
            Display.getDisplay(GameMidlet.midlet).setCurrent(ScreenHolder.canvas);
            GameWorld.showMessage(saved ? "Đã lưu thành công!" : "Lưu thất bại!");
        }
        if(command == addCommand)
        {
            addForm = new Form("Thêm ig né pk");
            inputField = new TextField("IG né:", null, 5000, TextField.ANY);
            addForm.append(inputField);
            addForm.addCommand(okCommand);
            addForm.addCommand(cancelCommand);
            addForm.setCommandListener(this);
            Display.getDisplay(GameMidlet.midlet).setCurrent(addForm);
        }
        if(command == deleteCommand)
        {
            // Only the first equal name is removed from the list. Nothing reaches storage until
            // Done.
            int i = ignoreList.getSelectedIndex();
            if(i < 0)
            {
                return;
            }
            String selected = ignoreList.getString(i);
            ignoreList.delete(i);
            for(int j = 0; j < ignoreNames.size(); j++)
            {
                if(selected.equals(ignoreNames.elementAt(j)))
                {
                    ignoreNames.removeElementAt(j);
                    return;
                }
            }

        }
        if(command == cancelCommand)
        {
            show();
        }
        if(command == okCommand)
        {
            String input;
            // Empty input is ignored, and duplicates are not checked.
            if(!(input = inputField.getString()).equals(""))
            {
                ignoreNames.addElement(input);
            }
            show();
            return;
        }
    }

    // Names are stored as one "-"-separated string.
    private static void loadSavedNames()
    {
        ignoreNames.removeAllElements();
        // loadNames returns this "null" sentinel on any failure, so a stored literal "null" also
        // means no names.
        String sentinel = "null";
        String stored;
        if(!(stored = loadNames(sentinel)).equals(sentinel))
        {
            String separator = "-";
            int separatorLength = separator.length();
            Vector vector = new Vector();
            int start;
            int end;
            // A final "-" is added if missing so the last name is captured: "a-b" gives ["a",
            // "b"], and "a--b" gives an empty name between them.
            if(!stored.endsWith(separator))
            {
                stored = new StringBuffer().append(stored).append(separator).toString();
            }
            for(start = 0; (end = stored.indexOf(separator, start)) != -1;)
            {
                vector.addElement(stored.substring(start, end));
                start = end + separatorLength;
            }

            String[] parts = new String[vector.size()];
            vector.copyInto(parts);
            for(int l = 0; l < parts.length; l++)
            {
                ignoreNames.addElement(parts[l]);
            }

        }
    }

    private static boolean saveNames(String names)
    {
        RecordStore recordstore = null;
        try
        {
            int i;
            // Record 1 must exist before setRecord, so one empty record is added to an empty
            // store. Any failure returns false.
            if((i = (recordstore = RecordStore.openRecordStore("IDListdone", true)).getNumRecords()) <= 0)
            {
                byte[] empty = new byte[0];
                for(int j = 0; j < 1 - i; j++)
                {
                    recordstore.addRecord(empty, 0, 0);
                }

            }
            byte[] data = names.getBytes("UTF-8");
            recordstore.setRecord(1, data, 0, data.length);
            return true;
        }
        catch(Exception exception)
        {
            return false;
        }
        finally
        {
            closeStore(recordstore);
        }
    }

    private static String loadNames(String fallback)
    {
        RecordStore recordstore = null;
        try
        {
            // Opening with create set to true makes a missing store empty. getRecord(1) then
            // throws and the sentinel is returned.
            recordstore = RecordStore.openRecordStore("IDListdone", true);
            byte[] data = recordstore.getRecord(1);
            return new String(data, "UTF-8");
        }
        catch(Exception exception)
        {
            return fallback;
        }
        finally
        {
            closeStore(recordstore);
        }
    }

    private static void closeStore(RecordStore recordstore)
    {
        if(recordstore != null)
        {
            try
            {
                recordstore.closeRecordStore();
            }
            catch(RecordStoreException recordstoreexception) { }
        }
    }

    public static boolean containsName(String name)
    {
        // Exact, case-sensitive match against the loaded and added names.
        return ignoreNames.contains(name);
    }

    static
    {
        Static.regClass(23);
        initStatics();
    }
    public static void initStatics()
    {
        ignoreNames = new Vector();
    }

    public static void clears()
    {
        ignoreNames = null;
    }

    private Command doneCommand;

    private Command addCommand;

    private Command deleteCommand;

    private Command okCommand;

    private Command cancelCommand;

    private List ignoreList;

    private Form addForm;

    private Form listForm;

    private TextField inputField;

    private Image listIcon;

    private static Vector ignoreNames;
}
