package unnamed;

import angelchip.nhquyet.main.GameMidlet;
import angelchip.nhquyet.main.Notifier;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * This form edits the PK zones, map and position, the HD9X schedule and the toggles, and persists
 * them on Save.
 */
public final class PkSettingsForm extends Form implements CommandListener {

    private final TextField waitZoneField;
    private final TextField attackZoneField;
    private final TextField mapIdField;
    private final TextField xPosField;
    private final TextField yPosField;
    private final TextField pkPercentField;
    private final TextField hlctUseField;
    private final TextField mapQualityField;
    private final TextField hd9xFirstHourField;
    private final TextField hd9xFirstMinuteField;
    private final TextField hd9xSecondHourField;
    private final TextField hd9xSecondMinuteField;

    private final ChoiceGroup autoPkChoice;
    private final ChoiceGroup autoHlctChoice;
    private final ChoiceGroup serverChoice;
    private final ChoiceGroup hd9xChoice;

    private final Command saveCommand;

    public PkSettingsForm() {
        super("Cài khu chờ pk và đánh pk");

        autoPkChoice = new ChoiceGroup("Tự đi PK âm", Choice.EXCLUSIVE, new String[]{"Bật", "Tắt"}, null);
        append(autoPkChoice);

        // A maximum size of 2 limits these fields to 0–99.
        mapQualityField = new TextField("TĐ Nét Máp:", String.valueOf(GameConfig.mapQuality), 2, TextField.NUMERIC);
        append(mapQualityField);

        pkPercentField = new TextField("Bao nhiêu % thì tự đi PK:", String.valueOf(GameConfig.pkPercent), 2, TextField.NUMERIC);
        append(pkPercentField);

        autoHlctChoice = new ChoiceGroup("Tự dùng hlct", Choice.EXCLUSIVE, new String[]{"Bật", "Tắt"}, null);
        append(autoHlctChoice);

        hlctUseField = new TextField("Dùng hlct khi hiếu chiến:", String.valueOf(GameConfig.hlctLevel), 2, TextField.NUMERIC);
        append(hlctUseField);

        waitZoneField = new TextField("Khu chờ PK:", String.valueOf(GameConfig.waitZone), 2, TextField.NUMERIC);
        append(waitZoneField);

        attackZoneField = new TextField("Khu đánh PK:", String.valueOf(GameConfig.attackZone), 2, TextField.NUMERIC);
        append(attackZoneField);

        // A stored value of -1 means unset, and then a default of 70, 1500 or 528 is offered.
        mapIdField = new TextField("ID map PK - (map hiện tại:" + Actions.currentMapId + ")",
                GameConfig.pkMapId != -1 ? String.valueOf(GameConfig.pkMapId) : "70", 3, TextField.NUMERIC);
        append(mapIdField);

        xPosField = new TextField("Vị trí X - (vt hiện tại:" + GameWorld.getInstance().x + ")",
                GameConfig.pkX != -1 ? String.valueOf(GameConfig.pkX) : "1500", 9, TextField.NUMERIC);
        append(xPosField);

        yPosField = new TextField("Vị trí Y - (vt hiện tại:" + GameWorld.getInstance().y + ")",
                GameConfig.pkY != -1 ? String.valueOf(GameConfig.pkY) : "528", 9, TextField.NUMERIC);
        append(yPosField);

        hd9xChoice = new ChoiceGroup("HD9X", Choice.EXCLUSIVE, new String[]{"Bật", "Tắt"}, null);
        append(hd9xChoice);

        serverChoice = new ChoiceGroup("HD tại sever", Choice.EXCLUSIVE,
                new String[]{"Sever Việt", "Sever Wolrd"}, null);
        append(serverChoice);

        hd9xFirstHourField = new TextField("Giờ đi HD9X lần 1 - (Giờ hiện tại:" + GameConfig.hd9xHour1 + ")",
                GameConfig.hd9xHour1 != -1 ? String.valueOf(GameConfig.hd9xHour1) : "2", 9, TextField.NUMERIC);
        append(hd9xFirstHourField);

        hd9xFirstMinuteField = new TextField("Phút đi HD9X lần 1 - (Phút hiện tại:" + GameConfig.hd9xMinute1 + ")",
                GameConfig.hd9xMinute1 != -1 ? String.valueOf(GameConfig.hd9xMinute1) : "5", 9, TextField.NUMERIC);
        append(hd9xFirstMinuteField);

        hd9xSecondHourField = new TextField("Giờ đi HD9X lần 2 - (Giờ hiện tại:" + GameConfig.hd9xHour2 + ")",
                GameConfig.hd9xHour2 != -1 ? String.valueOf(GameConfig.hd9xHour2) : "14", 9, TextField.NUMERIC);
        append(hd9xSecondHourField);

        hd9xSecondMinuteField = new TextField("Phút đi HD9X lần 2 - (Phút hiện tại:" + GameConfig.hd9xMinute2 + ")",
                GameConfig.hd9xMinute2 != -1 ? String.valueOf(GameConfig.hd9xMinute2) : "5", 9, TextField.NUMERIC);
        append(hd9xSecondMinuteField);

        saveCommand = new Command("Save", Command.OK, 0);
        addCommand(saveCommand);
        addCommand(new Command("Cancel", Command.EXIT, 0));
        setCommandListener(this);

        // Index 0 is the "on" entry. commandAction reads "== 0" as true, so the option order must
        // stay as it is.
        autoPkChoice.setSelectedIndex(GameConfig.keepLevel ? 0 : 1, true);
        autoHlctChoice.setSelectedIndex(GameConfig.autoHlct ? 0 : 1, true);
        hd9xChoice.setSelectedIndex(GameConfig.autoHd9x ? 0 : 1, true);
        serverChoice.setSelectedIndex(GameConfig.serverVietnam ? 0 : 1, true);
    }

