/*
 * Runs the form for adding a membership card or, when started with the isEdit extra, editing one,
 * including attaching a card photo and showing a barcode. onCreate wires the views and, in edit
 * mode, sends a status request whose reply leads to loadCardInfo, which fills the form. Saving
 * runs validateForm into the shared cardForm and posts it with any chosen bitmap as bytes.
 * onArrayResult then chains the replies by their id: a saved card is stored locally, a barcode is
 * requested when the card has a number, and the activity finishes with result code 1. Every
 * request goes through the single netTask field, which is cancelled before each new one.
 */
package com.zalleria.func.cardbag;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.activity.ImagePicker;
import com.zalleria.entity.Card;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.ui.widget.AsyncImageView;
import com.zalleria.util.AppConstants;
import com.zalleria.util.DisplayUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewCard extends BaseActivity implements View.OnClickListener,AppConstants,ResultListener{

	private ImageView cropPreview;
	private EditText merchantInput;
	private EditText userNameInput;
	private EditText cardNoInput;
	private EditText cardLevelInput;
	TextView expiryDateView;
	private TextView titleView;
	private Button photoButton;
	private JsonArrayTask netTask;
	/**
	 * Holds the validated field values that the save requests send; validateForm overwrites its
	 * fields on every call.
	 */
	private CardBagItem cardForm = new CardBagItem();
	/**
	 * Fixed file location for a captured photo. photoUri starts out pointing at it and is replaced
	 * by a picked image's Uri, so scaleImage decodes whichever source was set last.
	 */
	File photoFile = new File(AppConstants.cardImagePath);
	private Uri photoUri = Uri.fromFile(photoFile);
	/**
	 * Cropped or scaled card image. It is null until an image result arrives, and it is recycled
	 * in onDestroy.
	 */
	private Bitmap bitmap;
	private float density;
	/**
	 * Target preview size in pixels; onCreate replaces these defaults with 300 and 185 times the
	 * screen density.
	 */
	private float cropWidth = 300f;
	private float cropHeight = 185f;
	/**
	 * Year, month and day strings of the loaded expiry, set only when card details arrive; while
	 * this is null the date picker opens on a fixed date.
	 */
	String[] expiryParts;
	private boolean isEdit = false;
	int cardId;
	Card card;
	AsyncImageView cardPreview;
	AsyncImageView barcodeView;
	private LocalDatabase localDatabase;
	
	/**
	 * Cancels any running request and asks for a 400 by 60 barcode image of the given number and
	 * type; the reply is handled under id 601 in onArrayResult.
	 */
	private void loadBarcode(String cardno,int bartype){
		JsonArrayTask.cancelTask(netTask);
		netTask =  new JsonArrayTask(handler,this);
		netTask.enableProgress();
		JSONObject barcode = JsonRequests.buildBarcode(cardno, bartype,400,60);
		netTask.execute(JsonHelper.toJsonArray(new JSONObject[]{barcode}));
	}
	
	/**
	 * Requests the card and merchant details for the current cardId; the reply, id 216, fills the
	 * form fields.
	 */
	private void loadCardInfo() {
		JsonArrayTask.cancelTask(netTask);
		netTask =  new JsonArrayTask(handler,this);
		netTask.enableProgress();
		JSONObject request = JsonRequests.buildUserCardMerchant(cardId, 0);
		netTask.execute(JsonHelper.toJsonArray(new JSONObject[]{request}));
			
	}
	
	/**
	 * Copies every field into cardForm and returns false if the merchant, user name or card number
	 * is empty. Each empty field is marked with an error, so all missing fields show at once
	 * rather than only the first. Only the merchant name is trimmed, so a user name made of spaces
	 * passes.
	 */
	private boolean validateForm(){
		
		final String merName = merchantInput.getText().toString().trim();
		boolean isFilled = true;
		if (TextUtils.isEmpty(merName)) {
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
		if (TextUtils.isEmpty(cardNo)) {
			cardNoInput.setError(getString(R.string.tip_input_essential));
			isFilled = false;
 		}else{
 			this.cardForm.setCardNo(cardNo);
 		}
		// Card level is optional and is copied as-is, even when empty.
		final String cardLevel = cardLevelInput.getText().toString();
		this.cardForm.setCardLevel(cardLevel);
		final String expiry = expiryDateView.getText().toString();
		// An empty expiry is replaced by a fixed default string, so the request always carries a
		// date.
		if(TextUtils.isEmpty(expiry)){
			this.cardForm.setExpiredDate("2011-12-01");
		}else{
			this.cardForm.setExpiredDate(expiryDateView.getText().toString());
		}
		// Every saved card is marked active with push messages on; the form has no controls for
		// either setting.
		this.cardForm.activate();
		this.cardForm.enablePushMessage();
		return isFilled;
	}
	@Override
	public void onClick(View view){
		switch(view.getId()){
		// Offers two choices, shooting a photo or picking one; the chosen item is handled by
		// AddNewCardDialogListener.
		case R.id.btn_card_pic:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			CharSequence[] chooseTypes = new CharSequence[]{getString(R.string.choose_type_shoot),getString(R.string.choose_type_pick_photos)};
			builder.setTitle(getString(R.string.choose_type_title));
			builder.setItems(chooseTypes, new AddNewCardDialogListener(this));
			builder.show();
			break;
		case R.id.btn_scan:
			// Request code 4 ties the scan result to the case in onActivityResult that copies the
			// barcode into the card number field.
			MessageHelper.startBarcodeScan(this, 4);
			break;
		case R.id.date_card:
			 // When an expiry is known, the picker opens on it. DatePickerDialog months are
			 // zero-based, so the stored month is reduced by one: parts Y, "05", "20" give month
			 // index 4 and day 20.
			 if(expiryParts!=null){
				new DatePickerDialog(AddNewCard.this,new AddNewCardDateListener(this),
						Integer.parseInt(expiryParts[0]),Integer.parseInt(expiryParts[1])-1,Integer.parseInt(expiryParts[2])).show();
			 }else{
				 new DatePickerDialog(AddNewCard.this,new AddNewCardDateListenerAlt(this),2012,11,21).show();
			 }
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			// For a new card, a sync request is built, and a byte array is always attached; it is
			// empty when no bitmap was chosen.
			if(validateForm()&&!isEdit){
				JsonArrayTask.cancelTask(netTask);
				netTask =  new JsonArrayTask(handler,this);
				netTask.enableProgress();
				final JSONObject request =  JsonRequests.buildCardBagSync(cardForm);
				ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
				if(bitmap!=null){
					// Compresses as JPEG at quality 100; the resulting bytes travel with the
					// request through setKey.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
				}
				byte[] data = baos.toByteArray();
				netTask.setKey(data);
				netTask.execute(JsonHelper.toJsonArray(new JSONObject[]{request}));		
			}
			// For an edit, an update keyed by cardId is built, and image bytes are attached only
			// when a bitmap exists.
			if (validateForm() && isEdit) {
				JsonArrayTask.cancelTask(netTask);
				netTask = new JsonArrayTask(handler, this);
				netTask.enableProgress();
				final JSONObject request = JsonRequests.buildCardBagUpdate(cardForm, cardId);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					netTask.setKey(baos.toByteArray());
				}
				netTask.execute(JsonHelper.toJsonArray(new JSONObject[]{request}));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		 // Code 1 handles a result written to photoFile and code 2 one that returns a Uri in data.
		 // Both pass the image to ImagePicker for cropping, and if that throws, scaleImage decodes
		 // and resizes it here instead. Code 3 returns the cropped bitmap, and code 4 returns a
		 // scan.
		 switch (requestCode) {
		 case 1:
	            try{
	            	if(resultCode == RESULT_OK){
	            		// The captured photo is used only if its file exists.
	            		if(photoFile!=null&&photoFile.exists()){
	            			photoUri = Uri.fromFile(photoFile);
	                    ImagePicker.cropCapturedImage(this, photoUri);
	            		}
	            	}
	            }catch(Exception e){
	            	scaleImage();
	            }
	            break;
		 case 2:
			 if(data!=null){
				 try{
					 photoUri = data.getData();
					 if(photoUri!=null){
						 ImagePicker.cropPickedImage(this, photoUri);
						}
				 }catch(Exception e){
					 scaleImage();
				 }
				 
				}
			
	            break;
		 case 3:
			 if (data!=null) {  
				 Bundle extras = data.getExtras(); 
	             if (extras != null) {
	                 // The cropped image arrives as a Bitmap under the "data" extra. It replaces
	                 // the remote card preview, so the new image is what is shown.
	                 bitmap = extras.getParcelable("data"); 
	                 if (bitmap != null) {
	                	 cropPreview.setImageBitmap(bitmap);  
	                	 cropPreview.setVisibility(View.VISIBLE);
	                	 cardPreview.setVisibility(View.GONE);
	                 }  
	             }
			}
			break;
		 case 4:
			if(resultCode==RESULT_OK){
				// After a successful scan, a non-null barcode string replaces the card number
				// text.
				String code =  data.getStringExtra("barcode");
				if(code!=null){
					cardNoInput.setText(code);
				}
			}
				
			default:
				break;
		  }
	 }
	
	
	/**
	 * Decodes photoUri in two passes. The first reads only the bounds, to choose a sample size
	 * without loading the full image. The second decodes the sampled image, which is then
	 * stretched to exactly cropWidth by cropHeight. Any exception is caught here.
	 */
	private void scaleImage(){
		try{
			ContentResolver cr = getContentResolver(); 
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(cr.openInputStream(photoUri), null, opts);
			float scaleWidth = opts.outWidth/cropWidth;
			float scaleHeight = opts.outHeight/cropHeight;
			// Takes the larger of the rounded-up ratios. At density 2 the target is 600 by 370, so
			// a 2400 by 1600 photo gives ratios 4 and about 4.32, and inSampleSize becomes 5; the
			// decoder may round this down to a power of two.
			int inSampleSize = (int) Math.max(Math.ceil(scaleWidth), Math.ceil(scaleHeight));
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = inSampleSize;
			bitmap = BitmapFactory.decodeStream(cr.openInputStream(photoUri), null, opts);
			// The final size is the exact target, so the aspect ratio follows cropWidth to
			// cropHeight rather than the photo's own.
			bitmap = Bitmap.createScaledBitmap(bitmap, (int)cropWidth, (int)cropHeight, true);
			if(bitmap!=null){
				cropPreview.setImageBitmap(bitmap); 
			}
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			
		}catch(Exception e){
		}
		
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_add_card);
	    // photoButton is the btn_card_pic view, so its clicks reach the
	    // photo-chooser case in onClick.
	    photoButton = (Button) findViewById(R.id.btn_card_pic);
	    merchantInput = (EditText) findViewById(R.id.input_merchant);
        userNameInput = (EditText) findViewById(R.id.input_user);
        cardNoInput = (EditText) findViewById(R.id.input_card_no);
        cardLevelInput = (EditText) findViewById(R.id.input_card_level);
        expiryDateView =  (TextView) findViewById(R.id.date_card);
        titleView = (TextView) findViewById(R.id.head_text);
        cropPreview = (ImageView) findViewById(R.id.card_image_crop);
        // isEdit and userCardId come from the starting intent; without them the screen adds a new
        // card with cardId 0.
        isEdit = getIntent().getBooleanExtra("isEdit",false);
        cardId = getIntent().getIntExtra("userCardId", 0);
        cardPreview = (AsyncImageView) findViewById(R.id.btn_card_preview);
        barcodeView = (AsyncImageView) findViewById(R.id.img_barcode);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(merchantInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(userNameInput.getWindowToken(), 1);
        imm.hideSoftInputFromWindow(cardNoInput.getWindowToken(), 2);
        imm.hideSoftInputFromWindow(cardLevelInput.getWindowToken(), 3);
        // Scales the preview target by screen density, so scaleImage works in density-scaled pixel
        // sizes.
        density = DisplayUtil.getDensity(this);
        this.cropWidth = 300*density;
        this.cropHeight = 185*density;
        localDatabase = LocalDatabase.getInstance();
        
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
        photoButton.setOnClickListener(this);
        expiryDateView.setOnClickListener(this);
        // Typing in the card number field goes through AddNewCardKeyListener.
        cardNoInput.setKeyListener(new AddNewCardKeyListener(this));
        
        // In edit mode the remote card image is shown and a status request for cardId is sent; its
        // reply, id 217, triggers loadCardInfo, which fills the form.
        if (isEdit) {
			titleView.setText("编辑会员卡");
			cardPreview.setVisibility(View.VISIBLE);
			cropPreview.setVisibility(View.GONE);
			JsonArrayTask.cancelTask(netTask);
			netTask = new JsonArrayTask(handler, this);
			netTask.enableProgress();
			JSONObject updateRequest = JsonRequests.buildCardStatusUpdate(cardId);
			netTask.execute(JsonHelper.toJsonArray(new JSONObject[]{updateRequest}));
		}
	}
	
	 @Override  
	 protected Dialog onCreateDialog(int id) {  
		Dialog dialog;
		switch(id){
		  case R.id.common_loading:
			  	// The progress dialog receives netTask as it is at the moment the dialog is
			  	// created.
			  	dialog = ProgressDialogHelper.createProgressDialog("提交会员卡信息中...",netTask,this);
			  	break;
		  default:
			 dialog = super.onCreateDialog(id);
		}
	    return dialog;  
	 } 

	  @Override
	  public void onDestroy() {
	    super.onDestroy();
	    // Releases the image memory and cancels the outstanding request when the activity goes
	    // away.
	    if (bitmap != null) {
	    	if(!bitmap.isRecycled()){
	    		bitmap.recycle();
	    		bitmap = null;
	    	}
	      
	    }
	    JsonArrayTask.cancelTask(netTask);
	  }

	@Override
	public final void onArrayResult(JSONArray result) throws JSONException {
		// Each element of the reply is dispatched by its "id"; failures show the server's
		// returnreason as a toast.
		for (int i = 0; i < result.length(); i++) {
			JSONObject json = result.getJSONObject(i);
			switch (json.optInt("id")) {
			// A saved card is stored locally. If it has no card number the activity finishes now;
			// otherwise finishing waits for the barcode reply. In edit mode the card is returned
			// in the result intent under "card".
			case 202:
				if(JsonHelper.isSuccess(json)){
					this.card = Card.getCard(json,true);
					localDatabase.saveCard(card,true);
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
				if(JsonHelper.isSuccess(json)){
					// A non-zero cardid replaces cardId and the details are reloaded; zero leaves
					// everything unchanged.
					if(json.optInt("cardid")!=0){
						this.cardId = json.optInt("cardid");
						loadCardInfo();
					}
					
				}else{
					MessageHelper.showToast(this, json.optString("returnreason"));
				}
				
				break;
			case 216:
				if(JsonHelper.isSuccess(json)){
					// getString throws JSONException when a field is missing, and that exception
					// propagates out of this method.
					merchantInput.setText(json.getString("mername"));
					userNameInput.setText(json.getString("username"));
					cardNoInput.setText(json.getString("cardno"));
					cardLevelInput.setText(json.getString("cardlevel"));
					String cardUrl = json.optString("cardpic");
					cardPreview.setUrl(cardUrl);
					String expiredDate = json.getString("expireddate");
					// Only a value containing '-' is parsed. The part before the first space is
					// kept and split for the date picker, so "Y-MM-DD hh:mm:ss" is shown as
					// "Y-MM-DD" with parts Y, MM and DD.
					if(!TextUtils.isEmpty(expiredDate)&&expiredDate.indexOf("-")>=0){
						String[] dateStrings = expiredDate.split(" ");
						expiryParts = dateStrings[0].split("-");
						expiryDateView.setText(dateStrings[0]);
					}	
			} else {
				MessageHelper.showToast(this,json.optString("returnreason"));
			}
			break;
			case 217:
				if(JsonHelper.isSuccess(json)){
					loadCardInfo();
				}else{
					MessageHelper.showToast(this, json.optString("returnreason"));
				}
				
			break;
			case 601:
				if(JsonHelper.isSuccess(json)){
					String barUrl = json.optString("barurl");
					// The barcode URL is stored locally under the current cardId and displayed. The
					// card is saved either way, so the activity then finishes the same way as a saved
					// card without a number.
					localDatabase.addBarcode(cardId, barUrl);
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
	public final String getRequestUrl() {
		return null;
	}

	@Override
	public final void onResult(Object result) {
		
	}

}
