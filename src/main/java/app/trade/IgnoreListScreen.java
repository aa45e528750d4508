/*
 * Maintains a shared list of names that containsName checks and the user edits through LCDUI
 * screens. The list is stored as one UTF-8 string in record 1 of the record store "IDListdone".
 * Each constructor loads the list, and show puts either an empty-state form or a List on the
 * MIDlet's display. commandAction handles Add (a text-field form whose OK or Cancel returns via
 * show), Delete and Done. Done rewrites storage, switches back to GameDisplay.display and reports
 * through GameUi.showMessage.
 */
package app.trade;

import app.trade.angelchip.nhquyet.main.GameMidlet;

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

public final class IgnoreListScreen
		implements CommandListener {

	/**
	 * With no names, only a form with Done and Add is shown. Otherwise an implicit List (type 3)
	 * of the names, each with the kt.png icon if it loaded, also gets Delete.
	 */
	public final void show() {
		if (ignoredNames.size() <= 0) {
			emptyForm = new Form("Danh s\341ch ig n\351 pk");
			emptyForm.append("[vth] H\343y th\352m ig n\351 pk");
			emptyForm.addCommand(doneCommand);
			emptyForm.addCommand(addCommand);
			emptyForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.midlet)
					.setCurrent(emptyForm);
			return;
		}
		try {
			// A failed icon load is ignored, and entries are appended with whatever icon is held,
			// possibly none.
			icon = Image.createImage("/x1/kt.png");
		} catch (Exception exception) {
		}
		ignoreList = new List("Danh s\341ch ig n\351", 3);
		for (int i = 0; i < ignoredNames.size(); i++) {
			String name = (String) ignoredNames
					.elementAt(i);
			ignoreList.append(name, icon);
		}

		ignoreList.addCommand(doneCommand);
		ignoreList.addCommand(addCommand);
		ignoreList.addCommand(deleteCommand);
		ignoreList.setCommandListener(this);
		Display.getDisplay(GameMidlet.midlet)
				.setCurrent(ignoreList);
	}

	/**
	 * Each branch checks the command identity on its own, so several screens share this one
	 * listener.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if (command == doneCommand) {
			try {
				// Done deletes the whole store before writing, so an empty list leaves no store
				// behind while still reporting success.
				RecordStore.deleteRecordStore("IDListdone");
			} catch (RecordStoreException recordstoreexception) {
				System.out.println(recordstoreexception
						.toString());
			}
			boolean saved = true;
			if (ignoredNames.size() > 0) {
				StringBuffer stringbuffer = new StringBuffer();
				for (int i = 0; i < ignoredNames.size(); i++) {
					String name = (String) ignoredNames
							.elementAt(i);
					// Each name is followed by '-', so ab and cd are stored as "ab-cd-"; a name
					// that itself holds '-' reloads as separate names.
					stringbuffer
							.append((new StringBuffer()).append(name).append("-")
									.toString());
				}

				saved = saveList(stringbuffer.toString());
			}
			Display.getDisplay(GameMidlet.midlet)
					.setCurrent(GameDisplay.display);
			GameUi.showMessage(saved ? "\u0110\343 l\u01B0u th\340nh c\364ng!"
					: "L\u01B0u th\u1EA5t b\u1EA1i!");
		}
		if (command == addCommand) {
			addForm = new Form("Th\352m ig n\351 pk");
			// Free-text field (constraint 0) holding up to 5000 characters.
			nameField = new TextField("IG n\351:", null, 5000,
					0);
			addForm.append(nameField);
			addForm.addCommand(okCommand);
			addForm.addCommand(cancelCommand);
			addForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.midlet)
					.setCurrent(addForm);
		}
		// Removes the selected row and the first equal name in the shared vector, so with
		// duplicates only one copy goes. The list stays on screen without being rebuilt.
		if (command == deleteCommand) {
			int index = ignoreList.getSelectedIndex();
			if (index < 0)
				return;
			String selected = ignoreList.getString(index);
			ignoreList.delete(index);
			for (int k = 0; k < ignoredNames.size(); k++) {
				String name = (String) ignoredNames
						.elementAt(k);
				if (selected.equals(name)) {
					ignoredNames.removeElementAt(k);
					break;
				}
			}

		}
		if (command == cancelCommand)
			show();
		if (command == okCommand) {
			String name;
			// Empty input is not added; both OK and Cancel rebuild the screen through show.
			if (!(name = nameField.getString()).equals(""))
				ignoredNames.addElement(name);
			show();
		}
	}

	/**
	 * Rebuilds ignoredNames from record 1. "null" is the value loadRecord returns on failure, so a
	 * stored text of exactly "null" also loads nothing.
	 */
	private static void loadList() {
		String data;
		ignoredNames.removeAllElements();
		if (!(data = loadRecord("null")).equals("null")) {
			String separator = "-";
			Vector parts = new Vector();
			// Appending a final separator lets the loop take the last name too: "ab-cd" and
			// "ab-cd-" both give ab and cd, and "a--b-" gives a, an empty string and b.
			if (!data.endsWith(separator))
				data = (new StringBuffer()).append(data).append(separator).toString();
			int start = 0;
			for (int end = data.indexOf(separator); end != -1;) {
				parts.addElement(data.substring(start, end));
				start = end + separator.length();
				end = data.indexOf(separator, start);
			}

			String names[] = new String[parts.size()];
			parts.copyInto(names);
			for (int k = 0; k < names.length; k++)
				ignoredNames.addElement(names[k]);

		}
	}

	private static boolean saveList(String data) {
		RecordStore recordstore = null;
		try {
			int numRecords;
			// A freshly created store has no records, so one empty record is added to make record
			// id 1 exist before setRecord overwrites it.
			if ((numRecords = (recordstore = RecordStore.openRecordStore("IDListdone", true)).getNumRecords()) <= 0) {
				byte empty[] = new byte[0];
				for (int j = 0; j < 1 - numRecords; j++)
					recordstore.addRecord(empty, 0, 0);

			}
			byte bytes[] = data.getBytes("UTF-8");
			recordstore.setRecord(1, bytes, 0, bytes.length);
			return true;
		} catch (Exception exception) {
			return false;
		} finally {
			closeStore(recordstore);
		}
	}

	/**
	 * Opening with create set to true makes a missing store empty; its absent record 1 then
	 * throws, and the method returns defaultValue.
	 */
	private static String loadRecord(String defaultValue) {
		RecordStore recordstore = null;
		try {
			recordstore = RecordStore.openRecordStore("IDListdone",
					true);
			byte bytes[] = recordstore.getRecord(1);
			return new String(bytes, "UTF-8");
		} catch (Exception exception) {
		} finally {
			closeStore(recordstore);
		}
		return defaultValue;
	}

	/**
	 * Close errors are swallowed so callers' finally blocks cannot throw.
	 */
	private static void closeStore(RecordStore recordstore) {
		if (recordstore != null) {
			try {
				recordstore.closeRecordStore();
			} catch (RecordStoreException recordstoreexception) {
			}
		}
	}

	public static boolean containsName(String name) {
		return ignoredNames.contains(name);
	}

	/**
	 * Each construction reloads the shared names from storage, dropping unsaved additions or
	 * deletions. Command types 7, 1 and 4 are EXIT, SCREEN and OK.
	 */
	public IgnoreListScreen() {
		loadList();
		doneCommand = new Command("Xong", 7, 1);
		addCommand = new Command("Th\352m", 1, 1);
		deleteCommand = new Command("X\363a", 1, 2);
		okCommand = new Command("OK", 4, 1);
		cancelCommand = new Command("H\u1EE7y", 7, 1);
	}

	public static void initStatics() {
		ignoredNames = new Vector();
	}

	public static void clears() {
		ignoredNames = null;
	}

	static {
		Static.regClass(23);
		initStatics();
	}

	private javax.microedition.lcdui.Command doneCommand;

	private javax.microedition.lcdui.Command addCommand;

	private javax.microedition.lcdui.Command deleteCommand;

	private javax.microedition.lcdui.Command okCommand;

	private javax.microedition.lcdui.Command cancelCommand;

	private List ignoreList;

	private Form addForm;

	private Form emptyForm;

	private TextField nameField;

	private Image icon;

	/**
	 * Shared by all instances and by containsName; initStatics creates it and clears sets it to
	 * null.
	 */
	private static Vector ignoredNames;
}
