/*
 * Edits a list of names on LCDUI screens and keeps it in the record store "IDListdone" as a single
 * UTF-8 record, record 1, holding the names joined by '-'. The constructor refills the static ids
 * list from storage. showList then shows a hint form when the list is empty, or an implicit List
 * otherwise. commandAction handles the commands: Add opens a text form, OK and Cancel return to
 * the list, Delete removes the selected name, and Done rewrites the store and returns to the game
 * canvas with a result message. containsId lets other code query the shared list.
 */
package app.game;

import app.game.angelchip.nhquyet.main.GameMidlet;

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

public final class IdListScreen implements CommandListener
{
	private Command doneCmd;
	private Command addCmd;
	private Command deleteCmd;
	private Command okCmd;
	private Command cancelCmd;
	private List idList;
	private Form addForm;
	private Form listForm;
	private TextField nameField;
	private Image icon;
	/**
	 * Shared by all instances. The constructor clears this list and loads the stored names into it.
	 */
	private static Vector ids;

	static
	{
		Static.regClass(23);
		initStatics();
	}

	public IdListScreen()
	{
		// Loading first clears the shared ids, so edits that an earlier instance never saved are
		// discarded.
		loadIds();
		doneCmd = new Command("Xong", Command.EXIT, 1);
		addCmd = new Command("Thêm", Command.SCREEN, 1);
		deleteCmd = new Command("Xóa", Command.SCREEN, 2);
		okCmd = new Command("OK", Command.OK, 1);
		cancelCmd = new Command("Hủy", Command.EXIT, 1);
	}

