/*
 * Shows an LCDUI List of ENTRIES, handles its commands and starts the chosen auto-task. Selecting
 * an entry either opens the ignore list or the PK settings form, asks for numbers in a Form, or
 * starts at once. OK on such a form calls start(), which reads the fields for the stored entry and
 * either hands a BaseTask to GameConfig.start or runs a Runnable on a new thread, then shows the
 * canvas again. The entry field carries the chosen index from open to start.
 */
package unnamed;

import angelchip.nhquyet.main.AppState;
import angelchip.nhquyet.main.GameCanvas;
import angelchip.nhquyet.main.GameMidlet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

// The game's menu: a list of the auto-tasks and settings; an entry that needs values asks for them in a form.
public final class MainMenu implements CommandListener {
    /**
     * Set by GameMidlet.startApp; null before that.
     */
    public static GameCanvas canvas;
    public static MainMenu menu;
    /**
     * Each entry's position is its case number in open and start, so reordering this array changes
     * what every entry does.
     */
    private static final String[] ENTRIES = {"IG né PK", "Cài khu chờ pk và đánh pk", "Auto GD", "Nhận đồ", "Dẫn trẻ",
            "Tàn sát", "Trả NV", "Săn boss", "Đổi khu", "Chọn map", "Lặp lệnh"};
    private final IgnoreListMenu ignoreList = new IgnoreListMenu();
    private final Command backCommand = new Command("Trở về", Command.BACK, 1);
    private final Command okCommand = new Command("OK", Command.OK, 1);
    private List list;
    private Form form;
    /**
     * Shared by open, ask and start: start reads the fields and choices that ask built for this
     * same entry.
     */
    private int entry;
    private TextField[] fields;
    private ChoiceGroup[] choices;

    /**
     * Returns the existing canvas; nothing is created here.
     */
    public static GameCanvas create() {
        return canvas;
    }

    public final void show() {
        list = new List("Menu", Choice.IMPLICIT);
        for (int i = 0; i < ENTRIES.length; i++) {
            list.append(ENTRIES[i], null);
        }
        list.addCommand(backCommand);
        list.setCommandListener(this);
        Display.getDisplay(GameMidlet.midlet).setCurrent(list);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            Display.getDisplay(GameMidlet.midlet).setCurrent(canvas);
        } else if (command == List.SELECT_COMMAND) {
            // An IMPLICIT list delivers SELECT_COMMAND when an item is chosen.
            open(list.getSelectedIndex());
        } else if (command == okCommand) {
            try {
                start();
                Display.getDisplay(GameMidlet.midlet).setCurrent(canvas);
            } catch (NumberFormatException e) {
                MapManager.showMessage("Sai số");
            }
        }
    }

    private void open(int index) {
        entry = index;
        switch (index) {
            case 0:
                ignoreList.showIgnoreList();
                return;
            case 1:
                new PkSettingsForm().show();
                return;
            case 2:
                // Labels and default values pair up by index; the two questions become on/off
                // choices.
                ask(new String[]{"ID vật phẩm:", "Số vp mỗi lần GD:"}, new String[]{"", "12"},
                        new String[]{"Vật phẩm có hạn", "Mọi vật phẩm"});
                return;
            case 5:
                // Map and zone default to where the player is now.
                ask(new String[]{"Mục tàn sát:", "Map:", "Khu:"},
                        new String[]{"0", String.valueOf(Actions.currentMapId), String.valueOf(Actions.currentZoneId)}, new String[0]);
                return;
            case 8:
            case 9:
                // A single field, whose label depends on whether the entry changes zone or picks a
                // map.
                ask(new String[]{index == 8 ? "Khu:" : "Mục trong danh sách map:"}, new String[]{"0"}, new String[0]);
                return;
            case 10:
                ask(new String[]{"Số lần:", "X:", "Y:"}, new String[]{"10", "0", "0"}, new String[0]);
                return;
            default:
                // Reached by entries 3, 4, 6 and 7, which need no input.
                start();
                Display.getDisplay(GameMidlet.midlet).setCurrent(canvas);
        }
    }

    // a form with a number field for each label and an on/off choice for each question
    private void ask(String[] labels, String[] values, String[] questions) {
        form = new Form(ENTRIES[entry]);
        fields = new TextField[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // At most 9 characters; NUMERIC still allows a leading minus sign.
            fields[i] = new TextField(labels[i], values[i], 9, TextField.NUMERIC);
            form.append(fields[i]);
        }
        choices = new ChoiceGroup[questions.length];
        for (int i = 0; i < questions.length; i++) {
            // Index 0 is off and index 1 is on; start tests getSelectedIndex() == 1.
            choices[i] = new ChoiceGroup(questions[i], Choice.EXCLUSIVE, new String[]{"Tắt", "Bật"}, null);
            form.append(choices[i]);
        }
        form.addCommand(okCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        Display.getDisplay(GameMidlet.midlet).setCurrent(form);
    }

    private int value(int field) {
        // An empty or non-numeric field throws NumberFormatException, which commandAction catches.
        return Integer.parseInt(fields[field].getString().trim());
    }

    private void start() {
        switch (entry) {
            case 2:
                AutoTrade.itemId = value(0);
                GameConfig.maxOfferItems = value(1);
                AutoTrade.timeLimited = choices[0].getSelectedIndex() == 1;
                AutoTrade.anyItem = choices[1].getSelectedIndex() == 1;
                // The current map and zone are saved before the task starts.
                AutoTrade.savedMapId = Actions.currentMapId;
                AutoTrade.savedZoneId = Actions.currentZoneId;
                // GameConfig.start replaces any task that is already running.
                GameConfig.start(new AutoTrade());
                break;
            case 3:
                ReceiveItemTask.savedMapId = Actions.currentMapId;
                ReceiveItemTask.savedZoneId = Actions.currentZoneId;
                GameConfig.start(new ReceiveItemTask());
                break;
            case 4:
                GameConfig.start(new EscortTask());
                break;
            case 5:
                MassacreTask massacre = new MassacreTask();
                massacre.setup(value(0), value(1), value(2));
                GameConfig.start(massacre);
                break;
            case 6:
                GameConfig.start(new ReturnQuestTask());
                break;
            case 7:
                // Entries 7 to 10 run on threads of their own outside GameConfig, so
                // GameConfig.reset does not stop them.
                new Thread(new TargetScanner()).start();
                break;
            case 8:
                new Thread(new AutoMoveTask(value(0))).start();
                break;
            case 9:
                // loading is set before the map-selection thread starts.
                AppState.loading = true;
                new Thread(new SelectMapTask(value(0))).start();
                break;
            default:
                // Only entry 10 gets here, since open sends no other index down this path.
                new Thread(new RepeatedActionTask(value(0), value(1), value(2))).start();
        }
    }
}