    public final void show() {
        Display.getDisplay(GameMidlet.midlet).setCurrent(this);
    }

    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == saveCommand) {
            try {
                // Every field is parsed first so that an empty or bad entry throws before any
                // GameConfig value changes. Nine digits always fit in an int.
                for (int i = 0; i < size(); ++i) {
                    if (get(i) instanceof TextField) {
                        Long.parseLong(((TextField) get(i)).getString());
                    }
                }
                GameConfig.waitZone = Integer.parseInt(waitZoneField.getString());
                GameConfig.attackZone = Integer.parseInt(attackZoneField.getString());
                GameConfig.pkMapId = Integer.parseInt(mapIdField.getString());
                GameConfig.pkX = Integer.parseInt(xPosField.getString());
                GameConfig.pkY = Integer.parseInt(yPosField.getString());
                GameConfig.pkPercent = Long.parseLong(pkPercentField.getString());
                GameConfig.mapQuality = Long.parseLong(mapQualityField.getString());
                GameConfig.hlctLevel = Integer.parseInt(hlctUseField.getString());

                GameConfig.hd9xHour1 = Integer.parseInt(hd9xFirstHourField.getString());
                GameConfig.hd9xMinute1 = Integer.parseInt(hd9xFirstMinuteField.getString());
                GameConfig.hd9xHour2 = Integer.parseInt(hd9xSecondHourField.getString());
                GameConfig.hd9xMinute2 = Integer.parseInt(hd9xSecondMinuteField.getString());

                GameConfig.autoHd9x = hd9xChoice.getSelectedIndex() == 0;
                GameConfig.serverVietnam = serverChoice.getSelectedIndex() == 0;
                GameConfig.keepLevel = autoPkChoice.getSelectedIndex() == 0;
                GameConfig.autoHlct = autoHlctChoice.getSelectedIndex() == 0;

                // Booleans are stored as 1 or -1 under their own keys.
                SettingStore.save("svHD", GameConfig.serverVietnam ? 1 : -1);
                SettingStore.save("autoHD", GameConfig.autoHd9x ? 1 : -1);
                SettingStore.save("autoHlct", GameConfig.autoHlct ? 1 : -1);
                SettingStore.save("keepLevel", GameConfig.keepLevel ? 1 : -1);

                // The field order is the stored format, and mapQuality sits between minute1 and
                // hour2. Whatever reads "chipAutopk" must split in this same order.
                String data = new StringBuffer()
                        .append(GameConfig.waitZone).append(';')
                        .append(GameConfig.attackZone).append(';')
                        .append(GameConfig.pkMapId).append(';')
                        .append(GameConfig.pkX).append(';')
                        .append(GameConfig.pkY).append(';')
                        .append((int) GameConfig.pkPercent).append(';')
                        .append(GameConfig.hlctLevel).append(';')
                        .append(GameConfig.hd9xHour1).append(';')
                        .append(GameConfig.hd9xMinute1).append(';')
                        .append(GameConfig.mapQuality).append(';')
                        .append(GameConfig.hd9xHour2).append(';')
                        .append(GameConfig.hd9xMinute2).toString();

                SettingStore.save("chipAutopk", data);
                Notifier.show("Lưu cài đặt thành công");
            } catch (NumberFormatException nfe) {
                Notifier.show("Lưu cài đặt thất bại");
            }
        }
        // Save, Cancel and a failed save all return to the main menu.
        Display.getDisplay(GameMidlet.midlet).setCurrent(MainMenu.create());
    }
}
