/*
 * Tests that MainActivity's notch helpers and their _Old counterparts agree on the device's notch
 * facts. Brand, maker and a system feature flag are set through shadows. A maker notch is then
 * reported along with its size by both sets of helpers. The Android P checks look at the window's
 * cutout, which the test window lacks, so they report no notch and a height of 0.
 */
package device;

import com.elteto.unitycallasjar.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D2: the notch facts of the device, through both notch helpers. */
@RunWith(RobolectricTestRunner.class)
public class NotchTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started directly and the activity is built and set up with Robolectric,
        // instead of through GameStart.
        StandInServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void makersNotchIsReported() {
        // With brand and maker set to the same value and that maker's notch feature flag on, both
        // helper sets report a notch and return the same size pair.
        ShadowBuild.setBrand("OPPO");
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);

        assertEquals("OPPO", activity.getBrand());
        assertEquals("OPPO", activity.getBrand_Old());
        assertTrue(activity.IsNotchSupportVersion());
        assertTrue(activity.IsNotchSupportVersion_Old());
        assertTrue(activity.IsNotch());
        assertTrue(activity.IsNotch_Old());
        assertArrayEquals(new int[]{324, 80}, activity.GetNotchSize());
        assertArrayEquals(new int[]{324, 80}, activity.GetNotchSize_Old());
        // the window itself has no cutout
        assertFalse(activity.IsNotch_AndroidP());
        assertEquals(0, activity.GetAndroidPHeight());
    }

    @Test
    public void deviceWithoutNotch() {
        // With brand and maker differing and no feature flag set, every helper reports no notch, a
        // size of {0, 0} and a height of 0.
        ShadowBuild.setBrand("OPPO");
        ShadowBuild.setManufacturer("Xiaomi");
        assertFalse(activity.IsNotch());
        assertFalse(activity.IsNotch_Old());
        assertFalse(activity.IsNotch_AndroidP());
        assertFalse(activity.IsNotch_AndroidP_Old());
        assertArrayEquals(new int[]{0, 0}, activity.GetNotchSize());
        assertArrayEquals(new int[]{0, 0}, activity.GetNotchSize_Old());
        assertEquals(0, activity.GetAndroidPHeight());
        assertEquals(0, activity.GetAndroidPHeight_Old());
    }
}
