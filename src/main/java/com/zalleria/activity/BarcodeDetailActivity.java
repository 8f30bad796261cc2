/*
 * Shows a barcode's holder name, number and tips taken from the launching intent's extras, and
 * loads a rendered image of the barcode. onCreate scales the default 400 by 100 size by screen
 * density and starts a BarcodeImageTask. requestBarcodeImage sends a barcode request with the
 * number, type and scaled size through a JsonArrayTask, and onArrayResult takes the image URL from
 * the reply and hands it to the AsyncImageView. onDestroy cancels both tasks and recycles any held
 * bitmap before the base teardown.
 */
package com.zalleria.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.zalleria.R;
import com.zalleria.helper.JsonHelper;
import com.zalleria.net.BarcodeRequest;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonResultListener;
import com.zalleria.ui.widget.AsyncImageView;
import com.zalleria.util.DisplayUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeDetailActivity extends BaseActivity implements JsonResultListener {

    AsyncImageView barcodeImage;

    private TextView barcodeView;

    private TextView nameView;

    private TextView tipsView;

    /**
     * Base image size before scaling; onCreate multiplies both values by the display density, so
     * with density 1.5 the request asks for 600 by 150.
     */
    int width = 400;

    int height = 100;

    Bitmap bitmap;

    private float scale;

    private BarcodeImageTask loadTask;

    private String name;

    String barcode;

    int barType;

    private String tips;

    BarcodeFormat format = BarcodeFormat.CODE_128;

    JsonArrayTask task;

    /**
     * 请求条形码图片
     */
    static void requestBarcodeImage(BarcodeDetailActivity activity) {
        // Cancels any earlier request first, so only the newest reply updates the image.
        JsonArrayTask.cancelTask(activity.task);
        activity.task = new JsonArrayTask(activity.handler, activity);
        JSONObject request = BarcodeRequest.create(activity.barcode, activity.barType, activity.width,
                activity.height);
        activity.task.execute(new String[] {
            JsonHelper.toJsonArray(new JSONObject[] {
                request
            })
        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result code -1 is set here, before finishing, so the caller receives it.
        setResult(RESULT_OK);
        setContentView(R.layout.detail_barcode);
        barcodeImage = (AsyncImageView)findViewById(R.id.barcode_image);
        barcodeView = (TextView)findViewById(R.id.barcode_text);
        nameView = (TextView)findViewById(R.id.card_na);
        tipsView = (TextView)findViewById(R.id.tips);

        scale = DisplayUtil.getDensity(this);
        // The compound assignment converts the float product back to int, dropping any fraction.
        width *= scale;
        height *= scale;

        Bundle bundle = getIntent().getExtras();
        // Without extras no text is filled in and no image load starts.
        if (null != bundle) {
            name = bundle.getString("name");
            barcode = bundle.getString("barcode");
            barType = bundle.getInt("bartype", 0);
            tips = bundle.getString("tips");
            nameView.setText(name);
            barcodeView.setText(barcode);
            tipsView.setText(tips);
            loadTask = new BarcodeImageTask(this);
            loadTask.execute();
        }

    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void onArrayResult(JSONArray result) throws JSONException {
        for (int i = 0; i < result.length(); i++) {
            JSONObject json = result.getJSONObject(i);
            int id = json.optInt("id");
            // Only reply entries with id 601 are used; an empty or missing barurl leaves the
            // current image as it is.
            switch (id) {
            case 601:
                String imageUrl = json.optString("barurl");
                if (!TextUtils.isEmpty(imageUrl)) {
                    barcodeImage.setUrl(imageUrl);
                }
                
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        JsonArrayTask.cancelTask(task);
        JsonArrayTask.cancelTask(loadTask);
        // The isRecycled check keeps a bitmap from being recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

}
