/*
 * City picker screen: a list of cities under a header with the current city and a located-city
 * line, plus a search box. Location updates come in through onLocationUpdate, which starts one
 * CityLocationTask lookup on the first usable fix; the outcome returns as onSuccess or onFailure
 * and fills the header line. The search box's CityFilterWatcher is given the full city list, an
 * empty working list and the adapter, while item taps go to CityItemClickListener.
 */
package com.zalleria.func.setting;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.task.CityLocationTask;
import com.zalleria.task.TaskListener;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.City;
import com.zalleria.entity.GpsInfo;
import com.zalleria.entity.TaskResult;
import com.zalleria.ui.adapter.CityAdapter;
import com.zalleria.ui.widget.TitleBarItemListener;

import java.util.ArrayList;

public class CitySwitch extends BaseActivity implements TaskListener, TitleBarItemListener {
    TextView locationText;
    private LayoutInflater inflater;
    private TextView cityText;
    /**
     * Latches true on the first accepted fix, so later updates start no further lookups.
     */
    private boolean locationFound = false;

    @Override
    public final void onLocationUpdate(int type, Location location) {
        // Only type 2 with a non-null location is accepted; e.g. a type 1 update or a null fix is
        // ignored and leaves the flag false.
        if (type == 2 && !this.locationFound && location != null) {
            this.locationFound = true;
            new CityLocationTask(this, this).locate(new GpsInfo(location));
        }
    }

    @Override
    public final boolean isLoading() {
        return true;
    }

    @Override
    public final void onFailure(TaskResult result) {
        // On failure only a fixed string is shown; the result object itself is not read.
        this.locationText.setText(getString(R.string.city_located));
    }

    @Override
    public final void onSuccess(TaskResult result) {
        // On success the task object's text (the located city) is shown and tapping it opens
        // CityConfirmListener.
        this.locationText.setText(result.getTaskobj().toString());
        this.locationText.setOnClickListener(new CityConfirmListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitleBar(R.layout.city_switch);
        getTitleBar().setOnItemClickListener(this);
        getTitleBar().showBackButton();
        getTitleBar().setTitle(R.string.city_switch_title);
        GlobalBuffer.locationPending = false;
        this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the ListView adopts it as a header below.
        View header = this.inflater.inflate(R.layout.city_header, null);
        this.cityText = (TextView) header.findViewById(R.id.cityname);
        this.cityText.setText(GlobalBuffer.cityName);
        this.locationText = (TextView) header.findViewById(R.id.location);
        ListView listView = (ListView) findViewById(R.id.city_listview);
        // The header is not selectable and takes list position 0, so positions reported to
        // CityItemClickListener are one past the adapter index.
        listView.addHeaderView(header, null, false);
        new CityLocationTask(this, this);
        ArrayList<City> cityList = CityLocationTask.getCities();
        // Starts empty; handed to CityFilterWatcher along with the full list and the adapter.
        ArrayList<City> filteredList = new ArrayList<>();
        CityAdapter adapter = new CityAdapter(this, cityList);
        listView.setFastScrollEnabled(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CityItemClickListener(this, adapter));
        EditText searchEdit = (EditText) findViewById(R.id.search_edit);
        // The search box's touch handling is delegated to EditTextTouchListener, which is given
        // the box itself.
        searchEdit.setOnTouchListener(new EditTextTouchListener(this, searchEdit));
        searchEdit.addTextChangedListener(new CityFilterWatcher(this, searchEdit, filteredList, cityList, adapter));
    }

    @Override
    public void onTitleBarItemClick(View view) {
        switch (view.getId()) {
            case R.id.btn_header_titlebar_back:
                finish();
                return;
            default:
                return;
        }
    }
}
