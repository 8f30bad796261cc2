/*
 * Builds a five-tab host whose tabs each run their own activity, and keeps a static reference to
 * the live instance. Each resume may start one city lookup from the location tracker's last fix.
 * The result comes back through TaskListener. A 4096 result naming a city other than
 * GlobalBuffer.cityName shows a confirm dialog and sets GlobalBuffer.locationDialogShown, which
 * stops lookups by any later instance.
 */
package com.zalleria.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.TabHost;

import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.entity.GpsInfo;
import com.zalleria.entity.TaskResult;
import com.zalleria.func.card.MainCard;
import com.zalleria.func.cardbag.CardBag;
import com.zalleria.func.event.MainEvents;
import com.zalleria.func.merchant.MainMerchant;
import com.zalleria.func.setting.MoreActivity;
import com.zalleria.helper.location.LocationManager;
import com.zalleria.task.CityLocationTask;
import com.zalleria.task.TaskListener;

/***
 * 描述: 主界面. Hosts the cards, card bag, merchants, events and more screens as tabs, and offers to switch
 * to the city the last location fix lies in.
 */
public class MainActivity extends BaseTabActivity implements TaskListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance created before an old one is destroyed keeps its reference.
     */
    public static MainActivity instance;
    /**
     * Nothing in this class resets it, so each MainActivity instance starts at most one lookup,
     * whether it succeeds, fails or matches the current city.
     */
    private boolean locating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.main_tabs);
        TabHost tabHost = getTabHost();
        // Tabs take their indices in the order they are added: card 0, cardbag 1, merchant 2,
        // event 3, more 4.
        tabHost.addTab(tabHost.newTabSpec("card").setIndicator(getString(R.string.main_tab_card))
                .setContent(new Intent(this, MainCard.class)));
        tabHost.addTab(tabHost.newTabSpec("cardbag").setIndicator(getString(R.string.main_tab_cardbag))
                .setContent(new Intent(this, CardBag.class)));
        tabHost.addTab(tabHost.newTabSpec("merchant").setIndicator(getString(R.string.main_tab_merchant))
                .setContent(new Intent(this, MainMerchant.class)));
        tabHost.addTab(tabHost.newTabSpec("event").setIndicator(getString(R.string.main_tab_event))
                .setContent(new Intent(this, MainEvents.class)));
        tabHost.addTab(tabHost.newTabSpec("more").setIndicator(getString(R.string.main_tab_more))
                .setContent(new Intent(this, MoreActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One lookup per screen, and none once a city prompt has been shown.
        Location fix = LocationManager.getInstance().getTracker().getLastFix();
        if (!GlobalBuffer.locationDialogShown && !locating && fix != null) {
            locating = true;
            new CityLocationTask(this, this).locate(new GpsInfo(fix));
        }
    }

    @Override
    public void onSuccess(TaskResult result) {
        // Only task id 4096 is handled; the task object's toString is taken as the city name.
        if (result.getTaskid() == 4096) {
            String text = result.getTaskobj().toString();
            if (!GlobalBuffer.cityName.equals(text)) {
                new AlertDialog.Builder(this).setTitle(R.string.confirm_dialog_title)
                        .setMessage(String.format(getString(R.string.confirm_locationerror_dialog_msg), text))
                        .setPositiveButton(R.string.action_ok, new MainConfirmClickListener(this, text))
                        .setNegativeButton(R.string.action_cancel, new NoOpClickListener(this))
                        .show();
                // Set only when a dialog was actually shown; a matching city leaves the flag
                // false.
                GlobalBuffer.locationDialogShown = true;
            }
        }
    }

    @Override
    public void onFailure(TaskResult result) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