	public final void showList()
	{
		// The empty-list form gets no Delete command because there is nothing to select.
		if(ids.size() <= 0)
		{
			listForm = new Form("Danh sách ig né pk");
			listForm.append("[vth] Hãy thêm ig né pk");
			listForm.addCommand(doneCmd);
			listForm.addCommand(addCmd);
			listForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.midlet).setCurrent(listForm);
		}
		else
		{
			try
			{
				// If the image fails to load, icon keeps its old value, which starts as null;
				// List.append accepts a null image.
				icon = Image.createImage("/x1/kt.png");
			}
			catch(Exception e) { }
			// 3 is Choice.IMPLICIT.
			idList = new List("Danh sách ig né", 3);
			for(int i = 0; i < ids.size(); i++)
			{
				String name = (String)ids.elementAt(i);
				idList.append(name, icon);
			}

			idList.addCommand(doneCmd);
			idList.addCommand(addCmd);
			idList.addCommand(deleteCmd);
			idList.setCommandListener(this);
			Display.getDisplay(GameMidlet.midlet).setCurrent(idList);
		}
	}

	public final void commandAction(Command cmd, Displayable displayable)
	{
		if(cmd == doneCmd)
		{
			String storeName = "IDListdone";
			try
			{
				// The store is deleted before saving, so an emptied list leaves nothing stored. In
				// that case saved stays true and no write happens.
				RecordStore.deleteRecordStore(storeName);
			}
			catch(RecordStoreException exception)
			{
				System.out.println(exception.toString());
			}
			boolean saved = true;
			if(ids.size() > 0)
			{
				StringBuffer buffer = new StringBuffer();
				for(int i = 0; i < ids.size(); i++)
				{
					String name = (String)ids.elementAt(i);
					// Each name is followed by '-', so ["a", "b"] becomes "a-b-".
					buffer.append(name + "-");
				}

				saved = saveIds(buffer.toString());
			}
			Display.getDisplay(GameMidlet.midlet).setCurrent(Menus.canvas);
			WorldScene.showMessage(saved ? "Đã lưu thành công!" : "Lưu thất bại!");
		}
		if(cmd == addCmd)
		{
			addForm = new Form("Thêm ig né pk");
			// A maximum of 5000 characters; constraint 0 is TextField.ANY.
			addForm.append(nameField = new TextField("IG né:", null, 5000, 0));
			addForm.addCommand(okCmd);
			addForm.addCommand(cancelCmd);
			addForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.midlet).setCurrent(addForm);
		}
		if(cmd == deleteCmd)
		{
			int index = idList.getSelectedIndex();
			if(index < 0)
			{
				return;
			}
			String name = idList.getString(index);
			idList.delete(index);
			// Only the first equal entry is removed from ids. The List row itself is removed by
			// its index.
			for(int i = 0; i < ids.size(); i++)
			{
				if(name.equals((String)ids.elementAt(i)))
				{
					ids.removeElementAt(i);
					break;
				}
			}

		}
		if(cmd == cancelCmd)
			showList();
		if(cmd == okCmd)
		{
			String name = nameField.getString();
			// Empty input is ignored; repeated names are added again.
			if(!name.equals(""))
				ids.addElement(name);
			showList();
		}
	}

	private static void loadIds()
	{
		ids.removeAllElements();
		// "null" is the marker that loadSavedIds returns on any failure, for example when record 1
		// does not exist.
		String IDsString = "null";
		if(!(IDsString = loadSavedIds(IDsString)).equals("null"))
		{
			String delim = "-";
			Vector parts = new Vector();
			// Adding a trailing '-' lets the loop capture the last piece, so "a-b" becomes "a-b-"
			// and yields "a" and "b".
			if(!IDsString.endsWith(delim))
				IDsString = IDsString + delim;
			int start = 0;
			for(int end = IDsString.indexOf(delim); end != -1; end = IDsString.indexOf(delim, start))
			{
				parts.addElement(IDsString.substring(start, end));
				start = end + delim.length();
			}

			String newValues[] = new String[parts.size()];
			parts.copyInto(newValues);
			for(int i = 0; i < newValues.length; i++)
			{
				ids.addElement(newValues[i]);
			}

		}
	}

	private static boolean saveIds(String data)
	{
		RecordStore rs = null;
		try
		{
			String storeName = "IDListdone";
			rs = RecordStore.openRecordStore(storeName, true);
			int nbRecords = rs.getNumRecords();
			// On a new store this adds one empty record (1 - 0 = 1 pass), so setRecord(1, ...) has
			// a record to replace.
			if(nbRecords <= 0)
			{
				byte empty[] = new byte[0];
				for(int i = 0; i < 1 - nbRecords; i++)
					rs.addRecord(empty, 0, empty.length);

			}
			byte idBytes[] = data.getBytes("UTF-8");
			rs.setRecord(1, idBytes, 0, idBytes.length);
			return true;
		}
		catch(Exception exception)
		{
			// Any failure, including encoding, returns false. The finally block still closes the
			// store.
			return false;
		}
		finally
		{
			closeStore(rs);
		}
	}

	private static String loadSavedIds(String defaultValue)
	{
		RecordStore rs = null;
		try
		{
			String storeName = "IDListdone";
			// Opening with create set to true means a read creates an empty store when none
			// exists; getRecord(1) then throws and the default is returned.
			rs = RecordStore.openRecordStore(storeName, true);
			byte idBytes[] = rs.getRecord(1);
			return new String(idBytes, "UTF-8");
		}
		catch(Exception exception)
		{
			return defaultValue;
		}
		finally
		{
			closeStore(rs);
		}
	}

	private static void closeStore(RecordStore store)
	{
		if(store != null)
		{
			try
			{
				store.closeRecordStore();
			}
			catch(RecordStoreException exception) { }
		}
	}

	public static boolean containsId(String userId)
	{
		// Matching is exact and case-sensitive, via equals.
		return ids.contains(userId);
	}

	public static void initStatics()
	{
		ids = new Vector();
	}

	public static void clears()
	{
		// ids stays null until initStatics runs again, so the constructor and containsId cannot
		// work in the meantime.
		ids = null;
	}
}
