/*
 * Checks that the drawer's donate item starts Donate and finishes MainActivity, and that Back from
 * Donate finishes it and starts MainActivity again.
 */
package net.solmedor.audioprofilechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    @Test
    public void drawerOpensDonateAndBackReturns() {
        MainActivity main = MainActivityTest.start();
        MainActivityTest.drawerItem(main, R.id.nav_donate);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Donate.class.getName(), intent.getComponent().getClassName());
        assertTrue(main.isFinishing());

        Donate donate = Robolectric.buildActivity(Donate.class, intent).setup().get();
        // Donate's Back must start MainActivity itself, since MainActivity finished and is no
        // longer below it.
        donate.onBackPressed();

        assertTrue(donate.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(donate).getNextStartedActivity().getComponent().getClassName());
    }
}
