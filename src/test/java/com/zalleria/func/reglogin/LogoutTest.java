/*
 * Robolectric tests for the two logout paths: from MainPersonCenter behind a confirmation dialog,
 * and from Account directly. storeCard puts one card in LocalDatabase first so each test can show
 * the logout empties it, and both check that User.isLogin turns false.
 */
package com.zalleria.func.reglogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalleria.AppTestBase;
import com.zalleria.R;
import com.zalleria.entity.Card;
import com.zalleria.entity.User;
import com.zalleria.func.personcenter.MainPersonCenter;
import com.zalleria.func.setting.Account;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.Http;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 23: logout from the person center and from Account wipes the local data. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTestBase {

    /**
     * Saves one card and asserts it is there, so an empty table afterwards can come only from the
     * logout.
     */
    static void storeCard() {
        Card card = new Card();
        card.setId(7001);
        card.setMername("星语咖啡");
        LocalDatabase.getInstance().saveCard(card, false);
        assertEquals(1, LocalDatabase.getInstance().getCards((String) null).size());
    }

    @Test
    public void personCenterLogoutClearsTheLocalCards() throws Exception {
        login();
        storeCard();
        MainPersonCenter center = Robolectric.buildActivity(MainPersonCenter.class).setup().get();
        center.findViewById(R.id.layout_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(center::isFinishing);
        assertEquals("注销成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(User.isLogin());
        // The server no longer knows the session either.
        assertEquals(-100, new JSONArray(new Http().sendRequest("[{\"id\":510}]", null)).getJSONObject(0).getInt("returncode"));
        assertTrue(LocalDatabase.getInstance().getCards((String) null).isEmpty());
    }

    @Test
    public void accountLogoutClearsSessionAndOpensLogin() throws Exception {
        login();
        storeCard();
        // A non-empty cookie before logout gives the later empty-string check something to prove.
        assertFalse(Http.cookie.isEmpty());
        Account account = Robolectric.buildActivity(Account.class).setup().get();
        account.findViewById(R.id.logout).performClick();
        // Account logs out synchronously: the toast, cleared cookie, login flag and wiped cards
        // are all checked without await.
        assertEquals("已注销", ShadowToast.getTextOfLatestToast());
        assertEquals("", Http.cookie);
        assertFalse(User.isLogin());
        assertTrue(LocalDatabase.getInstance().getCards((String) null).isEmpty());
        // After logging out, Account starts the zalleria_login action.
        Intent next = started(account);
        assertEquals("zalleria_login", next.getAction());
    }
}
