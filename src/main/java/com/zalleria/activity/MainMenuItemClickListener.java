/*
 * Test menu dispatcher for TestMainActivity where each list position maps to one action. Most
 * positions launch a screen by an intent action string or by explicit class. Others show a server
 * picker, start a service or open a barcode sample, and positions outside 0 to 12 do nothing.
 */
package com.zalleria.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalleria.helper.AppPreferences;
import com.zalleria.helper.MessageHelper;
import com.zalleria.labs.BarcodeActivity;
import com.zalleria.labs.CameraActivity;
import com.zalleria.labs.TestService;
import com.zalleria.labs.merchant.MerConsoleActivity;

final class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
    final TestMainActivity activity;

    MainMenuItemClickListener(TestMainActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        switch(position) {
            // Shows a single-choice list of four server labels, titled and preselected with the
            // stored server index. That index is used directly into items, so it must be 0 to 3.
            // The choice is handled by ServerChoiceListener.
            case 0 :
                String[] items = new String[] {"正式", "测试", "湖北队", "新服务器"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("当前---"
                        + items[AppPreferences.getInstance().getServer()]);
                builder.setSingleChoiceItems(items,
                        AppPreferences.getInstance().getServer(),
                        new ServerChoiceListener(this));
                builder.create().show();
                break;
            case 1:
                // These implicit intents must resolve to some activity, or startActivity throws
                // ActivityNotFoundException.
                activity.startActivity(new Intent("zalleria_download"));
                break;
            case 2:
                activity.startActivity(new Intent("zalleria_setting"));
                break;
            case 3:
                activity.startActivity(new Intent(activity,BarcodeActivity.class));
                break;
            case 4:
                activity.startActivity(new Intent(activity, CameraActivity.class));
                break;
            case 5:
                activity.startActivity(new Intent("zalleria_debug"));
                break;
            case 6:
                activity.startActivity(new Intent("zalleria_main"));
                break;
            case 7:
                activity.startActivity(new Intent("zalleria_card_carddetail"));
                break;
            case 8:
                activity.startActivity(new Intent("zalleria_add_card"));
                break;
            case 9:
                MessageHelper.startActivity(activity, MerConsoleActivity.class);
                break;
            case 10:
                activity.startActivity(new Intent("zalleria_debug_list"));
                break;
            case 11:
                // Sample values for the barcode detail screen, passed as the name, barcode and
                // tips extras.
                Intent intent = new Intent(activity, BarcodeDetailActivity.class);
                intent.putExtra("name", "示例会员卡");
                intent.putExtra("barcode", "12345678");
                intent.putExtra("tips", "结账时出示此条码");
                activity.startActivity(intent);
                break;
            case 12:
                // Starts TestService instead of a screen. Tapping again while it runs delivers
                // another start to the same service.
                activity.startService(new Intent(activity, TestService.class));
                break;
        }
    }
}
