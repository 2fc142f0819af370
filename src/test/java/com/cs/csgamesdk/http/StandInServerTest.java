/*
 * Checks that the SDK's own HTTP code reaches StandInServer: the CS93 task posting to the
 * FORCE_REAL_NAME_AUTH https URL, and ProtocolRequest fetching the privacy settings. Replies
 * arrive on callbacks; each test stores the result in an AtomicReference and waits with Wait.until
 * until it is set.
 */
package com.cs.csgamesdk.http;

import android.content.Context;

import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.ProtocolRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.StandInServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The code's own HTTP client reaches the stand-in server through the URLs as written. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server before each test so the requests have something to answer them.
        StandInServer.start();
    }

    @Test
    public void httpsUrlOfTheCodeReachesTheStandInServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Holds the reply written by the callback; null means nothing has arrived yet.
        final AtomicReference<String> reply = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        params.put("api_code", "ForceRealNameAuth");
        CS93GameSDKMasterAsyTask.newInstance().doPost(context, Constant.FORCE_REAL_NAME_AUTH, params, null, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                reply.set(response);
            }

            @Override
            public void onCancel() {
                // A non-null marker ends the wait; parsing it as JSON then throws, so a cancel
                // fails the test instead of leaving it waiting.
                reply.set("cancel");
            }
        });
        Wait.until(() -> reply.get() != null);
        // Shows that the answer came through the https URL as the code spells it.
        assertTrue(Constant.FORCE_REAL_NAME_AUTH.startsWith("https://"));
        JSONObject json = new JSONObject(reply.get());
        assertEquals("1", json.getString("code"));
        assertEquals("1", json.getJSONObject("data").getString("is_open"));
    }

    @Test
    public void privacyConfigComesFromTheServersConfigFile() {
        final AtomicReference<String> result = new AtomicReference<>();
        ProtocolRequest.getPrivacy(RuntimeEnvironment.getApplication(),
                (isOpen, user, privacy) -> result.set(isOpen + " " + user + " " + privacy));
        Wait.until(() -> result.get() != null);
        assertEquals("true https://m.sdkportal.example/companyImformation?hideheader=true https://m.sdkportal.example/privacyAgreement/",
                result.get());
    }
}
