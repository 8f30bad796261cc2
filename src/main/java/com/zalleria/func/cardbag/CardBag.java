/*
 * The card bag: the user's stored cards, searched as the user types (CardBagTextWatcher) by
 * merchant or card name and, when no name holds the text, by the pinyin of the merchant name.
 * Its buttons lead to the featured, nearby and recently used cards, to more merchants and to
 * adding a card by hand; a tapped card opens its detail.
 */
package com.zalleria.func.cardbag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Card;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.ui.adapter.CardListAdapter;

import java.util.ArrayList;

public class CardBag extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText searchInput;
    private CardListAdapter adapter;
    /**
     * Holds the list last shown, so onItemClick indexes the same rows the adapter displays.
     */
    private ArrayList<Card> cards;
    private View emptyView;

    /**
     * Runs on every resume and on each text change. The trimmed key first goes to the store search
     * with -1 as its second argument. Only if that returns nothing are all cards scanned for
     * initials containing the lower-cased key. For example, "ZB" matches initials "zbk" only when
     * the store search finds nothing.
     */
    final void searchCards() {
        String key = searchInput.getText().toString().trim();
        LocalDatabase cardStore = LocalDatabase.getInstance();
        cards = cardStore.searchCards(key, -1);
        if (cards.isEmpty()) {
            for (Card card : cardStore.getCards(null)) {
                // "".contains holds for any string, so an empty key with no store hits lists every
                // card.
                if (card.getInitials().contains(key.toLowerCase())) {
                    cards.add(card);
                }
            }
        }
        adapter.setCards(cards);
        adapter.notifyDataSetChanged();
        // The empty view follows the list that is actually shown, including the pinyin fallback
        // results.
        emptyView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_bag);
        searchInput = (EditText) findViewById(R.id.search_input);
        emptyView = findViewById(R.id.empty_view);
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new CardListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchInput.addTextChangedListener(new CardBagTextWatcher(this));
        findViewById(R.id.btn_featured).setOnClickListener(this);
        findViewById(R.id.btn_near).setOnClickListener(this);
        findViewById(R.id.btn_recent).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading the store on each resume brings the list up to date after other screens
        // change the cards.
        searchCards();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_featured:
                startActivity(new Intent(this, FeaturedCard.class));
                break;
            case R.id.btn_near:
                startActivity(new Intent(this, NearCard.class));
                break;
            case R.id.btn_recent:
                startActivity(new Intent(this, RecentlyCard.class));
                break;
            case R.id.btn_more:
                startActivity(new Intent(this, MoreBusinesses.class));
                break;
            case R.id.btn_add:
                startActivity(new Intent(this, AddNewCard.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent("zalleria_card_carddetail");
        // Passing Card as an extra requires it to be Serializable or Parcelable; the position
        // indexes cards, the list the adapter was last given.
        intent.putExtra("card", cards.get(position));
        startActivity(intent);
    }
}
