/*
 * Shows one membership card and lets the user act on it: add it to or remove it from the card bag,
 * toggle its featured mark, open its offers, shops or edit screen, and share it. The card comes
 * either serialized in the launching or returned intent, through loadCard, or from a server
 * request by merchant and user-card ids, through loadCardByIds; either way showCard fills the
 * views and fetches a barcode image when none is cached in LocalDatabase. Every server call
 * cancels the previous netTask, swaps the content area for the loading area and sends one JSON
 * request. onArrayResult dispatches each reply by its id field, and onResult, also called from the
 * failure branches, brings the content area back. The fields card, userCardId, merNo, cardType and
 * isActive are shared state that each load refreshes and the click handlers read.
 */
package com.zalleria.func.card;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Card;
import com.zalleria.entity.UseCard;
import com.zalleria.func.cardbag.AddNewCard;
import com.zalleria.func.cardbag.AddNewCardNotMercent;
import com.zalleria.func.cardbag.MoreBusinessesJob;
import com.zalleria.helper.BitmapLoader;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.ui.widget.AsyncImageView;
import com.zalleria.ui.widget.TitleBarItemListener;
import com.zalleria.util.ShareDialog;
import com.zalleria.util.UserPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardDetail extends BaseActivity implements View.OnClickListener, ResultListener, TitleBarItemListener {

    private TextView noText;

    private Button btnMerchantShop,btnBack,btnYouHui,btnBag,btnEdit,btnUse;
    private TextView pointsText;
    private TextView expireText;
    private TextView benefitText;
    private LinearLayout bottomLayout;
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;
    private AsyncImageView barImage;
    private AsyncImageView bgImage;
    /**
     * Merchant number; starts from the merno extra and is replaced by the merno of each loaded
     * card.
     */
    private int merNo;
    /**
     * User card id; starts from the cardid extra, then keys the cached barcode URL and the local
     * card and use records.
     */
    private int userCardId;
    private Card card =null;
    
    ImageView inactiveMark;
    boolean bagRemoveFlag =false;
    boolean cardDeleting =false;
    private boolean barUpdated=false;
    /**
     * From the featuredCard extra; 0 makes the bag button add to or remove from the bag, any other
     * value makes it toggle the featured mark.
     */
    int featuredType =0;
    /**
     * Set only by loadCard; decides whether a successful bag removal closes the page.
     */
    boolean intentLoaded = false;
    
    private LocalDatabase cardStore;
    private JsonArrayTask netTask;
    
    /**
     * 1, 2 or 3 pick which edit screen opens; 3 also hides the use button.
     */
    private int cardType=1;
    
    /**
     * Barcode image size sent with the barcode request.
     */
    private int imageWidth=400;
    private int imageHeight=60;
    
    /**
     * Status sent by updateHandpick: 1 when the card is featured now, 0 when it is not.
     */
    private int bagStatus=0;

    /**
     * Set when a returned intent replaced the card or the bag button was used; Back then returns
     * result 1.
     */
    boolean changed = false;
    /**
     * While false, most buttons do nothing and the inactive mark is shown.
     */
    boolean isActive = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardStore = LocalDatabase.getInstance();
        
        setContentView(R.layout.card_detail_page);

        featuredType = this.getIntent().getIntExtra("featuredCard",0);

        noText = (TextView) findViewById(R.id.cardNo);
        pointsText = (TextView) findViewById(R.id.cardPoints);
        expireText = (TextView) findViewById(R.id.cardExpire);
        benefitText = (TextView) findViewById(R.id.cardBenefit);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnMerchantShop = (Button) findViewById(R.id.cardMerchantShop);
        btnYouHui = (Button) findViewById(R.id.cardOneYouHui);
        btnBag = (Button) findViewById(R.id.cardBag);
        btnEdit = (Button) findViewById(R.id.cardEdit);
        btnUse = (Button) findViewById(R.id.cardUse);
        inactiveMark = (ImageView) findViewById(R.id.inactiveMark);
        bgImage = (AsyncImageView) findViewById(R.id.cardBg);
        barImage = (AsyncImageView) findViewById(R.id.cardBarUrl);

        btnBack.setOnClickListener(this);
        btnMerchantShop.setOnClickListener(this);
        btnYouHui.setOnClickListener(this);
        btnBag.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnUse.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.bottomArea);
        loadingLayout = (LinearLayout)bottomLayout.findViewById(R.id.loadingLayout);
        contentLayout = (LinearLayout)bottomLayout.findViewById(R.id.contentLayout);
        
        // default content.
        this.bgImage.loadImage(BitmapLoader.loadBitmap(this, R.drawable.card_bg));
        
        // add events.
        Button tryAgain = (Button) bottomLayout.findViewById(R.id.tryAgain);
        tryAgain.setOnClickListener(new CardDetailClickListener(this)
        );

        // load the card by ids.
        merNo = this.getIntent().getIntExtra("merno", 0);
        userCardId = this.getIntent().getIntExtra("cardid", 0);
        cardType = this.getIntent().getIntExtra("merType", 1);

        // Both ids zero means the caller passed a whole Card in the intent; otherwise the card is
        // fetched from the server.
        if(merNo == 0 && userCardId == 0){
        	this.loadCard(null);
        }else{
        	this.loadCardByIds();
        }
    }

    /**
     * Takes the card from data when a started screen returned one, else from the launching intent.
     * A found card is saved as a UseCard, becomes the source of the ids, type and active state,
     * and is shown; a missing card leaves the page on its default background.
     */
    private void loadCard(Intent data){

        intentLoaded =true;
        if(data !=null){
        	
            // The returned card is used as is, without the stored points info merge done below.
            card = (Card) data.getSerializableExtra("card");
            changed = true;
        }else{
        	
            card = (Card) this.getIntent().getSerializableExtra("card");
            if(card !=null){
            	
                // The stored copy's merchant points info replaces the intent's value; a card not
                // in the store keeps its own.
                Card storedCard=cardStore.getCardByUserId(card.getId());
                if(storedCard !=null){
                	
                    card.setMerpointinfo(storedCard.getMerpointinfo());
                }                
            }
        }
        if(card != null ){
        	
            UseCard useCard=new UseCard();
            useCard.setCardid(card.getId());
            // The same user card id is used by the bag-removal reply to delete this record again.
            cardStore.saveUseCard(useCard);

        	userCardId = card.getId();
        	merNo = card.getMerno();
        	// A card passed in this way is treated as already in the bag, so the bag button offers
        	// removal.
        	card.setIsincardbag(true);
        	isActive = card.isIsactive();
        	cardType = card.getCardtypenew();
	
	        this.showCard(card);
        }
    }

    /**
     * Fills the text views from card, using "----" for empty values, then shows the cached barcode
     * or requests one.
     */
    private void showCard(Card card){

        try{
            noText.setText(TextUtils.isEmpty(card.getCardno())? "NO.----":"NO."+card.getCardno());
            
            
            // Points 0 with merchant points info "x" shows "x"; points 12 shows "12"; points 0
            // without info shows "----".
            if(card.getPoints() == 0 && !TextUtils.isEmpty(card.getMerpointinfo())){
            	
            	pointsText.setText(card.getPoints()==0? card.getMerpointinfo() :String.valueOf(card.getPoints()));
            }else{
            	
	            pointsText.setText(card.getPoints()==0? "----":String.valueOf(card.getPoints()));
            }
            this.bgImage.loadImage(card.getBgUrl());
            benefitText.setText(TextUtils.isEmpty(card.getBenefit()) ? "----" : card.getBenefit());
            expireText.setText(TextUtils.isEmpty(card.getExpireddate()) ? "----" : "至 "+ card.getExpireddate());
            
            // The barcode URL is cached per user card id and the barcode reply fills that cache,
            // so later visits reuse it instead of requesting again.
            String barUrl = cardStore.getBarcodeUrl(userCardId);
            if(!TextUtils.isEmpty(barUrl)){
                barImage.loadImage(barUrl);
            }else{
            	
                contentLayout.setVisibility(View.GONE);
	            loadingLayout.setVisibility(View.VISIBLE);
	
	            SimpleJsonTask.cancelTask(netTask);
	
	            // Reads the field card; both callers set it to the same object they pass in.
	            JSONObject obj = JsonRequests.buildBarcode(this.card.getCardno(),this.card.getBarType(),imageWidth,imageHeight);
	            netTask = new JsonArrayTask(handler,this);
	            netTask.execute(JsonHelper.toJsonArray(obj));
            }
            // icon.
            refreshBagButton();

            inactiveMark.setVisibility(View.INVISIBLE);

            // Both callers set isActive from the card before calling, so the mark matches the
            // shown card.
            if(!isActive){
            	
                inactiveMark.setVisibility(View.VISIBLE);
                btnYouHui.setBackgroundResource(R.drawable.card_you_hui_d);
            }

            // Cards of type 3 get no offers button.
            if(card.getCardtypenew() == 3){

                btnYouHui.setVisibility(View.INVISIBLE);
            }else{

                btnYouHui.setVisibility(View.VISIBLE);
            }
            // 添加自己的卡不能使用。
            if(cardType == 3){
            	
            	btnUse.setVisibility(View.INVISIBLE);
            }
            this.bottomLayout.setVisibility(View.GONE);
        }catch(Exception ex){
        	
        }
    }

    /**
     * On the normal page the icon follows the in-bag flag. On a featured page only a featured card
     * gets the recommend icon, and any other background is left as it was.
     */
    void refreshBagButton(){
    	
        if(featuredType == 0){
            if(card.isInCardBag()){
            	
        		btnBag.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_bag));
        	}else{             
        		
        		btnBag.setBackgroundDrawable(getResources().getDrawable(R.drawable.card_add_to_bag));
            }
        }else{
            if(card.isIshandpick())
        		btnBag.setBackgroundDrawable(                            
                  getResources().getDrawable(R.drawable.recommend));
        }
    }
    /**
     * Sends the merchant-bind request for merNo in place of any running request; a JSON error
     * leaves the loading area showing.
     */
    private void addToBag(){
    	
        try{
        	
            contentLayout.setVisibility(View.GONE);
	        loadingLayout.setVisibility(View.VISIBLE);
	
	        SimpleJsonTask.cancelTask(netTask);
	
	        JSONObject obj = JsonRequests.buildCardMerchantBind(merNo);
	        netTask = new JsonArrayTask(handler,this);
	        netTask.execute(JsonHelper.toJsonArray(obj));
        }catch(JSONException ex){}
    }

    /**
     * Builds request 214 by hand from the user card id and bagStatus; a successful reply clears
     * the featured mark locally and closes the page with result 1.
     */
    private void updateHandpick(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("id",214);
            obj.put("usercardid",userCardId);
            obj.put("status",bagStatus);

            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            SimpleJsonTask.cancelTask(netTask);
            netTask = new JsonArrayTask(handler,this);
            netTask.execute(JsonHelper.toJsonArray(obj));

        } catch (JSONException e) {

        }
    }

    /**
     * Sends the channel-merchant request. The reply (806) stores the
     * download URL and then opens the share dialog.
     */
    private void loadShareUrl(){
        this.contentLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        SimpleJsonTask.cancelTask(netTask);

        JSONObject obj = JsonRequests.buildChannelMerchant(merNo);
        netTask = new JsonArrayTask(handler,this);
        netTask.execute(JsonHelper.toJsonArray(obj));
    }

    /**
     * Only cards of type 1 can be shared; any other type gets a toast. The dialog gets the
     * merchant name and number with type 3.
     */
    private void shareCard(){
        if(card != null ){
            if(1==card.getCardtypenew()){
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("mername",card.getMername());
                params.put("merno",merNo);
                params.put("type",3);

                // build dialog.
                new ShareDialog(this,params).showShareDialog();
            } else {
                Toast.makeText(this,"该卡为非合作商家，暂时不支持分享！",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each request here is handed to execute directly, so no URL is supplied.
     */
    @Override
    public final String getRequestUrl()
    {
        return null;
    }

    /**
     * Swaps the loading area back to the content area after a failed reply.
     */
    @Override
    public final void onResult(Object obj) {

        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Handles each object in the reply array by its id; ids not listed are ignored.
     */
    @Override
    public final void onArrayResult(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject obj = array.getJSONObject(i);
            // when a result come , check whether the result is success.
            switch (obj.optInt("id"))
            {
                // Card reply: on success the parsed card is stored and becomes the source of the
                // ids, type and active state, then it is shown. On failure the card counts as
                // inactive, so the buttons stay idle.
                case 202:{
                 
                	if(JsonHelper.isSuccess(obj)){
                	
	                    card = Card.getCard(obj,true);
	                    cardStore.saveCard(card,true);
	                    userCardId = card.getId();
	                    merNo = card.getMerno();
	                    cardType = card.getCardtypenew();
	                    this.barUpdated = true;
	                    isActive = card.isIsactive();
	                    this.showCard(card);
                    }else{
                    	
                    	// 卡不存在(卡为不可用)。
                        isActive = false;
                        this.onResult(obj);
                        MessageHelper.showMessage(this,
                                obj.optString("returnreason"));
                    }
                    bottomLayout.setVisibility(View.GONE);
                    break;
                }

                // Bag removal succeeded, so the local use record and card are deleted. When the
                // card came through an intent the page closes with result 1; when it was loaded by
                // ids the page stays open with the add-to-bag icon.
                case 205:{

                    if(JsonHelper.isSuccess(obj)) {
                        // set tag.
                        card.setIsincardbag(false);
                        this.refreshBagButton();

                        cardStore.deleteUseCard(userCardId);
                        cardStore.deleteCard(userCardId);

                        Toast.makeText(this,"移出卡包成功.",Toast.LENGTH_LONG).show();
                        if(intentLoaded) {
                            this.setResult(1);
                            this.finish();
                        }
                    }
                    else{
                        this.onResult(obj);
                        MessageHelper
                                .showMessage(this,
                                                obj.optString("returnreason"));
                    }
                    bottomLayout.setVisibility(View.GONE);
                    break;
                }

                // Bag add succeeded: only the flag and icon change, and nothing is written to the
                // local store here.
                case 210:
                    if(JsonHelper.isSuccess(obj)) {
                        // set tag.
                        card.setIsincardbag(true);
                        this.refreshBagButton();

                        Toast.makeText(this,"加入卡包成功.",Toast.LENGTH_LONG).show();
                    }
                    else{
                        this.onResult(obj);
                        MessageHelper.showMessage(this, 
                               obj.optString("returnreason"));
                    }
                    bottomLayout.setVisibility(View.GONE);
                    break;

                case 214:
                    if(JsonHelper.isSuccess(obj)) {
                        Toast.makeText(this,"移出精选成功.",Toast.LENGTH_LONG).show();
                        cardStore.clearCardHandpick(userCardId);
                        setResult(1);
                        finish();
                    }
                    else {
                        loadingLayout.setVisibility(View.GONE);
                        this.onResult(null);
                    }
                    break;

                // Barcode reply: a non-empty barurl is shown and cached under userCardId for the
                // next showCard.
                case 601:
                    barUpdated = false;
                    
                    if(JsonHelper.isSuccess(obj)){
                    
	                    String barUrl = obj.optString("barurl");
	                    if(!TextUtils.isEmpty(barUrl)){
	                    	
	                        barImage.loadImage(barUrl);
	                        cardStore.addBarcode(userCardId,barUrl);
	                    }                    
                    }
                    break;
                    
                // Stores downloadurl in the user preferences, so later use-button clicks share
                // without this request, then opens the share dialog.
                case 806:{
                
                	if(JsonHelper.isSuccess(obj)){
                		
	                   bottomLayout.setVisibility(View.GONE);
	                   String murl = obj.optString("downloadurl");
	                   UserPreferences prefs = UserPreferences.getInstance();
	                   prefs.setMobileMessageInfoUrl(murl);
	                   
	                   this.shareCard();
                	}else{
                		
                	   loadingLayout.setVisibility(View.GONE);
                	   this.onResult(null);
                	}
                	
                   break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the card by userCardId and merNo, replacing any running request.
     */
    final void loadCardByIds(){
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        SimpleJsonTask.cancelTask(netTask);
        JSONObject obj = JsonRequests.buildUserCardMerchant(userCardId, merNo);
        netTask = new JsonArrayTask(handler, this);
        netTask.execute(JsonHelper.toJsonArray(obj));
    }

    /**
     * Sends the card-delete request for the current card. It needs card to
     * be non-null.
     */
    final void deleteCard(){
        try {
            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);

            SimpleJsonTask.cancelTask(netTask);
            JSONObject obj = JsonRequests.buildCardDelete(card.getId());
            netTask = new JsonArrayTask(handler,this);
            netTask.execute(JsonHelper.toJsonArray(obj));
        } catch (JSONException e) {

        }
    }

    /**
     * Any started screen returning result 1 carries the updated card in data; other result codes
     * keep the current card.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);

        if(resultCode == 1){
        	
            this.loadCard(data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnBack:
                if(changed) this.setResult(1);
                finish();
                break;

            // Opens the offers page for the card's merchant; ignored while inactive or before a
            // card is loaded.
            case R.id.cardOneYouHui:
                if(isActive && card != null){
                    Intent intent = new Intent(this,EventYouHui.class);
                    intent.putExtra("merno",card.getMerno());
                    startActivity(intent);
                }
                break;
            //添加商户店。
            case R.id.cardMerchantShop:
            	if (isActive) {
                    Intent intent = new Intent("zalleria_mer_shop");
                    intent.putExtra("merno", String.valueOf(merNo));
                    startActivity(intent);
				}
            	break;

            // Editing needs an active, loaded card whose merchant allows changes. cardType picks
            // the screen, and each opens with request code 110, so a returned card reloads through
            // onActivityResult.
            case R.id.cardEdit:
                if(isActive){
                    if (card != null)
                    {
                        if (this.card.isIsmodify())
                        {
                            // detect the merchant type.
                            if(this.cardType == 1){
                                Intent intent=new Intent("zalleria_apply_card");
                                intent.putExtra("merno", this.merNo);
                                intent.putExtra("mername",
                                        this.card.getMername());
                                intent.putExtra("merlogo",
                                		this.card.getBgUrl());
                                intent.putExtra("userCardId",
                                        this.card.getId());
                                intent.putExtra("isAdd", false);
                                intent.putExtra("isActivity", isActive);
                                startActivityForResult(intent,110);
                            } else if(this.cardType == 2){
                                Intent intent=new Intent(this,AddNewCardNotMercent.class);
                                intent.putExtra("isEdit",true);
                                intent.putExtra("userCardId",userCardId);
                                try {
                                    // Wraps merno, mername and merlogo in a one-item rec array so
                                    // MoreBusinessesJob.parseList can build the cardMessage extra;
                                    // item 0 is that single entry.
                                    intent.putExtra("cardMessage", MoreBusinessesJob.parseList(new JSONObject().put("rec", new JSONArray().put(new JSONObject()
                                            .put("merno", merNo).put("mername", card.getMername()).put("merlogo", card.getBgUrl())))).get(0));
                                } catch (JSONException e) {
                                    // A JSON error leaves the switch without opening the edit
                                    // screen.
                                    break;
                                }
                                startActivityForResult(intent,110);
                            } else if(this.cardType == 3){
                                Intent intent=new Intent(this,AddNewCard.class);
                                intent.putExtra("isEdit",true);
                                intent.putExtra("userCardId",userCardId);
                                startActivityForResult(intent,110);
                            }
                        }
                        else
                        {
                            Toast.makeText(this,
                                    "商家暂时不支持修改会员卡。", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            // Sharing needs the stored download URL; when none is stored it is fetched first, and
            // the share dialog opens from the reply.
            case R.id.cardUse:
                if(isActive){
                    // get murl.
                    String murl = UserPreferences.getInstance()
                            .getMobileMessageInfoUrl();
                    if(!TextUtils.isEmpty(murl)){
                        this.shareCard();
                    } else {
                        // get the url.
                        this.loadShareUrl();
                    }
                }
                break;
            case R.id.cardBag:
                // changed is set before any request, so Back reports result 1 even if the request
                // fails.
                if(isActive && card != null){
        	        changed = true;
                // 加入精选或者加入卡包。
                    if(featuredType == 0){
                        // Removal goes through a confirmation dialog first.
                        if(card.isInCardBag()){

                            // 是否移除卡包。
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    this);
                            builder.setTitle("是否移除卡包");
                            builder.setNegativeButton("取消", new DismissClickListener(this));
                            builder.setPositiveButton("确定", new CardDetailConfirmListener(this));
                            builder.show();
                        }else{
                            // addToBag runs only when the card is not in
                            // the bag. Which action the server takes is decided by
                            // JsonRequests.buildCardMerchantBind.
                            cardDeleting =true;
                            bagRemoveFlag =false;
                            this.addToBag();
                        }
                    }else{

                        if(card.isIshandpick()){

                            bagStatus = 1;

                            this.updateHandpick();
                        }else{
                            bagStatus = 0;
                            this.updateHandpick();
                        }
                    }
                }
            	break;
                
            default:
                break;
        }
    }
    @Override
    public void onTitleBarItemClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Cancels any request still running when the page closes.
        SimpleJsonTask.cancelTask(netTask);
    }
}
