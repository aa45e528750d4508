/*
 * Drives the ignore-list menu and the PK settings form through their private command and field
 * objects, which are read by reflection, and checks that edits survive a reload. restart
 * reinitialises the menu's statics and builds a new menu, so later isIgnored calls answer from
 * what was saved. The settings test clears the GameConfig values before GameConfig.load, so the
 * asserts can pass only if the values come back from storage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SettingsScreensTest {
    /**
     * getDeclaredField searches only the runtime class itself, so each name passed here must be
     * declared on IgnoreListMenu or PkSettingsForm, not inherited.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void press(IgnoreListMenu menu, String command) throws Exception {
        // The Displayable argument is null, so these tests rely on commandAction picking its
        // action from the command alone.
        menu.commandAction((Command) field(menu, command), null);
    }

    private static void addName(IgnoreListMenu menu, String name) throws Exception {
        press(menu, "addCommand");
        ((TextField) field(menu, "nameField")).setString(name);
        press(menu, "confirmCommand");
    }

    private static IgnoreListMenu restart() {
        IgnoreListMenu.initStatics();
        return new IgnoreListMenu();
    }

    @Test
    public void ignoreListAddsDeletesSavesAndReloads() throws Exception {
        Harness.start();
        IgnoreListMenu menu = restart();
        menu.showIgnoreList();
        // An empty name leaves the list field null, so neither showIgnoreList nor a rejected name
        // builds the List.
        addName(menu, "");
        assertTrue(field(menu, "ignoreList") == null);
        addName(menu, "alice");
        addName(menu, "bob");
        List list = (List) field(menu, "ignoreList");
        assertEquals(2, list.size());
        // Index 0 is alice, the first name added, so after this delete and done only bob is
        // stored.
        list.setSelectedIndex(0, true);
        press(menu, "deleteCommand");
        press(menu, "doneCommand");
        assertEquals("Đã lưu thành công!", MapManager.lastMessage);

        menu = restart();
        assertTrue(IgnoreListMenu.isIgnored("bob"));
        assertFalse(IgnoreListMenu.isIgnored("alice"));

        menu.showIgnoreList();
        list = (List) field(menu, "ignoreList");
        list.setSelectedIndex(0, true);
        press(menu, "deleteCommand");
        // This second delete runs on the now empty list and must not throw before done saves the
        // empty list.
        press(menu, "deleteCommand");
        press(menu, "doneCommand");
        restart();
        assertFalse(IgnoreListMenu.isIgnored("bob"));
    }

    @Test
    public void pkSettingsAreSavedAndReadBackButNotWhenAFieldIsNoNumber() throws Exception {
        Harness.start();
        PkSettingsForm form = new PkSettingsForm();
        ((TextField) field(form, "waitZoneField")).setString("7");
        ((TextField) field(form, "hlctUseField")).setString("12");
        ((TextField) field(form, "hd9xSecondHourField")).setString("20");
        form.commandAction((Command) field(form, "saveCommand"), form);
        assertEquals("Lưu cài đặt thành công", MapManager.lastMessage);

        GameConfig.waitZone = 0;
        GameConfig.hlctLevel = 0;
        GameConfig.hd9xHour2 = -1;
        GameConfig.load();
        assertEquals(7, GameConfig.waitZone);
        assertEquals(12, GameConfig.hlctLevel);
        assertEquals(20, GameConfig.hd9xHour2);
        form = new PkSettingsForm();
        assertEquals("7", ((TextField) field(form, "waitZoneField")).getString());

        // Clearing lastMessage first means the failure text asserted below can only come from this
        // second save.
        MapManager.showMessage("");
        ((TextField) field(form, "waitZoneField")).setString("9");
        ((TextField) field(form, "hlctUseField")).setString("");
        form.commandAction((Command) field(form, "saveCommand"), form);
        assertEquals("Lưu cài đặt thất bại", MapManager.lastMessage);
        // waitZone stays 7 both in memory and after load, so the failed save stored nothing, not
        // even the valid 9.
        assertEquals(7, GameConfig.waitZone);
        GameConfig.load();
        assertEquals(7, GameConfig.waitZone);
    }
}
