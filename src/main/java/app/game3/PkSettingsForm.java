package app.game3;

import app.game3.angelchip.nhquyet.main.GameGlobals;
import app.game3.angelchip.nhquyet.main.GameMidlet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Edits the PK and HD9X settings. Save writes GameConfig and Preferences; every command returns to
 * the game canvas.
 */
public final class PkSettingsForm extends Form implements CommandListener {
    private final Command saveCommand;

    private final ChoiceGroup autoPkChoice;
    private final ChoiceGroup autoHlctChoice;
    private final ChoiceGroup serverChoice;
    private final ChoiceGroup hd9xChoice;

    private final TextField waitZone;
    private final TextField fightZone;
    private final TextField pkMapId;
    private final TextField posX;
    private final TextField posY;
    private final TextField autoPkPercent;
    private final TextField hlctInFight;
    private final TextField mapDetail;

    private final TextField hd9xHour1;
    private final TextField hd9xMinute1;
    private final TextField hd9xHour2;
    private final TextField hd9xMinute2;

    public PkSettingsForm() {
        super("Cài khu chờ pk và đánh pk");

        this.append(this.autoPkChoice = new ChoiceGroup("Tự đi PK âm", Choice.EXCLUSIVE, new String[]{"Bật", "Tắt"}, null));
        // Two-digit fields limit these values to 0..99.
        this.append(this.mapDetail = new TextField("TĐ Nét Máp:", String.valueOf(GameConfig.mapDetailSetting), 2, TextField.NUMERIC));
        this.append(this.autoPkPercent = new TextField("Bao nhiêu % thì tự đi PK:", String.valueOf(GameConfig.autoPkPercent), 2, TextField.NUMERIC));
        this.append(this.autoHlctChoice = new ChoiceGroup("Tự dùng hlct", Choice.EXCLUSIVE, new String[]{"Bật", "Tắt"}, null));
        this.append(this.hlctInFight = new TextField("Dùng hlct khi hiếu chiến:", String.valueOf(GameConfig.hlctInFight), 2, TextField.NUMERIC));
        this.append(this.waitZone = new TextField("Khu chờ PK:", String.valueOf(GameConfig.waitZone), 2, TextField.NUMERIC));
        this.append(this.fightZone = new TextField("Khu đánh PK:", String.valueOf(GameConfig.fightZone), 2, TextField.NUMERIC));
        // -1 marks an unset value, so the defaults 70, 1500 and 528 are shown instead.
        this.append(this.pkMapId = new TextField("ID map PK - (map hiện tại:" + GameMap.mapId + ")", GameConfig.pkMapId != -1 ? String.valueOf(GameConfig.pkMapId) : "70", 3, TextField.NUMERIC));
        this.append(this.posX = new TextField("Vị trí X - (vt hiện tại:" + Camera.get().x + ")", GameConfig.posX != -1 ? String.valueOf(GameConfig.posX) : "1500", 9, TextField.NUMERIC));
        this.append(this.posY = new TextField("Vị trí Y - (vt hiện tại:" + Camera.get().y + ")", GameConfig.posY != -1 ? String.valueOf(GameConfig.posY) : "528", 9, TextField.NUMERIC));
        this.append(this.hd9xChoice = new ChoiceGroup("HD9X", Choice.EXCLUSIVE, new String[]{"Bật", "Tắt"}, null));
        this.append(this.serverChoice = new ChoiceGroup("HD tại sever", Choice.EXCLUSIVE, new String[]{"Sever Việt", "Sever Wolrd"}, null));
        // The "current" part of these labels shows the stored setting, not the clock.
        this.append(this.hd9xHour1 = new TextField("Giờ đi HD9X lần 1 - (Giờ hiện tại:" + GameConfig.hd9xHour1 + ")", GameConfig.hd9xHour1 != -1 ? String.valueOf(GameConfig.hd9xHour1) : "2", 9, TextField.NUMERIC));
        this.append(this.hd9xMinute1 = new TextField("Phút đi HD9X lần 1 - (Phút hiện tại:" + GameConfig.hd9xMinute1 + ")", GameConfig.hd9xMinute1 != -1 ? String.valueOf(GameConfig.hd9xMinute1) : "5", 9, TextField.NUMERIC));
        this.append(this.hd9xHour2 = new TextField("Giờ đi HD9X lần 2 - (Giờ hiện tại:" + GameConfig.hd9xHour2 + ")", GameConfig.hd9xHour2 != -1 ? String.valueOf(GameConfig.hd9xHour2) : "14", 9, TextField.NUMERIC));
        this.append(this.hd9xMinute2 = new TextField("Phút đi HD9X lần 2 - (Phút hiện tại:" + GameConfig.hd9xMinute2 + ")", GameConfig.hd9xMinute2 != -1 ? String.valueOf(GameConfig.hd9xMinute2) : "5", 9, TextField.NUMERIC));

        this.addCommand(this.saveCommand = new Command("Save", Command.OK, 0));
        this.addCommand(new Command("Cancel", Command.EXIT, 0));
        this.setCommandListener(this);

        // Index 0 is always "on", matching the index == 0 tests when saving.
        this.autoPkChoice.setSelectedIndex(GameConfig.keepLevel ? 0 : 1, true);
        this.autoHlctChoice.setSelectedIndex(GameConfig.autoHlct ? 0 : 1, true);
        this.hd9xChoice.setSelectedIndex(GameConfig.autoHd ? 0 : 1, true);
        this.serverChoice.setSelectedIndex(GameConfig.serverHd ? 0 : 1, true);
    }

