package app.game2;

import app.game2.angelchip.nhquyet.main.GameMidlet;
import app.game2.angelchip.nhquyet.main.GameSettings;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class AutoPkSettingsForm extends Form implements CommandListener {
   private final Command saveCommand;
   private final TextField waitAreaField;
   private final TextField fightAreaField;
   private final TextField mapIdField;
   private final TextField posXField;
   private final TextField posYField;
   private final TextField autoPkPercentField;
   private final TextField hlctFightField;
   private final TextField sdMapField;
   private final TextField hd9xHour1Field;
   private final TextField hd9xMinute1Field;
   private final TextField hd9xHour2Field;
   private final TextField hd9xMinute2Field;
   private final ChoiceGroup autoPkChoice;
   private final ChoiceGroup autoHlctChoice;
   private final ChoiceGroup serverChoice;
   private final ChoiceGroup hd9xChoice;

   public AutoPkSettingsForm() {
      super("Cài khu chờ pk và đánh pk");
      this.append(
         this.autoPkChoice = new ChoiceGroup(
            "Tự đi PK âm", Choice.EXCLUSIVE, new String[]{"Bật", "Tắt"}, null
         )
      );
      this.append(
         this.sdMapField = new TextField(
            "TĐ Nét Máp:", String.valueOf(GameConfig.sdMap), 2, TextField.NUMERIC
         )
      );
      this.append(
         this.autoPkPercentField = new TextField(
            "Bao nhiêu % thì tự đi PK:", String.valueOf(GameConfig.autoPkPercent), 2, TextField.NUMERIC
         )
      );
      this.append(
         this.autoHlctChoice = new ChoiceGroup("Tự dùng hlct", Choice.EXCLUSIVE, new String[]{"Bật", "Tắt"}, null)
      );
      this.append(
         this.hlctFightField = new TextField("Dùng hlct khi hiếu chiến:", String.valueOf(GameConfig.hlctFightLevel), 2, TextField.NUMERIC)
      );
      this.append(this.waitAreaField = new TextField("Khu chờ PK:", String.valueOf(GameConfig.pkWaitArea), 2, TextField.NUMERIC));
      this.append(this.fightAreaField = new TextField("Khu đánh PK:", String.valueOf(GameConfig.pkFightArea), 2, TextField.NUMERIC));
      this.append(
         this.mapIdField = new TextField(
            "ID map PK - (map hiện tại:" + GameState.mapId + ")",
            GameConfig.pkMapId != -1 ? String.valueOf(GameConfig.pkMapId) : "70",
            3,
            TextField.NUMERIC
         )
      );
      this.append(
         this.posXField = new TextField(
            "Vị trí X - (vt hiện tại:" + Player.getLocal().x + ")",
            GameConfig.pkPosX != -1 ? String.valueOf(GameConfig.pkPosX) : "1500",
            9,
            TextField.NUMERIC
         )
      );
      this.append(
         this.posYField = new TextField(
            "Vị trí Y - (vt hiện tại:" + Player.getLocal().y + ")",
            GameConfig.pkPosY != -1 ? String.valueOf(GameConfig.pkPosY) : "528",
            9,
            TextField.NUMERIC
         )
      );
      this.append(this.hd9xChoice = new ChoiceGroup("HD9X", Choice.EXCLUSIVE, new String[]{"Bật", "Tắt"}, null));
      this.append(this.serverChoice = new ChoiceGroup("HD tại sever", Choice.EXCLUSIVE, new String[]{"Sever Việt", "Sever Wolrd"}, null));
      this.append(
         this.hd9xHour1Field = new TextField(
            "Giờ đi HD9X lần 1 - (Giờ hiện tại:" + GameConfig.hd9xHour1 + ")",
            GameConfig.hd9xHour1 != -1 ? String.valueOf(GameConfig.hd9xHour1) : "2",
            9,
            TextField.NUMERIC
         )
      );
      this.append(
         this.hd9xMinute1Field = new TextField(
            "Phút đi HD9X lần 1 - (Phút hiện tại:" + GameConfig.hd9xMinute1 + ")",
            GameConfig.hd9xMinute1 != -1 ? String.valueOf(GameConfig.hd9xMinute1) : "5",
            9,
            TextField.NUMERIC
         )
      );
      this.append(
         this.hd9xHour2Field = new TextField(
            "Giờ đi HD9X lần 2 - (Giờ hiện tại:" + GameConfig.hd9xHour2 + ")",
            GameConfig.hd9xHour2 != -1 ? String.valueOf(GameConfig.hd9xHour2) : "14",
            9,
            TextField.NUMERIC
         )
      );
      this.append(
         this.hd9xMinute2Field = new TextField(
            "Phút đi HD9X lần 2 - (Phút hiện tại:" + GameConfig.hd9xMinute2 + ")",
            GameConfig.hd9xMinute2 != -1 ? String.valueOf(GameConfig.hd9xMinute2) : "5",
            9,
            TextField.NUMERIC
         )
      );
      this.addCommand(this.saveCommand = new Command("Save", Command.OK, 0));
      this.addCommand(new Command("Cancel", Command.EXIT, 0));
      this.setCommandListener(this);
      this.autoPkChoice.setSelectedIndex(GameConfig.autoPk ? 0 : 1, true);
      this.autoHlctChoice.setSelectedIndex(GameConfig.autoHlct ? 0 : 1, true);
      this.hd9xChoice.setSelectedIndex(GameConfig.autoHd9x ? 0 : 1, true);
      this.serverChoice.setSelectedIndex(GameConfig.hd9xServerViet ? 0 : 1, true);
   }

   public final void show() {
      Display.getDisplay(GameMidlet.instance).setCurrent(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.saveCommand) {
         try {
            for (int i = 0; i < size(); ++i) {
               if (get(i) instanceof TextField) {
                  Long.parseLong(((TextField) get(i)).getString());
               }
            }
            GameConfig.pkWaitArea = Integer.parseInt(this.waitAreaField.getString());
            GameConfig.pkFightArea = Integer.parseInt(this.fightAreaField.getString());
            GameConfig.pkMapId = Integer.parseInt(this.mapIdField.getString());
            GameConfig.pkPosX = Integer.parseInt(this.posXField.getString());
            GameConfig.pkPosY = Integer.parseInt(this.posYField.getString());
            GameConfig.autoPkPercent = Long.parseLong(this.autoPkPercentField.getString());
            GameConfig.sdMap = Long.parseLong(this.sdMapField.getString());
            GameConfig.hlctFightLevel = Integer.parseInt(this.hlctFightField.getString());
            GameConfig.hd9xHour1 = Integer.parseInt(this.hd9xHour1Field.getString());
            GameConfig.hd9xMinute1 = Integer.parseInt(this.hd9xMinute1Field.getString());
            GameConfig.hd9xHour2 = Integer.parseInt(this.hd9xHour2Field.getString());
            GameConfig.hd9xMinute2 = Integer.parseInt(this.hd9xMinute2Field.getString());
            GameConfig.autoHd9x = this.hd9xChoice.getSelectedIndex() == 0;
            GameConfig.hd9xServerViet = this.serverChoice.getSelectedIndex() == 0;
            GameConfig.autoPk = this.autoPkChoice.getSelectedIndex() == 0;
            GameConfig.autoHlct = this.autoHlctChoice.getSelectedIndex() == 0;
            SettingsStore.put("svHD", GameConfig.hd9xServerViet ? 1 : -1);
            SettingsStore.put("autoHD", GameConfig.autoHd9x ? 1 : -1);
            SettingsStore.put("autoHlct", GameConfig.autoHlct ? 1 : -1);
            SettingsStore.put("keepLevel", GameConfig.autoPk ? 1 : -1);
            SettingsStore.put(
               "chipAutopk",
               new StringBuffer()
                  .append(GameConfig.pkWaitArea)
                  .append(";")
                  .append(GameConfig.pkFightArea)
                  .append(";")
                  .append(GameConfig.pkMapId)
                  .append(";")
                  .append(GameConfig.pkPosX)
                  .append(";")
                  .append(GameConfig.pkPosY)
                  .append(";")
                  .append((int)GameConfig.autoPkPercent)
                  .append(";")
                  .append(GameConfig.hlctFightLevel)
                  .append(";")
                  .append(GameConfig.hd9xHour1)
                  .append(";")
                  .append(GameConfig.hd9xMinute1)
                  .append(";")
                  .append(GameConfig.sdMap)
                  .append(";")
                  .append(GameConfig.hd9xHour2)
                  .append(";")
                  .append(GameConfig.hd9xMinute2)
                  .toString()
            );
            GameSettings.showMessage("Lưu cài đặt thành công");
         } catch (NumberFormatException e) {
            GameSettings.showMessage("Lưu cài đặt thất bại");
         }
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas.getInstance());
   }
}
