/*
 * Runs the add or edit form for a card whose merchant comes preset from the "cardMessage" intent
 * extra, without any photo handling. onCreate fills the merchant name and card picture from that
 * extra. Saving validates into cardForm and sends a sync or update request through netTask.
 * onArrayResult chains the replies by id: a stored card leads to a barcode request when it has a
 * number, and the activity then finishes with result code 1. Each request cancels the previous
 * netTask first, so the progress dialog only ever refers to the latest one.
 */
package com.zalleria.func.cardbag;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Card;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.task.ImageCache;
import com.zalleria.ui.widget.AsyncImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewCardNotMercent extends BaseActivity implements View.OnClickListener,ResultListener{

	private EditText merchantInput;
	private EditText userNameInput;
	private EditText cardNoInput;
	private EditText cardLevelInput;
	TextView expiryDateView;
	private TextView titleView;
	/**
	 * Holds the validated field values that the save requests send; it is overwritten on every
	 * validateForm call.
	 */
	private CardBagItem cardForm = new CardBagItem();
	private JsonArrayTask netTask;
	/**
	 * Set only when card details arrive under id 216.
	 */
	String[] expiryParts;
	boolean isEdit = false;
	int cardId;
	Card card;
	private AsyncImageView cardPicView;
	private AsyncImageView barcodeView;
	/**
	 * Preset merchant data read from the intent in onCreate; its getters are called
	 * unconditionally there.
	 */
	private MoreBusinessesJob cardMessage;
	private LocalDatabase cardStore;
	private ImageCache businessCache;
	
	/**
	 * Requests a 400 by 60 barcode image for the card number and type; the reply is handled under
	 * id 601.
	 */
	private void loadBarcode(String cardno,int bartype){
		JsonArrayTask.cancelTask(netTask);
		netTask =  new JsonArrayTask(handler,this);
		netTask.enableProgress();
		JSONObject barcode = JsonRequests.buildBarcode(cardno, bartype,400,60);
		netTask.execute(JsonHelper.toJsonArray(new JSONObject[]{barcode}));
	}
	 
	/**
	 * Copies the fields into cardForm and returns false when the merchant, user name or card
	 * number is empty, marking every empty field at once. Only the merchant name is trimmed.
	 */
	private boolean validateForm(){
		boolean isFilled = true;
		final String merName = merchantInput.getText().toString().trim();
		if(TextUtils.isEmpty(merName)){
			merchantInput.setError(getString(R.string.tip_input_essential));
			isFilled = false; 
		}else{
			this.cardForm.setMerName(merName);
		}
		final String userName = userNameInput.getText().toString(); 
		if(TextUtils.isEmpty(userName)){
			userNameInput.setError(getString(R.string.tip_input_essential));
			isFilled = false;
		}else{
			this.cardForm.setUserName(userName);
		}
		final String cardNo = cardNoInput.getText().toString();
		if(TextUtils.isEmpty(cardNo)){
			cardNoInput.setError(getString(R.string.tip_input_essential));
			isFilled = false;
		}else{
			this.cardForm.setCardNo(cardNo);
		}
		final String cardLevel = cardLevelInput.getText().toString();
		this.cardForm.setCardLevel(cardLevel);
		// An empty expiry is sent as an empty string; the later check only sets the same text
		// again.
		final String expiry = expiryDateView.getText().toString();
		this.cardForm.setExpiredDate(expiry);
		if(!TextUtils.isEmpty(expiryDateView.getText().toString())){
			this.cardForm.setExpiredDate(expiryDateView.getText().toString());
		}
		// Cards saved here are always marked active with push messages enabled.
		this.cardForm.activate();
		this.cardForm.enablePushMessage();
		return isFilled;
	}
	
	@Override
	public void onClick(View view){		
		switch(view.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			// A new card sends a sync request, and an existing one sends an update keyed by
			// cardId; no image bytes are attached in either case.
			if(validateForm()&&!isEdit){
				JsonArrayTask.cancelTask(netTask);
				netTask =  new JsonArrayTask(handler,this);
				netTask.enableProgress();
				final JSONObject request =  JsonRequests.buildCardBagSync(cardForm);
				netTask.execute(JsonHelper.toJsonArray(new JSONObject[]{request}));
			}
			if (validateForm() && isEdit) {
				JsonArrayTask.cancelTask(netTask);
				netTask = new JsonArrayTask(handler, this);
				netTask.enableProgress();
				final JSONObject request = JsonRequests.buildCardBagUpdate(cardForm, cardId);
				netTask.execute(JsonHelper.toJsonArray(new JSONObject[]{request}));
			}
			break;
		case R.id.date_card: 
			// The picker opens on a fixed date, with a zero-based month argument; the chosen date
			// is handled by AddNewCardNotMercentDateListener.
			new DatePickerDialog(AddNewCardNotMercent.this,new AddNewCardNotMercentDateListener(this),2012,11,21).show();
	        break;
		case R.id.btn_scan:
			// Request code 4 matches the only case handled in onActivityResult.
			MessageHelper.startBarcodeScan(this, 4);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		switch (requestCode) {
		case 4:
			if(resultCode==RESULT_OK){
				// A scanned, non-null barcode replaces the card number text.
				String code =  data.getStringExtra("barcode");
				if(code!=null){
					cardNoInput.setText(code);
				}
			}
			default:
				break;
		  }
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_add_card_not_mercent);
        cardStore = LocalDatabase.getInstance();
        merchantInput = (EditText) findViewById(R.id.input_merchant);
        userNameInput = (EditText) findViewById(R.id.input_user);
        cardNoInput = (EditText) findViewById(R.id.input_card_no);
        cardLevelInput = (EditText) findViewById(R.id.input_card_level);
        expiryDateView =  (TextView) findViewById(R.id.date_card); 
        cardPicView =  (AsyncImageView) findViewById(R.id.card_image_crop);
        titleView = (TextView) findViewById(R.id.head_text);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
        // isEdit and userCardId come from the starting intent; missing extras mean a new card with
        // cardId 0.
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        cardId = getIntent().getIntExtra("userCardId", 0);
        barcodeView = (AsyncImageView) findViewById(R.id.img_barcode);
        expiryDateView.setOnClickListener(this);
        // Typing in the card number field goes through AddNewCardNotMercentKeyListener.
        cardNoInput.setKeyListener(new AddNewCardNotMercentKeyListener(this));
        businessCache = new ImageCache();
        
		// getSerializableExtra returns null when the extra is absent, and the next line would then
		// throw, so every caller must pass "cardMessage".
		cardMessage = (MoreBusinessesJob) getIntent().getSerializableExtra("cardMessage");
		merchantInput.setText(cardMessage.getMername());
		String cardUrl = cardMessage.getCardurl();
		cardPicView.setUrl(cardUrl);
		
		// In edit mode only the title changes here; the fields start from the intent data alone.
		if (isEdit) {
			titleView.setText("编辑会员卡");
		} 
		

	}
	
	@Override 
	 protected Dialog onCreateDialog(int id) {  
		Dialog dialog;
		switch(id){
		  case R.id.common_loading:
			  	// The progress dialog receives netTask as it is at the moment the dialog is
			  	// created.
			  	dialog =  ProgressDialogHelper.createProgressDialog("提交会员卡信息中...",netTask,this);
			  	break;
		  default:
			 dialog = super.onCreateDialog(id);
		}
	    return dialog;  
	 }

	@Override
	public final void onArrayResult(JSONArray result) throws JSONException {
		for (int i = 0; i < result.length(); i++) {
			JSONObject json = result.getJSONObject(i);
			// Replies are dispatched by "id"; failures show returnreason as a toast.
			switch (json.optInt("id")) {
			// A stored card finishes the activity immediately when it has no number; otherwise the
			// activity waits for the barcode reply. In edit mode the card is returned under "card"
			// with result code 1.
			case 202:
				if(JsonHelper.isSuccess(json)){
					this.card = Card.getCard(json,true);
					cardStore.saveCard(card,true);
					String cardno = this.card.getCardno();
					if(TextUtils.isEmpty(cardno)){
						if (isEdit) {
							MessageHelper.showToast(getApplicationContext(), "编辑成功！");
							Intent intent = new Intent();
				            Bundle bundle = new Bundle();
							bundle.putSerializable("card", this.card);
							intent.putExtras(bundle);
				            setResult(1,intent);
						} else {
							MessageHelper.showToast(this, R.string.tip_info_savesucess);
							setResult(1);
						}
						finish();
					}else{
						loadBarcode(cardno,this.card.getBarType());
					}
				}else{
					MessageHelper.showToast(this,json.optString("returnreason"));
				}
				break;
			case 207:
			case 217:
				if(JsonHelper.isSuccess(json)){
					// A non-zero cardid (of the added or the edited card) replaces cardId, and the
					// stored card is requested; its reply arrives as id 202.
					if(json.optInt("cardid")!=0){
						this.cardId = json.optInt("cardid");
						JsonArrayTask.cancelTask(netTask);
						netTask =  new JsonArrayTask(handler,this);
						netTask.enableProgress();
						JSONObject request = JsonRequests.buildUserCardMerchant(cardId, 0);
						netTask.execute(JsonHelper.toJsonArray(new JSONObject[]{request}));
					} 
				}else{
					MessageHelper.showToast(this, json.optString("returnreason"));
				}
				
				break;
			case 216:
				if(JsonHelper.isSuccess(json)){
					merchantInput.setText(json.getString("mername"));
					userNameInput.setText(json.getString("username"));
					cardNoInput.setText(json.getString("cardno"));
					cardLevelInput.setText(json.getString("cardlevel"));
					cardPicView.setUrl(json.optString("cardpic"));
					String expiredDate = json.getString("expireddate");
					// The date part before the first space is split into expiryParts, while the
					// view shows the full value including any time part.
					if(!TextUtils.isEmpty(expiredDate)&&expiredDate.indexOf("-")>=0){
						String[] dateStrings = expiredDate.split(" ");
						expiryParts = dateStrings[0].split("-");
						expiryDateView.setText(expiredDate);
					}
			} else {
				MessageHelper.showToast(this,json.optString("returnreason"));
			}
				break;
			case 601:
				if(JsonHelper.isSuccess(json)){
					// Stores the barcode URL locally under the current cardId and displays it. The
					// card is stored either way, so it then finishes the same way as a stored card
					// without a number.
					String barUrl = json.optString("barurl");
					cardStore.addBarcode(cardId, barUrl);
					barcodeView.setUrl(barUrl);
				}
				if (isEdit) {
					MessageHelper.showToast(getApplicationContext(), "编辑成功！");
					Intent intent = new Intent();
		            Bundle bundle = new Bundle();
					bundle.putSerializable("card", this.card);
					intent.putExtras(bundle);
		            setResult(1,intent);
				} else {
					MessageHelper.showToast(this, R.string.tip_info_savesucess);
					setResult(1);
				}
				finish();
				break;
				default:
					break;
			}
		}
	}
	
	@Override
	public final void onResult(Object result) {
		
	}

	@Override
	public final String getRequestUrl() {
		return null;
	}
	

}
