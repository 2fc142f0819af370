/*
 * Calls the game activity's cloud-link methods: the device's IPv4 address, session start and stop,
 * and the emulator verdict. Stop reports its result to the game as an OnCloudClinkSDKStop message,
 * read with GameMessages.last, while start and the verdict return ints. The emulator test fakes a
 * dial handler and a light sensor through Robolectric shadows and checks the verdict after each.
 */
package device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;

import com.elteto.unitycallasjar.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

import java.net.InetAddress;
import java.net.NetworkInterface;

import testsupport.GameMessages;
import testsupport.GameStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D6: the cloud link calls: the device's address, the emulator verdict, the session start and stop. */
@RunWith(RobolectricTestRunner.class)
public class CloudLinkTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Opens the game activity without going through the login screen.
        activity = GameStart.open();
    }

    @Test
    public void cloudLinkSession() throws Exception {
        String ip = activity.CloudClickSDKGetLocalIp();
        // Only a dotted four-number address passes; the address is passed as the failure message.
        assertTrue(ip, ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
        assertTrue(ni.isUp());
        assertFalse(ni.isLoopback());

        // Start with a user id returns 0; the first stop then reports "0" and a second stop with
        // no session reports "-1".
        assertEquals(0, activity.CloudClickSDKUserStart("100001"));
        activity.CloudClinkSDKStop();
        assertEquals("0", GameMessages.last("OnCloudClinkSDKStop"));
        activity.CloudClinkSDKStop();
        assertEquals("-1", GameMessages.last("OnCloudClinkSDKStop"));
        // An empty user id is refused with -1 and opens no session, so the stop after it still
        // reports "-1".
        assertEquals(-1, activity.CloudClickSDKUserStart(""));
        activity.CloudClinkSDKStop();
        assertEquals("-1", GameMessages.last("OnCloudClinkSDKStop"));
    }

    @Test
    public void emulatorVerdict() {
        // no phone app and no light sensor
        assertEquals(1, activity.CloudClickSDKIsEmulator());

        // Registers an activity that answers the dial intent; with it alone the verdict is still
        // 1.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.DialtactsActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123456")), dialer);
        assertEquals(1, activity.CloudClickSDKIsEmulator());
        // With both the dial handler and a light sensor present the verdict becomes 0.
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertEquals(0, activity.CloudClickSDKIsEmulator());
    }
}
