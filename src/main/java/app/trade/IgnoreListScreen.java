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
			icon = Image.createImage("/x1/kt.png");
		} catch (Exception exception) {
		}
		ignoreList = new List("Danh s\341ch ig n\351", 3);
		for (int i = 0; i < ignoredNames.size(); i++) {
			String s = (String) ignoredNames
					.elementAt(i);
			ignoreList.append(s, icon);
		}

		ignoreList.addCommand(doneCommand);
		ignoreList.addCommand(addCommand);
		ignoreList.addCommand(deleteCommand);
		ignoreList.setCommandListener(this);
		Display.getDisplay(GameMidlet.midlet)
				.setCurrent(ignoreList);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == doneCommand) {
			String s = "IDListdone";
			try {
				RecordStore.deleteRecordStore(s);
			} catch (RecordStoreException recordstoreexception) {
				System.out.println(recordstoreexception
						.toString());
			}
			boolean saved = true;
			if (ignoredNames.size() > 0) {
				StringBuffer stringbuffer = new StringBuffer();
				for (int i = 0; i < ignoredNames.size(); i++) {
					String s1 = (String) ignoredNames
							.elementAt(i);
					stringbuffer
							.append((new StringBuffer()).append(s1).append("-")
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
			nameField = new TextField("IG n\351:", null, 5000,
					0);
			addForm.append(nameField);
			addForm.addCommand(okCommand);
			addForm.addCommand(cancelCommand);
			addForm.setCommandListener(this);
			Display.getDisplay(GameMidlet.midlet)
					.setCurrent(addForm);
		}
		if (command == deleteCommand) {
			int j = ignoreList.getSelectedIndex();
			if (j < 0)
				return;
			String s2 = ignoreList.getString(j);
			ignoreList.delete(j);
			for (int k = 0; k < ignoredNames.size(); k++) {
				String s3 = (String) ignoredNames
						.elementAt(k);
				if (s2.equals(s3)) {
					ignoredNames.removeElementAt(k);
					break;
				}
			}

		}
		if (command == cancelCommand)
			show();
		if (command == okCommand) {
			String s4;
			if (!(s4 = nameField.getString()).equals(""))
				ignoredNames.addElement(s4);
			show();
		}
	}

	private static void loadList() {
		String s;
		ignoredNames.removeAllElements();
		if (!(s = loadRecord("null")).equals("null")) {
			String s1 = "-";
			Vector vector = new Vector();
			String s2 = s1;
			if (!s.endsWith(s1))
				s = (new StringBuffer()).append(s).append(s1).toString();
			int i = 0;
			for (int j = s.indexOf(s1); j != -1;) {
				vector.addElement(s.substring(i, j));
				i = j + s2.length();
				j = s.indexOf(s2, i);
			}

			String as[] = new String[vector.size()];
			vector.copyInto(as);
			for (int k = 0; k < as.length; k++)
				ignoredNames.addElement(as[k]);

		}
	}

	private static boolean saveList(String s) {
		RecordStore recordstore = null;
		try {
			int i;
			if ((i = (recordstore = RecordStore.openRecordStore("IDListdone", true)).getNumRecords()) <= 0) {
				byte abyte0[] = new byte[0];
				for (int j = 0; j < 1 - i; j++)
					recordstore.addRecord(abyte0, 0, 0);

			}
			byte abyte1[] = s.getBytes("UTF-8");
			recordstore.setRecord(1, abyte1, 0, abyte1.length);
			return true;
		} catch (Exception exception) {
			return false;
		} finally {
			closeStore(recordstore);
		}
	}

	private static String loadRecord(String s) {
		RecordStore recordstore = null;
		try {
			recordstore = RecordStore.openRecordStore("IDListdone",
					true);
			byte abyte0[] = recordstore.getRecord(1);
			return new String(abyte0, "UTF-8");
		} catch (Exception exception) {
		} finally {
			closeStore(recordstore);
		}
		return s;
	}

	private static void closeStore(RecordStore recordstore) {
		if (recordstore != null) {
			try {
				recordstore.closeRecordStore();
			} catch (RecordStoreException recordstoreexception) {
			}
		}
	}

	public static boolean containsName(String s) {
		return ignoredNames.contains(s);
	}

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

	private static Vector ignoredNames;
}
