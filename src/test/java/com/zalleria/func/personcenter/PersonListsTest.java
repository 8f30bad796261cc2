/*
 * Robolectric tests for the person-center lists: followed merchants (UserGuanZhu), messages
 * (UserMessageCenter), coupons (UserYouHuiQuan) and social binding (UserSheQuShare). Helpers find
 * the list view all these screens share, count its rows once the loading footer is gone, and press
 * the positive button of the latest alert dialog to confirm an unfollow or delete. Each test acts
 * through the UI, then checks the effect by rebuilding the screen, reading LocalDatabase, or
 * reading the server tables AppTestBase exposes. The binding test reads static flags on
 * UserSheQuShare, so that state outlives one screen instance.
 */
package com.zalleria.func.personcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalleria.AppTestBase;
import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.entity.Card;
import com.zalleria.func.event.EventDetail;
import com.zalleria.func.merchant.MerchantDetail;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.sinaweibo.SinaAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 27 to 30: followed merchants (109, 108), messages (507), my coupons (514), social binding (515, 517, 519). */
@RunWith(RobolectricTestRunner.class)
public class PersonListsTest extends AppTestBase {

    /**
     * Every list screen here uses the same list id, so one lookup serves all of them.
     */
    static ListView list(android.app.Activity a) {
        return (ListView) a.findViewById(R.id.list);
    }

    /** The rows once the loading footer has gone. */
    static int rows(android.app.Activity a) {
        // Returns -1 while any footer view remains, so await(rows(x) == n) cannot match during
        // loading; with two loaded rows and no footer it returns 2.
        return list(a).getFooterViewsCount() > 0 ? -1 : list(a).getAdapter().getCount();
    }

    /**
     * Presses the positive button of the most recent alert dialog; call it only after an action
     * has shown one.
     */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void unfollowedMerchantLeavesTheList() throws Exception {
        login();
        UserGuanZhu follows = Robolectric.buildActivity(UserGuanZhu.class).setup().get();
        await(() -> rows(follows) == 2);
        // With a null view, performItemClick goes straight to the list's item click listener for
        // position 0.
        list(follows).performItemClick(null, 0, 0);
        Intent detail = shadowOf(follows).getNextStartedActivity();
        assertEquals(MerchantDetail.class.getName(), detail.getComponent().getClassName());
        // The first merchant's merno is kept, so the test can later show that this merchant is the
        // one that left.
        int merno = detail.getIntExtra("merno", 0);

        // Row 0 is inflated directly through the adapter to reach its cancel button, which a list
        // item click would not press.
        View row = list(follows).getAdapter().getView(0, null, list(follows));
        row.findViewById(R.id.attention_cancel).performClick();
        confirm();
        await(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new screen reloads from the server, so one remaining row with a different merno proves
        // the unfollow was stored.
        UserGuanZhu again = Robolectric.buildActivity(UserGuanZhu.class).setup().get();
        await(() -> rows(again) == 1);
        list(again).performItemClick(null, 0, 0);
        assertTrue(shadowOf(again).getNextStartedActivity().getIntExtra("merno", 0) != merno);
    }

    /** A failed load leaves the loader footer as the only row, showing retry; a tap on that row opens nothing. */
    @Test
    public void tapOnTheRetryFooterOpensNothing() throws Exception {
        login();
        GlobalBuffer.serviceUrl = "http://127.0.0.1:1/service";
        UserGuanZhu follows = Robolectric.buildActivity(UserGuanZhu.class).setup().get();
        UserYouHuiQuan coupons = Robolectric.buildActivity(UserYouHuiQuan.class).setup().get();
        // Waits until both screens show the error tip inside their list, which is the footer left
        // after the failed load.
        await(() -> list(follows).findViewById(R.id.errtip).isShown() && list(coupons).findViewById(R.id.errtip).isShown());
        list(follows).performItemClick(null, 0, 0);
        list(coupons).performItemClick(null, 0, 0);
        // The follows list starts plain activities while the coupon list starts them for a result,
        // so each is checked with the matching getter.
        assertNull(shadowOf(follows).getNextStartedActivity());
        assertNull(shadowOf(coupons).getNextStartedActivityForResult());
    }

    @Test
    public void messagesDeleteOneAndClearAllLeaveTheCards() throws Exception {
        login();
        // Storing a local card first lets the test show that clearing messages leaves cards alone.
        Card card = new Card();
        card.setId(7001);
        LocalDatabase.getInstance().saveCard(card, false);
        UserMessageCenter center = Robolectric.buildActivity(UserMessageCenter.class).setup().get();
        await(() -> center.messages.size() == 3);
        // Calls the long-click listener directly for position 0, which asks for confirmation
        // before deleting that message.
        list(center).getOnItemLongClickListener().onItemLongClick(list(center), null, 0, 0);
        confirm();
        await(() -> center.messages.size() == 2);
        assertEquals(2, LocalDatabase.getInstance().getMessages().size());
        center.findViewById(R.id.header_clear_messages).performClick();
        confirm();
        await(() -> center.emptyView.getVisibility() == View.VISIBLE);
        assertTrue(LocalDatabase.getInstance().getMessages().isEmpty());
        // A second clear with no messages left shows only the toast checked below.
        center.findViewById(R.id.header_clear_messages).performClick();
        assertEquals("您没有任何消息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LocalDatabase.getInstance().getCards((String) null).size());
    }

    @Test
    public void couponOpensItsEventAndAUsedOneLeaves() throws Exception {
        login();
        UserYouHuiQuan coupons = Robolectric.buildActivity(UserYouHuiQuan.class).setup().get();
        await(() -> rows(coupons) == 1);
        list(coupons).performItemClick(null, 0, 0);
        Intent detail = shadowOf(coupons).getNextStartedActivityForResult().intent;
        assertEquals(EventDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(3003, detail.getIntExtra("eventid", 0));
        // Result code 106 from the event detail removes the used coupon from the adapter at once,
        // with no reload.
        shadowOf(coupons).receiveResult(detail, 106, null);
        assertEquals(0, list(coupons).getAdapter().getCount());
    }

    @Test
    public void unboundChannelShowsUnboundAndBindsAgainThroughStandIn() throws Exception {
        login();
        // The controller is kept so the screen can be paused and resumed as if coming back from
        // the authorization screen.
        ActivityController<UserSheQuShare> c = Robolectric.buildActivity(UserSheQuShare.class).setup();
        // sinaBound and qqBound are static fields, read directly across screen instances.
        await(() -> UserSheQuShare.sinaBound);
        // Clicking the checkbox while bound unbinds, shown by the toast and the cleared flag.
        c.get().findViewById(R.id.checkbox_sinaset).performClick();
        await(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> !UserSheQuShare.sinaBound);

        c.get().findViewById(R.id.checkbox_sinaset).performClick();
        Intent auth = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(SinaAuth.class.getName(), auth.getComponent().getClassName());
        // Building the auth screen from the started intent lets it finish before the Share screen
        // resumes.
        Robolectric.buildActivity(SinaAuth.class, auth).setup();
        c.pause().stop().restart().resume();
        await(() -> UserSheQuShare.sinaBound);
        // Only the Sina channel is bound again; qq stays unbound.
        assertFalse(UserSheQuShare.qqBound);

        // Unbound again, leaving the screen and coming back does not bind the old token anew.
        c.get().findViewById(R.id.checkbox_sinaset).performClick();
        await(() -> !UserSheQuShare.sinaBound);
        c.pause().stop().restart().resume();
        // Polls until a second has passed, giving any request started by the resume time to run
        // before the bindings table is checked empty.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(0, serverTable("bindings").size());
    }
}
