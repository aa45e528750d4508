/*
 * Keeps a list of names in one record store and lets the player view, add and delete them through
 * MIDP screens; containsName answers lookups against it. Building an instance reloads the shared
 * static Vector from record 1 of the store, splitting a dash-separated string. showList puts a
 * prompt form or a List on the display. commandAction listens on every screen it builds, edits the
 * Vector, and on Done rewrites the store and returns to the game canvas. Edits stay in memory only
 * until Done is chosen.
 */
package game2;

import game2.angelchip.nhquyet.main.GameMidlet;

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

public final class IgnoreListMenu
    implements CommandListener
{
  /**
   * Shared by all instances. Each constructor replaces its contents with the stored names.
   */
  private static Vector savedNames;

  /**
   * Creates the empty Vector on class load, so constructors have something to reload into.
   */
  static
  {
    Static.regClass(23);
    initStatics();
  }

  private Command doneCommand;
  private Command addItemCommand;
  private Command deleteCommand;
  private Command okCommand;
  private Command cancelCommand;

  private List nameList;

  private Form addForm;
  private Form emptyForm;

  private TextField nameField;

  private Image listIcon;

  /**
   * Reloads the shared names, so names added but not saved with Done are dropped when another menu
   * is built.
   */
  public IgnoreListMenu()
  {
    loadSavedNames();
    // A lower priority number ranks first.
    doneCommand = new Command("Xong", Command.EXIT, 1);
    addItemCommand = new Command("Thêm", Command.SCREEN, 1);
    deleteCommand = new Command("Xóa", Command.SCREEN, 2);
    okCommand = new Command("OK", Command.OK, 1);
    cancelCommand = new Command("Hủy", Command.EXIT, 1);
  }

  /**
   * Builds a fresh screen from the current names on each call, so the add and cancel paths also
   * use it to redraw after an edit.
   */
  public final void showList()
  {
    // With no names, a form with only Done and Add is shown.
    if (savedNames.size() <= 0)
    {
      emptyForm = new Form("Danh sách ig né pk");
      emptyForm.append("[vth] Hãy thêm ig né pk");
      emptyForm.addCommand(doneCommand);
      emptyForm.addCommand(addItemCommand);
      emptyForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.midlet).setCurrent(emptyForm);
      return;
    }

    try
    {
      // A failed load is ignored; entries then use whatever listIcon already holds, which is null
      // on a first call.
      listIcon = Image.createImage("/x1/kt.png");
    }
    catch (Exception e)
    {
    }

    // Entries follow the Vector's order.
    nameList = new List("Danh sách ig né", List.IMPLICIT);

    for (int i = 0; i < savedNames.size(); i++)
    {
      String ignoreName = (String) savedNames.elementAt(i);
      nameList.append(ignoreName, listIcon);
    }

    nameList.addCommand(doneCommand);
    nameList.addCommand(addItemCommand);
    nameList.addCommand(deleteCommand);
    nameList.setCommandListener(this);
    Display.getDisplay(GameMidlet.midlet).setCurrent(nameList);
  }

  /**
   * Handles commands from all three screens; the checks are not exclusive, but each command object
   * matches only one branch.
   */
  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == doneCommand)
    {
      try
      {
        // The old store is removed first, so with an empty list nothing is left to read and the
        // next load yields no names.
        RecordStore.deleteRecordStore("IDListdone");
      }
      catch (RecordStoreException e)
      {
        System.out.println(e.toString());
      }
      // Stays true when there is nothing to write, so clearing every name still reports success.
      boolean saved = true;
      if (savedNames.size() > 0)
      {
        StringBuffer strbuf = new StringBuffer();
        for (int i = 0; i < savedNames.size(); i++)
        {
          String ignoreName = (String) savedNames.elementAt(i);
          // Every name gets a trailing dash: names a and b become "a-b-", which loadSavedNames
          // splits back into a and b.
          strbuf.append(ignoreName + "-");
        }
        saved = saveNames(strbuf.toString());
      }

      // The game canvas is restored before the result message is shown.
      Display.getDisplay(GameMidlet.midlet).setCurrent(Screens.canvas);
      Dialog.showMessage(saved ? "Đã lưu thành công!" : "Lưu thất bại!");
    }

    if (command == addItemCommand)
    {
      addForm = new Form("Thêm ig né pk");
      // The field starts empty and takes up to 5000 characters of any input.
      nameField = new TextField("IG né:", null, 5000, TextField.ANY);
      addForm.append(nameField);
      addForm.addCommand(okCommand);
      addForm.addCommand(cancelCommand);
      addForm.setCommandListener(this);
      Display.getDisplay(GameMidlet.midlet).setCurrent(addForm);
    }

    if (command == deleteCommand)
    {
      int selectedIndex = nameList.getSelectedIndex();
      // With no selection the index is -1, and the command is then ignored.
      if (selectedIndex < 0)
      {
        return;
      }
      String selectedName = nameList.getString(selectedIndex);
      nameList.delete(selectedIndex);
      // Removes only the first Vector entry equal to the selected text; with duplicate names the
      // list and Vector still hold the same strings.
      for (int i = 0; i < savedNames.size(); i++)
      {
        String ignoreName = (String) savedNames.elementAt(i);
        if (selectedName.equals(ignoreName))
        {
          savedNames.removeElementAt(i);
          return;
        }
      }
    }
    else
    {
      // Cancel drops the form and redraws the list.
      if (command == cancelCommand)
      {
        showList();
      }

      if (command == okCommand)
      {
        String newName = nameField.getString();
        // An empty entry is not stored, but the list is redrawn either way; duplicates are
        // accepted.
        if (!newName.equals(""))
        {
          savedNames.addElement(newName);
        }
        showList();
      }
    }
  }

  // / save & load by Record

  private static void loadSavedNames()
  {
    // Clearing before parsing makes the stored names replace, not extend, what was in memory.
    savedNames.removeAllElements();
    String defaultList = "null";

    // Any read failure gives back the "null" marker, which leaves the Vector empty.
    String ignoreNamesStr = readSavedNames(defaultList);

    if (!ignoreNamesStr.equals(defaultList))
    {
      String delimiter = "-";
      Vector stringVector = new Vector();

      // A dash is appended when missing, so the last name is also followed by a delimiter and the
      // loop collects it.
      if (!ignoreNamesStr.endsWith(delimiter))
      {
        ignoreNamesStr = ignoreNamesStr + delimiter;
      }

      int lastIndex = 0;
      int index = ignoreNamesStr.indexOf(delimiter);

      // Each pass takes the text between two dashes; "a--b-" yields a, an empty string and b.
      while (index != -1)
      {
        stringVector.addElement(ignoreNamesStr.substring(lastIndex, index));
        lastIndex = index + delimiter.length();
        index = ignoreNamesStr.indexOf(delimiter, lastIndex);
      }

      String[] stringArray = new String[stringVector.size()];
      stringVector.copyInto(stringArray);

      for (int i = 0; i < stringArray.length; i++)
      {
        savedNames.addElement(stringArray[i]);
      }
    }
  }

  /**
   * Writes the string into record 1, creating the store and the record when absent; returns true
   * only once setRecord succeeds.
   */
  private static boolean saveNames(String names)
  {
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore("IDListdone", true);

      int n = rs.getNumRecords();

      // Makes sure record 1 exists before setRecord. With n = 0, one empty record is added (1 - n
      // = 1). Any error returns false.
      if (n <= 0) {
        byte[] record = new byte[0];
        for (int i = 0; i < 1 - n; i++) {
          rs.addRecord(record, 0, 0);
        }
      }

      // Encoded as UTF-8 to match the decoding in readSavedNames.
      byte[] data = names.getBytes("UTF-8");

      rs.setRecord(1, data, 0, data.length);
      return true;
    }
    catch (Exception e) {
      return false;
    }
    finally {
      closeStore(rs);
    }
  }

  /**
   * Returns record 1 decoded as UTF-8, or defaultNames on any failure, such as a store with no
   * records.
   */
  private static String readSavedNames(String defaultNames)
  {
    RecordStore store = null;
    try
    {
      store = RecordStore.openRecordStore("IDListdone", true);
      byte[] data = store.getRecord(1);
      return new String(data, "UTF-8");
    }
    catch (Exception e)
    {
      return defaultNames;
    }
    finally
    {
      closeStore(store);
    }
  }

  /**
   * Skips a store that never opened and ignores close errors, so it can run in finally blocks
   * after a failure.
   */
  private static void closeStore(RecordStore store)
  {
    if (store != null)
    {
      try
      {
        store.closeRecordStore();
      }
      catch (RecordStoreException e)
      {
      }
    }
  }

  /**
   * Exact, case-sensitive match against the in-memory names: the last load plus any unsaved edits.
   */
  public static boolean containsName(String name)
  {
    return savedNames.contains(name);
  }

  public static void initStatics()
  {
    savedNames = new Vector();
  }

  /**
   * After this, initStatics must run again before any other static method is used.
   */
  public static void clears()
  {
    savedNames = null;
  }
}
