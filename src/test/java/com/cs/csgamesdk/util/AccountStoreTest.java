/*
 * Exercises CommonUtil's saved-account store for one file: saving, saving again, updating,
 * deleting, and finding the last account of the current game id. setUp sets CSGameSDK's static
 * context and game params before any call, and the test changes the game id halfway through to
 * save an account for another game. The mobile login file is checked at the end to show it was
 * left untouched.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.sdk.CSGameSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The account store that the login screen, the account picker and password recovery read. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CSGameSDK.mContext = context;
        GameParams params = new GameParams();
        params.setGameId("1001");
        CSGameSDK.mGameParams = params;
    }

    @Test
    public void savesUpdatesFindsTheLastAccountOfThisGameAndDeletes() {
        // An empty store gives null, not an empty list.
        assertNull(CommonUtil.getAllAccount(Constant.LOGIN_FILE));
        CommonUtil.saveLoginAccount(context, "player01", "secret1", Constant.LOGIN_FILE);
        CommonUtil.saveLoginAccount(context, "player02", "secret2", Constant.LOGIN_FILE);
        // Saves one account under game 2002, then switches back so later lookups are for 1001
        // again.
        CSGameSDK.mGameParams.setGameId("2002");
        CommonUtil.saveLoginAccount(context, "other03", "secret3", Constant.LOGIN_FILE);
        CSGameSDK.mGameParams.setGameId("1001");

        // The count covers every game: two accounts for 1001 plus one for 2002.
        assertEquals(3, CommonUtil.getAllAccount(Constant.LOGIN_FILE).size());
        // other03 was saved later but belongs to another game, so player02 is the last for 1001.
        assertEquals("player02", CommonUtil.getLastAccountFormGameid(Constant.LOGIN_FILE).getUserName());

        // saving an account again moves it to the end instead of adding a second entry
        CommonUtil.saveLoginAccount(context, "player01", "secret1", Constant.LOGIN_FILE);
        assertEquals(3, CommonUtil.getAllAccount(Constant.LOGIN_FILE).size());
        assertEquals("player01", CommonUtil.getLastAccountFormGameid(Constant.LOGIN_FILE).getUserName());

        CommonUtil.updateLoginAccount("player01", "newpass9", Constant.LOGIN_FILE);
        // The update changes the stored password for that name, which the lookup then returns.
        assertEquals("newpass9", CommonUtil.getLastAccountFormGameid(Constant.LOGIN_FILE).getPassword());

        CommonUtil.deleteLoginAccount("player01", Constant.LOGIN_FILE);
        Account last = CommonUtil.getLastAccountFormGameid(Constant.LOGIN_FILE);
        // Once player01 is deleted, player02 is last again and keeps its own password.
        assertEquals("player02", last.getUserName());
        assertEquals("secret2", last.getPassword());
        // The mobile login file is separate and still has no accounts.
        assertNull(CommonUtil.getAllAccount(Constant.MOBILE_LOGIN_FILE));
    }
}
