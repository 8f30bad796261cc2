/*
 * Turns a JSON reply into merchant groups. getMerRecommends reads the top-level "rec" array and
 * builds one RecommendMerchant per entry from its type fields. It fills each group with Merchant
 * objects parsed from that entry's own "rec" array, and prefixes each logo with the top-level
 * "weburl". clear later empties each group's merchant list and then the outer list.
 */
package com.zalleria.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐商家
 * 
 * @see Merchant
 * 
 */
public class RecommendMerchant {

	/**
	 * Copied from "mercount" as sent; nothing compares it with merchants.size(), so the two can
	 * differ.
	 */
	private int merNum;
	/**
	 * Starts empty so addMerchant works on a new instance; setMerchants swaps in the caller's list
	 * reference instead.
	 */
	private ArrayList<Merchant> merchants = new ArrayList<Merchant>();
	private String typeIcon;
	private int typeId;
	private String typeName;

	/**
	 * A null argument is ignored. Inner lists are emptied before the outer one, and since
	 * getMerchants hands out the live list, any other holder of those lists sees them emptied too.
	 */
	public static void clear(ArrayList<RecommendMerchant> recommendMerchants) {

		if (recommendMerchants != null) {

			for (RecommendMerchant recommendMerchant : recommendMerchants) {
				recommendMerchant.getMerchants().clear();
			}

			recommendMerchants.clear();
		}

	}

	/**
	 * 解析返回的json数据
	 * 
	 * @param obj
	 *            解析数据
	 * @return 推荐商家列表
	 * @throws JSONException
	 */
	public static ArrayList<RecommendMerchant> getMerRecommends(JSONObject obj)
			throws JSONException {
		ArrayList<RecommendMerchant> merRecommends = new ArrayList<RecommendMerchant>();

		// optString gives "" when the key is missing, so logos then keep their own value; with
		// weburl "img/" a logo "a.png" becomes "img/a.png".
		String weburl = obj.optString("weburl");
		JSONArray merTypeInfos = obj.optJSONArray("rec");
		if (merTypeInfos != null) {
			for (int i = 0; i < merTypeInfos.length(); i++) {
				// getJSONObject throws JSONException for a non-object element, which ends the
				// whole parse with no partial list returned.
				JSONObject merJsonObject = merTypeInfos.getJSONObject(i);

				RecommendMerchant recommendMerchant = new RecommendMerchant();
				recommendMerchant
						.setTypeId(merJsonObject.optInt("mertypeid", 0));
				recommendMerchant.setTypeName(merJsonObject
						.optString("typename"));
				recommendMerchant.setMerNum(merJsonObject
						.optInt("mercount", 0));
				recommendMerchant
						.setTypeIcon((merJsonObject.optString("iconurl")));

				JSONArray mers = merJsonObject.optJSONArray("rec");

				if (mers != null) {
					for (int j = 0; j < mers.length(); j++) {
						Merchant recMer = Merchant.getMerchant(mers
								.getJSONObject(j));
						recMer.setLogo(weburl + recMer.getLogo());
						recommendMerchant.addMerchant(recMer);
					}
				}
				// A group is added even when its nested "rec" is missing or empty.
				merRecommends.add(recommendMerchant);

			}
		}

		return merRecommends;
	}

	public void addMerchant(Merchant merchant) {
		merchants.add(merchant);
	}

	public int getMerNum() {
		return merNum;
	}

	public ArrayList<Merchant> getMerchants() {
		return merchants;
	}

	public String getTypeIcon() {
		return typeIcon;
	}

	public int getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setMerNum(int merNum) {
		this.merNum = merNum;
	}

	public void setMerchants(ArrayList<Merchant> merchants) {
		this.merchants = merchants;
	}

	public void setTypeIcon(String typeIcon) {
		this.typeIcon = typeIcon;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Two merchants under "Food" with id 3 give "name:Food,id3;index i:...;index i:...", where
		// "index i:" is fixed text and not the index.
		buffer.append("name:" + typeName + ",id" + typeId);
		for (int i = 0; i < merchants.size(); i++) {
			buffer.append(";index i:" + merchants.get(i).toString());
		}

		return buffer.toString();

	}

}
