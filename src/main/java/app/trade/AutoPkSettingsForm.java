/*
 * Builds a settings form whose fields start from the static values in ThreadUtil, using fixed
 * fallbacks wherever a stored value is -1. On Save it checks every text field first, then copies
 * the fields into ThreadUtil. It persists the four on/off choices as separate ints and the twelve
 * numbers as one semicolon-joined string. Save (whether it succeeds or fails) and Cancel both end
 * by handing the display back to GameDisplay.getScreen(), so the form never stays open after a
 * command.
 */
package app.trade;

import app.trade.angelchip.nhquyet.main.GameCore;
import app.trade.angelchip.nhquyet.main.GameMidlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Only the constructor writes the fields, and only commandAction reads them back, so the form
 * holds no state beyond its items.
 */
public final class AutoPkSettingsForm extends Form implements CommandListener {

    private final TextField waitZoneField;
    private final TextField fightZoneField;
    private final TextField mapIdField;
    private final TextField posXField;
    private final TextField posYField;
    private final TextField autoPkPercentField;
    private final TextField useHlctHpField;
    private final TextField fightPointField;
    private final TextField hd9xHour1Field;
    private final TextField hd9xMinute1Field;
    private final TextField hd9xHour2Field;
    private final TextField hd9xMinute2Field;

    private final ChoiceGroup autoPkChoice;
    private final ChoiceGroup autoHlctChoice;
    private final ChoiceGroup serverChoice;
    private final ChoiceGroup hd9xChoice;

    private final Command saveCommand;

    public AutoPkSettingsForm() {
        super("Cài khu chờ pk và đánh pk");

        // Row 1: auto pk (âm) toggle
        append(autoPkChoice = new ChoiceGroup("Tự đi PK âm", ChoiceGroup.EXCLUSIVE,
                new String[]{"Bật", "Tắt"}, null));

        // Maximum size 2 caps the entry at two characters, which keeps this value in the 0–99
        // range when no minus sign is typed.
        append(fightPointField = new TextField("TĐ Nét Máp:",
                String.valueOf(ThreadUtil.fightPoint), 2, TextField.NUMERIC));

        append(autoPkPercentField = new TextField("Bao nhiêu % thì tự đi PK:",
                String.valueOf(ThreadUtil.autoPkPercent), 2, TextField.NUMERIC));

        append(autoHlctChoice = new ChoiceGroup("Tự dùng hlct", ChoiceGroup.EXCLUSIVE,
                new String[]{"Bật", "Tắt"}, null));

        append(useHlctHpField = new TextField("Dùng hlct khi hiếu chiến:",
                String.valueOf(ThreadUtil.hlctThreshold), 2, TextField.NUMERIC));

        append(waitZoneField = new TextField("Khu chờ PK:",
                String.valueOf(ThreadUtil.pkWaitZone), 2, TextField.NUMERIC));

        append(fightZoneField = new TextField("Khu đánh PK:",
                String.valueOf(ThreadUtil.pkFightZone), 2, TextField.NUMERIC));

        // A stored map id of -1 means unset, so the field falls back to 70. The label shows the
        // current map so the user can copy it in.
        append(mapIdField = new TextField("ID map PK - (map hiện tại:" + GameState.mapId + ")",
                ThreadUtil.pkMapId != -1 ? String.valueOf(ThreadUtil.pkMapId) : "70", 3, TextField.NUMERIC));

        // Nine characters can hold at most 999999999, which is below the int limit of 2147483647,
        // so the later Integer.parseInt cannot overflow on these fields.
        append(posXField = new TextField("Vị trí X - (vt hiện tại:" + GameState2.getPlayer().x + ")",
                ThreadUtil.pkPosX != -1 ? String.valueOf(ThreadUtil.pkPosX) : "1500", 9, TextField.NUMERIC));

        append(posYField = new TextField("Vị trí Y - (vt hiện tại:" + GameState2.getPlayer().y + ")",
                ThreadUtil.pkPosY != -1 ? String.valueOf(ThreadUtil.pkPosY) : "528", 9, TextField.NUMERIC));

        append(hd9xChoice = new ChoiceGroup("HD9X", ChoiceGroup.EXCLUSIVE,
                new String[]{"Bật", "Tắt"}, null));

        append(serverChoice = new ChoiceGroup("HD tại sever", ChoiceGroup.EXCLUSIVE,
                new String[]{"Sever Việt", "Sever Wolrd"}, null));

        // The label appends the stored hour itself, so it reads -1 while the field shows the
        // fallback of 2.
        append(hd9xHour1Field = new TextField("Giờ đi HD9X lần 1 - (Giờ hiện tại:" + ThreadUtil.hd9xHour1 + ")",
                ThreadUtil.hd9xHour1 != -1 ? String.valueOf(ThreadUtil.hd9xHour1) : "2", 9, TextField.NUMERIC));

        append(hd9xMinute1Field = new TextField("Phút đi HD9X lần 1 - (Phút hiện tại:" + ThreadUtil.hd9xMinute1 + ")",
                ThreadUtil.hd9xMinute1 != -1 ? String.valueOf(ThreadUtil.hd9xMinute1) : "5", 9, TextField.NUMERIC));

        append(hd9xHour2Field = new TextField("Giờ đi HD9X lần 2 - (Giờ hiện tại:" + ThreadUtil.hd9xHour2 + ")",
                ThreadUtil.hd9xHour2 != -1 ? String.valueOf(ThreadUtil.hd9xHour2) : "14", 9, TextField.NUMERIC));

        append(hd9xMinute2Field = new TextField("Phút đi HD9X lần 2 - (Phút hiện tại:" + ThreadUtil.hd9xMinute2 + ")",
                ThreadUtil.hd9xMinute2 != -1 ? String.valueOf(ThreadUtil.hd9xMinute2) : "5", 9, TextField.NUMERIC));

        // The Save command is kept in a field so commandAction can tell it apart by reference.
        // Cancel needs no field because any other command only closes the form.
        addCommand(saveCommand = new Command("Save", Command.OK, 0));
        addCommand(new Command("Cancel", Command.EXIT, 0));
        setCommandListener(this);

        // load state
        autoPkChoice.setSelectedIndex(ThreadUtil.keepLevel ? 0 : 1, true);  // Bật = true
        // Choice index 0 ("Bật") stands for true and index 1 for false, matching how commandAction
        // reads the selections back.
        autoHlctChoice.setSelectedIndex(ThreadUtil.autoHlct ? 0 : 1, true);
        hd9xChoice.setSelectedIndex(ThreadUtil.autoHd ? 0 : 1, true);
        // Index 0 selects the Việt server (hdVietServer true) and index 1 the World server.
        serverChoice.setSelectedIndex(ThreadUtil.hdVietServer ? 0 : 1, true);  // Việt=0, World=1
    }

