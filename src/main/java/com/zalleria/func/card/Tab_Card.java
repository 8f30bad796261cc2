/*
 * Lists the cached cards for one catalog, chosen by the "catid" extra, and reloads them from
 * LocalDatabase on resume and whenever MainCard broadcasts endLoadingAction. A search keeps
 * allCards intact and fills visibleCards with matching cards for the adapter. Other listeners set
 * userCardId, catalogIndex and isMoveRequest and then call startLoadTask. That either moves a
 * card to a catalog (request 204) or deletes it (reply 205). Either way the reply updates the
 * cache and drops the card from this list.
 */
package com.zalleria.func.card;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Card;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.ui.adapter.CardListAdapter;
import com.zalleria.ui.widget.AsyncImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_Card extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, ResultListener {
	private EditText searchInput;
	private Button searchButton;
	private ListView cardList;
	/**
	 * Package-visible because the update receiver reads it to reload the same catalog.
	 */
	int catId = 0;		
	private CardsUpdateReceiver updateReceiver;
	LocalDatabase cardCache;
	SimpleJsonTask loadTask;
	/**
	 * The fields from here to catalogIndex describe the pending operation and must be set before
	 * startLoadTask. Index 0 means catalog id 0; index n means MainCard.catalogs.get(n - 1),
	 * matching MainCard's button ids.
	 */
	int cardIndex = 0;
	boolean isMoveRequest = true;
	int userCardId = 0;
	int catalogIndex = 0;
	/**
	 * allCards holds every card of this catalog. visibleCards holds the subset currently given to
	 * the adapter.
	 */
	ArrayList<Card> allCards = new ArrayList<Card>();
	ArrayList<Card> visibleCards = new ArrayList<Card>();
	CardListAdapter cardAdapter;
	
	/**
	 * Both lists end up with the same cards, and the source list is then emptied, so a caller must
	 * not rely on it afterwards. A null source leaves both lists empty.
	 */
	void setCards(ArrayList<Card> data) {
		allCards.clear();
		visibleCards.clear();
		if (data != null) {
			allCards.addAll(data);
			visibleCards.addAll(data);
			data.clear();
		}
	}

	// Restarts the request task for the pending card operation.
	void startLoadTask() {
		SimpleJsonTask.cancelTask(loadTask);
		loadTask = new SimpleJsonTask(handler, this);
		loadTask.prepare();
		loadTask.execute(new String[0]);
	}
	
	@Override
	public final String getRequestUrl() throws JSONException {
	    JSONObject request;
	    if (isMoveRequest) {
            int cardId = userCardId;
            // This local catId hides the field: it is the target catalog of the move, not the
            // catalog this tab shows. For example, catalogIndex 2 gives
            // MainCard.catalogs.get(1).getId().
            int catId = (catalogIndex == 0) ? 0 : MainCard.catalogs.get(catalogIndex - 1).getId();
            JSONObject moveRequest = new JSONObject();
            moveRequest.put("id", 204);
            moveRequest.put("usercardid", cardId);
            moveRequest.put("cateid", catId);
            request = moveRequest;
	    } else {
	        request = JsonRequests.buildCardDelete(userCardId);
	    }
	    return JsonHelper.toJsonArray(new JSONObject[] { request });
	}

	@Override
	public final void onResult(Object obj) {}

	@Override
	public final void onArrayResult(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject rc = jsonArray.getJSONObject(i);
            switch (rc.optInt("id")) {
                case 204: {
                    // The target catalog is worked out again in the same way as in getRequestUrl,
                    // so the cache records the same id that was sent.
                    int catid = (catalogIndex == 0) ? 0 : MainCard.catalogs.get(catalogIndex - 1).getId();
                    cardCache.updateCardCatalog(catid, userCardId);
                    break;
                }
                case 205: {
                    cardCache.deleteCard(userCardId);
                    break;
                }
            }
        }
        // Runs whatever the reply ids were: after a move or a delete, the card no longer belongs
        // in this tab.
        int userCardId = this.userCardId;
        for (Card card : visibleCards) {
            if (card.getId() == userCardId) {
                visibleCards.remove(card);
                allCards.remove(card);
                // Leaving the loop right after remove keeps the for-each iterator from throwing
                // ConcurrentModificationException on its next step.
                break;
            }
        }
        cardAdapter.setCards(visibleCards);
        cardAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercardlist_content);
		cardCache = LocalDatabase.getInstance();
		cardList = (ListView) findViewById(R.id.usercard_index_listview);
		cardList.setOnScrollListener(this);
		searchInput = (EditText) findViewById(R.id.header_input);
		searchButton = (Button) findViewById(R.id.header_btn);
		cardAdapter = new CardListAdapter(this);
		cardList.setAdapter(cardAdapter);
		searchButton.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			catId = bundle.getInt("catid");
		}		
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		updateReceiver = new CardsUpdateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(MainCard.endLoadingAction);
		filter.addAction(MainCard.beginLoadingAction);
		filter.addAction(MainCard.loadingErrorAction);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		registerReceiver(updateReceiver, filter);
		cardList.setOnItemLongClickListener(new CardLongClickListener(this));
		cardList.setOnItemClickListener(new CardItemClickListener(this));		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
		SimpleJsonTask.cancelTask(loadTask);
		if (allCards != null) {
			allCards.clear();
			allCards = null;
		}
		if (visibleCards != null) {
			visibleCards.clear();
			visibleCards = null;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg;
		switch (id) {
		case R.id.common_loading: {
			// The progress dialog is given loadTask, so the task has to exist by the time this
			// dialog id is shown.
			dlg = ProgressDialogHelper.createProgressDialog(getString(R.string.msg_modifying_catalog), loadTask, this);
			break;
		}
		default: {
			dlg = super.onCreateDialog(id);
		}
		}
		return dlg;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCards(cardCache.getCards(catId));
		cardAdapter.setCards(visibleCards);
		cardAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (cardList == view) {
			// Images load lazily only while the list is flinging. Other states switch lazy loading
			// off for the rows on screen.
			boolean flinging = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
				int childCount = view.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = view.getChildAt(i);
					AsyncImageView imgView = (AsyncImageView) child.findViewById(R.id.card_image);
	                if (imgView != null) {
	                    imgView.setLazyLoad(flinging);
	                }
				}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_btn : {
				String key = searchInput.getText().toString();
				// An empty key leaves the current list as it is. Otherwise a card matches when its
				// merchant name or its pinyin (the initials field) contains the key, case-sensitively.
				if (!TextUtils.isEmpty(key)) {
					visibleCards.clear();
					for (Card card : allCards) {
						if (card.getMername().contains(key) || card.getInitials().contains(key)) {
							visibleCards.add(card);
						}
					}
					cardAdapter.setCards(visibleCards);
					cardAdapter.notifyDataSetChanged();
				}
				break;
			}
		}		
	}

	/*
	 * Keeps a Tab_Card in step with MainCard's loads. On endLoadingAction it recreates the card lists
	 * if onDestroy has nulled them, reloads the tab's catalog from the cache and refreshes the
	 * adapter. The begin-loading and loading-error actions are received but change nothing.
	 */
	static class CardsUpdateReceiver extends BroadcastReceiver {
		final Tab_Card tabCard;

		public CardsUpdateReceiver(Tab_Card tabCard) {
			super();
			this.tabCard = tabCard;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(MainCard.beginLoadingAction)) {
			
				} else {
					if (action.equals(MainCard.endLoadingAction)) {			
						// Tab_Card.onDestroy sets both lists to null, so they are recreated before
						// use.
						if (tabCard.allCards == null) {
							tabCard.allCards = new ArrayList<Card>();
						}
						if (tabCard.visibleCards == null) {
							tabCard.visibleCards = new ArrayList<Card>();
						}
						tabCard.allCards.clear();
						tabCard.visibleCards.clear();
						// Reads from the cache rather than MainCard.cards, so the cache has to be
						// written before the broadcast is sent.
						tabCard.setCards(tabCard.cardCache.getCards(tabCard.catId));
						tabCard.cardAdapter.setCards(tabCard.visibleCards);
						tabCard.cardAdapter.notifyDataSetChanged();
					} else {
						if (action.equals(MainCard.loadingErrorAction)) {
						}
					}
				}
			}
		}
	}
}
