/*
 * Shows the recently used cards from LocalDatabase in a grid and lets the user clear that history.
 * The title bar's right button and the options menu's delete item both open showClearDialog, whose
 * confirm button is handled by ClearRecentDialogListener. refreshList reloads the cards and
 * toggles the empty view and the clear button; it runs in onCreate, on menu refresh and in
 * onRestart. RecentCardAdapter and CardItemClickListener both get this activity.
 */
package com.zalleria.func.cardbag;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Card;
import com.zalleria.helper.database.LocalDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre>
 * < 最近使用的卡包 >
 * </pre>
 */
public class RecentlyCard extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private ImageButton clearButton;
    private TextView titleView;

    private GridView gridView;
    private RelativeLayout emptyLayout;
    /**
     * The list RecentCardAdapter is built around; refreshList replaces it on each reload.
     */
    ArrayList<Card> cards;
    LayoutInflater inflater;
    private RecentCardAdapter adapter;
    List<String> recentNames = null;
    LocalDatabase cardStore;

    /**
     * Both dialog buttons get listeners built on this activity, so the confirm action can reach it
     * after clearing.
     */
    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您确定要清除最近使用记录吗？");
        builder.setPositiveButton("确定", new ClearRecentDialogListener(this));
        builder.setNegativeButton("取消", new DismissDialogListener(this));
        builder.show();
    }

    /**
     * Not private, so other classes in this package can trigger a reload. The clear button is
     * shown only while there are cards to clear.
     */
    final void refreshList() {
        cards = cardStore.getRecentCards();
        adapter = new RecentCardAdapter(this, this);
        gridView.setAdapter(adapter);
        if (cards != null && cards.size() > 0) {
            Log.i("list size:", "" + cards.size());
            emptyLayout.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only sets the content view and inflater; cardStore is assigned later in onCreate, before the
     * first refreshList.
     */
    @Override
    public final void setContentWithTitleBar(int layoutId) {
        setContentView(layoutId);
        inflater = LayoutInflater.from(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                this.finish();
                break;
            // The right button here is the clear button, which onCreate gives the delete icon.
            case R.id.right_button:
                showClearDialog();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitleBar(R.layout.recently);
        backButton = (ImageButton) findViewById(R.id.back_button);
        clearButton = (ImageButton) findViewById(R.id.right_button);
        titleView = (TextView) findViewById(R.id.ui_title);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_view);
        clearButton.setImageResource(R.drawable.delete_button_selector);
        gridView = (GridView) findViewById(R.id.grid_view);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        titleView.setText("我的卡包");
        // Must come before refreshList, which reads cardStore.
        cardStore = LocalDatabase.getInstance();
        refreshList();
        gridView.setOnItemClickListener(new CardItemClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cardbag_options_menu, menu);
        menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.refresh_button_selector));
        // Menu item 1 is turned into the clear action, with the delete icon and its own title.
        menu.getItem(1).setIcon(getResources().getDrawable(R.drawable.delete_button_selector));
        menu.getItem(1).setTitle("清空");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                refreshList();
                break;
            case R.id.menu_delete:
                showClearDialog();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads on return, so cards used in another screen show up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refreshList();
    }
}
