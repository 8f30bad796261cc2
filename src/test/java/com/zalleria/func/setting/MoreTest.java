/*
 * Covers the More screen and the screens it opens: each entry's intent, feedback submission and
 * its checks, the help and terms web pages, clearing the image cache, and one page title. open
 * clicks an entry and returns the intent that click started, so each assertion reads a fresh
 * intent rather than one left by an earlier click. Feedback goes to the stub server, whose
 * feedback table is read back to see whether a submission was stored. The help test changes the
 * default locale and restores it in finally so later tests see the original.
 */
package com.zalleria.func.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;

import com.zalleria.AppTestBase;
import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.activity.Guide;
import com.zalleria.helper.image.ImageLoader;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 31, 32, 35 and 36 from the More screen: feedback (505), help and terms, clear cache, the Umeng page. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTestBase {

    /**
     * Returns only the intent started by this click, for checking its action or target class.
     */
    static Intent open(MoreActivity more, int entry) throws InterruptedException {
        more.findViewById(entry).performClick();
        return started(more);
    }

    @Test
    public void moreEntriesOpenTheirScreens() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(GlobalBuffer.cityName, text(more, R.id.more_cityName_tv));
        // City switch and feedback are started by action string; the other entries name their
        // target class.
        assertEquals("zalleria_more_cityswitch", open(more, R.id.more_city_switch).getAction());
        assertEquals("zalleria_more_feedback", open(more, R.id.more_feedback).getAction());
        assertEquals(Services.class.getName(), open(more, R.id.more_services).getComponent().getClassName());
        assertEquals(Help.class.getName(), open(more, R.id.more_help).getComponent().getClassName());
        assertEquals(About.class.getName(), open(more, R.id.more_about).getComponent().getClassName());
        assertEquals(Guide.class.getName(), open(more, R.id.more_welcome).getComponent().getClassName());
        assertEquals(TuiSong.class.getName(), open(more, R.id.more_tuisong).getComponent().getClassName());
        assertEquals(Account.class.getName(), open(more, R.id.more_account).getComponent().getClassName());
        assertEquals(ForgetPwd.class.getName(), open(more, R.id.more_forget_pwd).getComponent().getClassName());
        assertEquals(UmengApp.class.getName(), open(more, R.id.more_umeng_app).getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        FeedBack feedback = Robolectric.buildActivity(FeedBack.class, new Intent("zalleria_more_feedback")).setup().get();
        type(feedback, R.id.phone, "13812345678");
        type(feedback, R.id.content, "希望增加更多商家");
        // The counter shows characters left: the eight typed characters leave 292 of the 300
        // allowed.
        assertEquals("292", text(feedback, R.id.count));
        feedback.findViewById(R.id.right).performClick();
        // The submission is stored asynchronously; the stored row's contact field must hold the
        // typed phone.
        await(() -> serverTable("feedback").size() == 1);
        assertEquals("13812345678", serverTable("feedback").get(0).getAsJsonObject().get("contact").getAsString());
        // The screen closes only after the send, followed by the thank-you toast.
        await(feedback::isFinishing);
        assertEquals("感谢您的反馈，我们已收到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRefusesEmptyOrLongTextAndMissingPhone() throws Exception {
        login();
        // Clearing the stored phone after login leaves the phone field disabled, and the first
        // click stops at the phone check.
        com.zalleria.util.UserPreferences.getInstance().setUserPhone("");
        FeedBack feedback = Robolectric.buildActivity(FeedBack.class).setup().get();
        assertFalse(feedback.findViewById(R.id.phone).isEnabled());
        feedback.findViewById(R.id.right).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.phone, "13800138000");
        // Spaces alone count as empty and produce an error on the content field.
        type(feedback, R.id.content, "   ");
        feedback.findViewById(R.id.right).performClick();
        assertEquals("此项不能为空", ((EditText) feedback.findViewById(R.id.content)).getError().toString());
        // 301 copies of one character, one over the 300 limit, get a dialog instead of a field
        // error.
        type(feedback, R.id.content, new String(new char[301]).replace('\0', '长'));
        feedback.findViewById(R.id.right).performClick();
        assertEquals("消息文字不可超过300字~", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // None of the refused attempts stored anything on the server.
        assertEquals(0, serverTable("feedback").size());
    }

    @Test
    public void helpAndTermsLoadTheirPages() {
        Locale before = Locale.getDefault();
        // The locale is set to China so the Chinese titles asserted below are the ones shown.
        Locale.setDefault(Locale.CHINA);
        try {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        assertEquals("帮助", text(help, R.id.title));
        assertEquals("http://m.lexiang.example/help/Helper.htm",
                shadowOf((WebView) help.findViewById(R.id.content_webview)).getLastLoadedUrl());
        Services terms = Robolectric.buildActivity(Services.class).setup().get();
        assertEquals("服务条款", text(terms, R.id.related_services));
        assertEquals("http://m.app.example/Agree_V25.htm",
                shadowOf((WebView) terms.findViewById(R.id.web_help)).getLastLoadedUrl());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderAndMemory() throws Exception {
        // One file sits at the top of the cache folder and one in a subfolder whose timestamp is
        // set back a minute.
        File image = new File(ImageLoader.getStoragePath(), "cached.png");
        File nested = new File(ImageLoader.getStoragePath(), "img/nested.png");
        nested.getParentFile().mkdirs();
        image.createNewFile();
        nested.createNewFile();
        nested.getParentFile().setLastModified(System.currentTimeMillis() - 60000);
        GlobalBuffer.getImageCache().put("http://x/a.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.more_clear_cache).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clear runs after the dialog is confirmed and is awaited through the top file's
        // deletion.
        await(() -> !image.exists());
        assertFalse(nested.exists());
        // Files inside subfolders are removed but the subfolder itself remains.
        assertTrue(nested.getParentFile().exists());
        // The in-memory image cache is emptied as well as the folder.
        assertNull(GlobalBuffer.getImageCache().get("http://x/a.png"));
    }

    @Test
    public void umengPageShowsItsTitle() {
        UmengApp page = Robolectric.buildActivity(UmengApp.class).setup().get();
        // Only the page title is checked.
        assertEquals("推荐应用", text(page, R.id.umeng_app_title));
    }
}
