/*
 * Follows the drawer into AddTimePoint and saves a 07:45 point with profile 1 for spinner day 3.
 * It then checks that the point is stored switched on and that it shows on the matching tab of a
 * fresh MainActivity. Saving must also finish AddTimePoint and start MainActivity again.
 */
package net.solmedor.audioprofilechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddTimePointTest {

    @Test
    public void addsSwitchedOnPointShownOnItsDay() {
        MainActivity main = MainActivityTest.start();
        MainActivityTest.drawerItem(main, R.id.nav_addTimePoint);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddTimePoint.class.getName(), intent.getComponent().getClassName());
        assertTrue(main.isFinishing());

        AddTimePoint add = Robolectric.buildActivity(AddTimePoint.class, intent).setup().get();
        TimePicker timePicker = add.findViewById(R.id.timePicker);
        timePicker.setCurrentHour(7);
        timePicker.setCurrentMinute(45);
        ((Spinner) add.findViewById(R.id.spinner_profile)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spinner_day)).setSelection(3);
        add.findViewById(R.id.button_save).performClick();

        // AddTimePoint adds one to the day spinner's index, so position 3 is stored as day_of_week
        // 4. With tabs Sunday first, that day is tab index 3.
        ListItem item = MainActivityTest.read(4).get(0);
        assertEquals(1, (int) item.sound_profile);
        assertEquals(1, (int) item.point_state);
        // A new MainActivity is needed because the first one finished when it opened AddTimePoint.
        MainActivity again = MainActivityTest.start();
        MainActivityTest.selectTab(again, 3);
        assertEquals("07:45", MainActivityTest.time(again, 0));
        // Save ends in onBackPressed, which finishes AddTimePoint and starts MainActivity.
        assertTrue(add.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }
}
