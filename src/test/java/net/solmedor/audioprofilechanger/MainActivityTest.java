/*
 * Tests the main screen and holds static helpers that other tests reuse. add and read go straight
 * to DBHelper, start builds a MainActivity and runs pending main-thread work, and the other
 * helpers select tabs, read row times and fire drawer items. Most tests add rows before start so
 * the first list load sees them, then check both the shown list and the stored rows. Days use
 * Calendar numbering, so tab index n shows day_of_week n + 1.
 */
package net.solmedor.audioprofilechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Inserts one row without the UI; the argument order is hour, minute, profile, state, day.
     */
    static void add(int hour, int minute, int profile, int state, int day) {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.addToDatebase(hour, minute, profile, state, day, RuntimeEnvironment.getApplication());
        dbHelper.close();
    }

    /**
     * Returns a day's rows in hour and minute order. Each call passes a new list, so results never
     * pile up across calls.
     */
    static ArrayList<ListItem> read(int day) {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        ArrayList<ListItem> data = dbHelper.readFromDatebase("time_table", new ArrayList<ListItem>(), day,
                RuntimeEnvironment.getApplication());
        dbHelper.close();
        return data;
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted main-thread work so the list is filled before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void selectTab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.timeList);
    }

    static String time(MainActivity activity, int position) {
        // getChildAt counts only laid-out rows, which covers the short lists used here.
        return ((TextView) list(activity).getChildAt(position).findViewById(R.id.item_time)).getText().toString();
    }

    static void drawerItem(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * True only when the activity finished itself and its latest start request was for
     * MainActivity.
     */
    static boolean restarted(MainActivity activity) {
        return activity.isFinishing() && MainActivity.class.getName().equals(
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensWithTabsFirstDayAndService() {
        // Tab 0 is day 1 (Sunday), so only the 08:05 row should be listed; the day 2 row stays
        // hidden.
        add(8, 5, 0, 1, 1);
        add(9, 0, 1, 1, 2);
        MainActivity activity = start();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(7, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertEquals(1, list(activity).getCount());
        // Hour and minute are shown with two digits each, so 8 and 5 become "08:05".
        assertEquals("08:05", time(activity, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_view).getVisibility());
        assertEquals(MainService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tabListsThatDayInTimeOrder() {
        // 10:00 is inserted before 09:30 to prove the list is sorted by time, and the day 1 row
        // must be left out.
        add(10, 0, 1, 1, 2);
        add(9, 30, 0, 1, 2);
        add(7, 0, 0, 1, 1);
        MainActivity activity = start();

        selectTab(activity, 1);

        assertEquals(2, list(activity).getCount());
        assertEquals("09:30", time(activity, 0));
        assertEquals("10:00", time(activity, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_view).getVisibility());
    }

    @Test
    public void refreshReadsShownDayAgain() {
        MainActivity activity = start();
        selectTab(activity, 2);
        // Both rows are added after the screen loaded. Refresh must read the selected day again:
        // tab 2 is day 3, so only the day 3 row appears.
        add(7, 30, 0, 1, 3);
        add(7, 30, 0, 1, 1);

        activity.findViewById(R.id.button_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list(activity).getCount());
        assertEquals("07:30", time(activity, 0));
    }

    @Test
    public void pickedTimeIsSavedAndShown() {
        add(8, 5, 0, 1, 1);
        MainActivity activity = start();

        // Tapping a row's time opens a TimePickerDialog preset to that row's hour and minute.
        list(activity).getChildAt(0).findViewById(R.id.item_time).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(8, shadowOf(dialog).getHourOfDay());
        assertEquals(5, shadowOf(dialog).getMinute());
        dialog.updateTime(14, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(14, (int) read(1).get(0).point_hour);
        assertEquals("14:30", time(activity, 0));
    }

    @Test
    public void spinnerSavesProfile() {
        add(8, 0, 0, 1, 1);
        MainActivity activity = start();

        ((Spinner) list(activity).getChildAt(0).findViewById(R.id.item_spinner)).setSelection(1);
        // The spinner's selection callback is posted, so the looper must run before the row is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, (int) read(1).get(0).sound_profile);
    }

    @Test
    public void switchSavesState() {
        add(8, 0, 0, 1, 1);
        MainActivity activity = start();

        ((Switch) list(activity).getChildAt(0).findViewById(R.id.item_switch)).setChecked(false);

        // No looper run is needed here, so the switch writes the new state as it changes.
        assertEquals(0, (int) read(1).get(0).point_state);
    }

    @Test
    public void clickAndLongClickOpenMenuThatDeletesRow() {
        add(8, 0, 0, 1, 2);
        add(9, 0, 0, 1, 2);
        add(10, 0, 0, 1, 2);
        MainActivity activity = start();
        selectTab(activity, 1);

        ListView lv = list(activity);
        // Clicking the second row (09:00) and choosing the popup's first entry deletes it, which
        // leaves 08:00 and 10:00.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        deleteInPopup();
        assertEquals(2, lv.getCount());
        assertEquals("10:00", time(activity, 1));

        // A long click on the first row (08:00) must offer the same menu; after deleting, only
        // 10:00 remains for day 2.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        deleteInPopup();
        assertEquals(1, read(2).size());
        assertEquals(10, (int) read(2).get(0).point_hour);
    }

    /**
     * Lets the popup show, then clicks the first entry of the latest popup, which these tests use
     * as delete.
     */
    static void deleteInPopup() {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void schoolTimetableFillsMondayToFriday() {
        MainActivity activity = start();

        // Expects 24 rows on each of days 2 to 6 (Monday to Friday), none on Sunday or Saturday,
        // and the activity restarting itself.
        drawerItem(activity, R.id.nav_addScoolTime);

        for (int day = 2; day <= 6; day++) {
            assertEquals(24, read(day).size());
        }
        assertEquals(0, read(1).size());
        assertEquals(0, read(7).size());
        assertTrue(restarted(activity));
    }

    @Test
    public void deleteAllEmptiesEveryDay() {
        add(8, 0, 0, 1, 1);
        add(8, 0, 0, 1, 5);
        MainActivity activity = start();

        // Rows on two different days must both go, and the screen restarts.
        drawerItem(activity, R.id.nav_delAllTime);

        assertEquals(0, read(1).size());
        assertEquals(0, read(5).size());
        assertTrue(restarted(activity));
    }

    @Test
    public void backClosesDrawerFirst() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation, so it is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        // Back starts a closing animation; advancing the clock by one second and calling
        // computeScroll let it finish before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer closed, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
