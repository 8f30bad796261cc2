/*
 * The hand-picked (featured) cards of the local store in a grid. A tap opens the card detail in
 * its featured mode (FeaturedCardItemClickListener, request 530); a card taken out of the
 * featured list there comes back with result 1 and drops out of the grid.
 */
package com.zalleria.func.cardbag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Card;
import com.zalleria.helper.database.LocalDatabase;

import java.util.ArrayList;

public class FeaturedCard extends BaseActivity implements View.OnClickListener {
    ArrayList<Card> featuredCards = new ArrayList<Card>();
    LayoutInflater inflater;
    private FeaturedCardAdapter adapter;
    private View emptyView;

    private void refreshList() {
        featuredCards = LocalDatabase.getInstance().getCards("1");
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(featuredCards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recently);
        inflater = LayoutInflater.from(this);
        ((TextView) findViewById(R.id.ui_title)).setText(R.string.cardbag_featured);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.right_button).setVisibility(View.INVISIBLE);
        emptyView = findViewById(R.id.empty_view);
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        adapter = new FeaturedCardAdapter(this, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new FeaturedCardItemClickListener(this));
        refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 530 && resultCode == 1) {
            refreshList();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
