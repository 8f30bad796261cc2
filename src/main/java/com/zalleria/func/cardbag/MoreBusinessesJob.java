/*
 * Holds one merchant entry from a server reply and builds a list of such entries from a JSON
 * object. parseList reads the shared "weburl" prefix once, then walks the "rec" array and fills
 * each new instance's fields directly; the getters only expose those fields. Instances are
 * Serializable, so they can travel inside a Bundle or Intent.
 */
package com.zalleria.func.cardbag;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreBusinessesJob extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 4818517004720195090L;
    private int merno;
    private String mername;
    private String mertext;
    private String cardurl;
    private boolean iscomerchant;
    private boolean ismember;
    private int importoldcardtype;


    public  final int getImportOldCardType() {
		return importoldcardtype;
	}

	public  final int getMerno() {
        return merno;
    }

    public  final String getMername() {
        return mername;
    }

    public  final String getMertext() {
        return mertext;
    }

    public  final String getCardurl() {
        return cardurl;
    }

    public  final boolean isComerchant() {
        return iscomerchant;
    }

    public  final boolean isMember() {
        return ismember;
    }

    @Override
    public String toString() {
        return "MoreBusinessesJob [merno=" + merno + ", mername=" + mername + ", mertext=" + mertext + ", cardurl="
                + cardurl + ", iscomerchant=" + iscomerchant + "]";
    }

    /**
     * Throws JSONException when "rec" is absent or not an array, or when an element lacks
     * "merlogo". Every other key falls back to false, 0 or an empty string when missing, so a
     * returned entry never has a null name or text.
     */
    public static ArrayList<MoreBusinessesJob> parseList(JSONObject joData) throws JSONException {
        ArrayList<MoreBusinessesJob> jobs = new ArrayList<MoreBusinessesJob>();
        final String weburl = joData.optString("weburl");
        JSONArray ja = joData.getJSONArray("rec");
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                MoreBusinessesJob job = new MoreBusinessesJob();
                // The logo path is appended to the shared prefix: weburl "img/" and merlogo
                // "a.png" give "img/a.png". When weburl is missing, optString yields "" and the
                // logo path is used as is.
                job.cardurl = weburl + jo.getString("merlogo");
                job.iscomerchant = jo.optBoolean("iscomerchant");
                job.ismember = jo.optBoolean("ismember");
                job.mername = jo.optString("mername");
                job.merno = jo.optInt("merno");
                job.mertext = jo.optString("mertext");
                job.importoldcardtype = jo.optInt("importoldcardtype");
                jobs.add(job);
            }
        }
        return jobs;
    }
}
