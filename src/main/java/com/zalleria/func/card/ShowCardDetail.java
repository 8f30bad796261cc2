/*
 * Shows one card's number, level, points, benefit, expiry date and background image. When the
 * launching intent carries a non-zero "merno" or "cardid", the details come from a server request
 * (reply id 202). Otherwise they come from a serialized "card" extra. The reload button either
 * shares the card straight away or, when no info URL is stored yet, first asks the server for it
 * (reply id 806), stores it and then shares. onResult doubles as the failure path and shows the
 * content area again.
 */
package com.zalleria.func.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.util.ShareDialog;
import com.zalleria.util.UserPreferences;
import com.zalleria.entity.Card;
import com.zalleria.entity.TaskResult;
import com.zalleria.helper.BitmapLoader;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.task.MerchantTask;
import com.zalleria.task.TaskListener;
import com.zalleria.ui.widget.AsyncImageView;
import com.zalleria.ui.widget.TitleBarItemListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowCardDetail extends BaseActivity implements
		View.OnClickListener, TaskListener, ResultListener, TitleBarItemListener {

	private Card card;
	private TextView cardNoView;
	private TextView levelView;
	private TextView pointsView;
	private TextView benefitView;
	private TextView expireView;
	/**
	 * Both come from the launching intent and default to 0; merNo then follows the card shown.
	 * Either being non-zero triggers fetchDetail.
	 */
	private int merNo;
	private int cardId;
	private AsyncImageView bgImage;
	private Button backButton;
	private Button benefitButton;
	private Button expireButton;
	private Button pointsButton;
	private Button reloadButton;
	private Button shopButton;
	private LinearLayout detailLayout;
	private LinearLayout progressView;
	private LinearLayout contentView;
	private SimpleJsonTask loadTask;
	private ImageButton removeButton;

    /**
     * Points equal to 0 are shown as empty text rather than "0". Hiding detailLayout removes the
     * progress and content wrappers inside it once a card is showing. Any exception is swallowed,
     * so a card with missing fields leaves the earlier text in place.
     */
    private void showCard(Card usercard) {
        try {
            cardNoView.setText(usercard.getCardno());
            levelView.setText(usercard.getLevel());
            pointsView.setText((usercard.getPoints() == 0) ? "" : String.valueOf(usercard.getPoints()));
            bgImage.setUrl(usercard.getBgUrl());
            benefitView.setText(usercard.getBenefit());
            expireView.setText(usercard.getExpireddate());
            detailLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.getMessage();
        }
    }

	/**
	 * Shows the progress view in place of the content and cancels any earlier task, so only the
	 * latest reply updates the screen.
	 */
	final void fetchDetail() {
	    contentView.setVisibility(View.GONE);
	    progressView.setVisibility(View.VISIBLE);
	    SimpleJsonTask.cancelTask(loadTask);
	    loadTask = new SimpleJsonTask(handler, this);
	    loadTask.execute(new String[0]);
	}
	
	private void shareCard() {
		if(card != null){
			// Only cards with cardtypenew equal to 1 can be shared, and type 3 is passed to
			// ShareDialog. Any other value shows a long toast instead, and a null card does
			// nothing.
			if(card.getCardtypenew()==1){
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("mername", card.getMername());
				map.put("merno", merNo);
				map.put("type", 3);
				new ShareDialog(this, map).showShareDialog();
			}else{
				Toast.makeText(this, "该卡为非合作商家，暂时不支持分享！", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public final String getRequestUrl() {
	    // The request is used by the tasks that execute without strings, such as fetchDetail. The
	    // reload button supplies its own request.
	    JSONObject jsonUserCardMerchant = JsonRequests.buildUserCardMerchant(cardId, merNo);
	    return JsonHelper.toJsonArray(new JSONObject[] { jsonUserCardMerchant });
	}

	@Override
	public final void onResult(Object obj) {
	    contentView.setVisibility(View.VISIBLE);
	    progressView.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onArrayResult(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
	        JSONObject rc = jsonArray.getJSONObject(i);
			switch (rc.optInt("id")) {
				// On success the download URL is saved in UserPreferences, so later presses of the
				// reload button share directly without this request. Storing it before shareCard
				// keeps both paths in the same state.
				case 806 :{
					if (JsonHelper.isSuccess(rc)) {
						detailLayout.setVisibility(View.GONE);
						String downloadUrl = rc.optString("downloadurl");
						UserPreferences.getInstance().setMobileMessageInfoUrl(downloadUrl);
						shareCard();
					} else {
						progressView.setVisibility(View.GONE);
						onResult(null);
					}
					break;
				}
				// The true flag is passed straight to Card.getCard. A failed reply only shows the
				// content area again.
				case 202: {
					if (JsonHelper.isSuccess(rc)) {					    
						card = Card.getCard(rc, true);
						merNo = card.getMerno();
						showCard(card);
					} else {
					    onResult(null);
					}
					break;
				}
			}
		}
	}

    @Override
    public final void onFailure(TaskResult taskResult) {
        // Only task 210 is handled; any other failure id is ignored.
        switch (taskResult.getTaskid()) {
        case 210:
            MessageHelper.showMessage(this, R.string.msg_fail_delete_cart);
            removeButton.setVisibility(View.INVISIBLE);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitleBar(R.layout.card_details);
        cardNoView = (TextView) findViewById(R.id.cardno);
        levelView = (TextView) findViewById(R.id.level);
        removeButton = (ImageButton) findViewById(R.id.btn_remove_card);
        pointsView = (TextView) findViewById(R.id.score);
        expireView = (TextView) findViewById(R.id.expirytime);
        benefitView = (TextView) findViewById(R.id.youhui);
        backButton = (Button) findViewById(R.id.back);
        shopButton = (Button) findViewById(R.id.buttonFour);
        benefitButton = (Button) findViewById(R.id.buttonTow);
        expireButton = (Button) findViewById(R.id.buttonThree);
        pointsButton = (Button) findViewById(R.id.buttonOne);
        reloadButton = (Button) findViewById(R.id.btn_reload_card);
        bgImage = (AsyncImageView) findViewById(R.id.imgview);
        backButton.setOnClickListener(this);
        shopButton.setOnClickListener(this);
        benefitButton.setOnClickListener(this);
        expireButton.setOnClickListener(this);
        pointsButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);

        detailLayout = (LinearLayout) findViewById(R.id.detail);
        progressView = (LinearLayout) detailLayout.findViewById(R.id.prgrs_wrapper);
        contentView = (LinearLayout) detailLayout.findViewById(R.id.card_content);
        // A default image fills the card until showCard gives bgImage a URL.
        bgImage.setBitmap(BitmapLoader.loadBitmap(this, R.drawable.default_cart));
        Button rebtn = (Button) detailLayout.findViewById(R.id.btn_reget_user_card);
        rebtn.setOnClickListener(new ShowCardDetailClickListener(this));


        Intent intent = getIntent();
        merNo = intent.getIntExtra("merno", 0);
        cardId = intent.getIntExtra("cardid", 0);
        // Either id is enough to load from the server. If both are 0, the serialized "card" extra
        // is used and marked as being in the card bag. If that extra is also missing, the screen
        // stays empty.
        if (merNo != 0 || cardId != 0) {
            fetchDetail();
        } else {
            card = (Card) intent.getSerializableExtra("card");
            if (card != null) {
                card.setIsincardbag(true);
                merNo = card.getMerno();
                showCard(card);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SimpleJsonTask.cancelTask(loadTask);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.btn_reload_card: {

            String infoUrl = UserPreferences.getInstance().getMobileMessageInfoUrl();
            
			// An empty or null stored URL means the channel-merchant request (reply 806) is needed
			// before sharing. This request is passed to execute directly instead of coming from
			// getRequestUrl.
			if (TextUtils.isEmpty(infoUrl)) {
				
				contentView.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
				SimpleJsonTask.cancelTask(loadTask);
				JSONObject request = JsonRequests.buildChannelMerchant(merNo);
				loadTask = new SimpleJsonTask(handler, this);
				loadTask.execute(JsonHelper.toJsonArray(new JSONObject[] { request }));
			} else {
				shareCard();
			}
			break;
		}
		case R.id.buttonFour : {
			Intent intent = new Intent("zalleria_mer_shop");
			// merNo is sent as a String extra, not an int.
			intent.putExtra("merno", ""+merNo);
			startActivity(intent);
			break;
		}
		case R.id.back : {	
			finish();
			break;
		}
		}
	}

	@Override
	public void onTitleBarItemClick(View v) {
		switch (v.getId()) {
	    case R.id.title_right_merchant_btn : {
	        // This activity is both the context and the TaskListener, so failures from the query
	        // arrive in onFailure.
	        new MerchantTask(this, this).queryMerchant(merNo);	        
	        break;
	    }
		}
	}
}