    /**
     * Makes this form the current screen of the midlet's Display, replacing whatever was shown.
     */
    public final void show() {
        Display.getDisplay(GameMidlet.midlet).setCurrent(this);
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        // Only Save writes settings. Cancel and any other command skip straight to restoring the
        // game screen at the end.
        if (command == saveCommand) {
            try {
                // Every field is checked before any is assigned, so an empty or non-numeric field
                // leaves all settings and the store unchanged.
                for (int i = 0; i < size(); ++i) {
                    if (get(i) instanceof TextField) {
                        // The parsed value is discarded; the call exists only to throw
                        // NumberFormatException on an empty or malformed field before any
                        // assignment below.
                        Long.parseLong(((TextField) get(i)).getString());
                    }
                }
                // Parsing repeats here, but it cannot fail, because the loop above already
                // accepted every field and the length limits keep them within int range.
                ThreadUtil.pkWaitZone = Integer.parseInt(waitZoneField.getString());
                ThreadUtil.pkFightZone = Integer.parseInt(fightZoneField.getString());
                ThreadUtil.pkMapId = Integer.parseInt(mapIdField.getString());
                ThreadUtil.pkPosX = Integer.parseInt(posXField.getString());
                ThreadUtil.pkPosY = Integer.parseInt(posYField.getString());
                ThreadUtil.autoPkPercent = Long.parseLong(autoPkPercentField.getString());
                ThreadUtil.fightPoint = Long.parseLong(fightPointField.getString());
                ThreadUtil.hlctThreshold = Integer.parseInt(useHlctHpField.getString());
                ThreadUtil.hd9xHour1 = Integer.parseInt(hd9xHour1Field.getString());
                ThreadUtil.hd9xMinute1 = Integer.parseInt(hd9xMinute1Field.getString());
                ThreadUtil.hd9xHour2 = Integer.parseInt(hd9xHour2Field.getString());
                ThreadUtil.hd9xMinute2 = Integer.parseInt(hd9xMinute2Field.getString());

                // Selection index 0 maps to true for every choice group, mirroring the
                // constructor.
                ThreadUtil.autoHd = hd9xChoice.getSelectedIndex() == 0;
                ThreadUtil.hdVietServer = serverChoice.getSelectedIndex() == 0;
                ThreadUtil.keepLevel = autoPkChoice.getSelectedIndex() == 0;  // Bật=true
                ThreadUtil.autoHlct = autoHlctChoice.getSelectedIndex() == 0;

                // The flags are stored as 1 for true and -1 for false.
                SettingsStore.saveInt("svHD", ThreadUtil.hdVietServer ? 1 : -1);
                SettingsStore.saveInt("autoHD", ThreadUtil.autoHd ? 1 : -1);
                SettingsStore.saveInt("autoHlct", ThreadUtil.autoHlct ? 1 : -1);
                SettingsStore.saveInt("keepLevel", ThreadUtil.keepLevel ? 1 : -1);

                // The order here differs from the form's order: fightPoint comes tenth, after
                // hd9xMinute1. For example, the values 5, 7, 70, 1500, 528, 50, 30, 2, 5, 10, 14,
                // 5 produce "5;7;70;1500;528;50;30;2;5;10;14;5". Any reader of "chipAutopk" must
                // split it in this order.
                String config = new StringBuffer()
                        .append(ThreadUtil.pkWaitZone).append(";")
                        .append(ThreadUtil.pkFightZone).append(";")
                        .append(ThreadUtil.pkMapId).append(";")
                        .append(ThreadUtil.pkPosX).append(";")
                        .append(ThreadUtil.pkPosY).append(";")
                        .append((int) ThreadUtil.autoPkPercent).append(";")
                        .append(ThreadUtil.hlctThreshold).append(";")
                        .append(ThreadUtil.hd9xHour1).append(";")
                        .append(ThreadUtil.hd9xMinute1).append(";")
                        .append(ThreadUtil.fightPoint).append(";")
                        .append(ThreadUtil.hd9xHour2).append(";")
                        .append(ThreadUtil.hd9xMinute2).toString();

                SettingsStore.saveString("chipAutopk", config);
                GameCore.showMessage("Lưu cài đặt thành công");
            } catch (NumberFormatException e) {
                // Reached only from the validation loop, so neither ThreadUtil nor the store has
                // been changed.
                GameCore.showMessage("Lưu cài đặt thất bại");
            }
        }
        // Runs after Save (whether it succeeded or failed) and after Cancel alike, returning to
        // the game screen.
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameDisplay.getScreen());
    }
}