    public final void show() {
        Display.getDisplay(GameMidlet.midlet).setCurrent(this);
    }

    public final void commandAction(Command command, Displayable disp) {
        if (command == this.saveCommand) {
            try {
                // Every text field is parsed before anything is assigned. An empty or non-numeric
                // entry therefore aborts the save with GameConfig untouched. With at most 9
                // characters, the int parses below cannot overflow.
                for (int i = 0; i < size(); ++i) {
                    if (get(i) instanceof TextField) {
                        Long.parseLong(((TextField) get(i)).getString());
                    }
                }
                GameConfig.waitZone = Integer.parseInt(this.waitZone.getString());
                GameConfig.fightZone = Integer.parseInt(this.fightZone.getString());
                GameConfig.pkMapId = Integer.parseInt(this.pkMapId.getString());
                GameConfig.posX = Integer.parseInt(this.posX.getString());
                GameConfig.posY = Integer.parseInt(this.posY.getString());
                // These two settings are longs.
                GameConfig.autoPkPercent = Long.parseLong(this.autoPkPercent.getString());
                GameConfig.mapDetailSetting = Long.parseLong(this.mapDetail.getString());
                GameConfig.hlctInFight = Integer.parseInt(this.hlctInFight.getString());
                GameConfig.hd9xHour1 = Integer.parseInt(this.hd9xHour1.getString());
                GameConfig.hd9xMinute1 = Integer.parseInt(this.hd9xMinute1.getString());
                GameConfig.hd9xHour2 = Integer.parseInt(this.hd9xHour2.getString());
                GameConfig.hd9xMinute2 = Integer.parseInt(this.hd9xMinute2.getString());
                GameConfig.autoHd = this.hd9xChoice.getSelectedIndex() == 0;
                GameConfig.serverHd = this.serverChoice.getSelectedIndex() == 0;
                GameConfig.keepLevel = this.autoPkChoice.getSelectedIndex() == 0;
                GameConfig.autoHlct = this.autoHlctChoice.getSelectedIndex() == 0;
                // Booleans are stored as 1 for on and -1 for off.
                Preferences.put("svHD", GameConfig.serverHd ? 1 : -1);
                Preferences.put("autoHD", GameConfig.autoHd ? 1 : -1);
                Preferences.put("autoHlct", GameConfig.autoHlct ? 1 : -1);
                Preferences.put("keepLevel", GameConfig.keepLevel ? 1 : -1);
                // The field order here differs from the form order: mapDetailSetting comes after
                // hd9xMinute1. Whatever splits "chipAutopk" must use this order. autoPkPercent is
                // truncated to int.
                String line = GameConfig.waitZone + ";" + GameConfig.fightZone + ";" + GameConfig.pkMapId + ";" + GameConfig.posX + ";" + GameConfig.posY + ";" + (int) GameConfig.autoPkPercent + ";" + GameConfig.hlctInFight + ";" + GameConfig.hd9xHour1 + ";" + GameConfig.hd9xMinute1 + ";" + GameConfig.mapDetailSetting + ";" + GameConfig.hd9xHour2 + ";" + GameConfig.hd9xMinute2;
                Preferences.put("chipAutopk", line);
                GameGlobals.showMessage("Lưu cài đặt thành công");
            } catch (NumberFormatException e) {
                GameGlobals.showMessage("Lưu cài đặt thất bại");
            }
        }
        // Reached after success, failure and Cancel alike; Cancel changes nothing.
        Display.getDisplay(GameMidlet.midlet).setCurrent(CanvasHolder.get());
    }
}
