/*
 * Static builders for request objects, each returning a new JSONObject whose "id" key holds a
 * fixed number and whose other keys come from arguments, entity getters or constants. Most
 * builders catch any exception, pass it to logError and still return the object with the keys put
 * so far. buildSearch, buildCardList, buildCardMerchantBind, buildDeviceInfo and buildCardDelete
 * throw JSONException instead, and buildTypeRequest prints the stack trace. No builder keeps
 * state, so each call is independent.
 */
package com.zalleria.net;

import android.text.TextUtils;

import com.zalleria.GlobalBuffer;
import com.zalleria.entity.Card;
import com.zalleria.entity.Profile;
import com.zalleria.entity.ShareMessage;
import com.zalleria.entity.User;
import com.zalleria.func.cardbag.CardBagItem;
import com.zalleria.util.DisplayUtil;
import com.zalleria.util.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonRequests {
	/**
	 * Called from each catching builder; once it returns, that builder still returns its object
	 * with whatever keys were put before the failure.
	 */
	private static void logError(Exception e) {
		String tag = "Json Exception:" + e.getMessage();
	}

	public static JSONObject buildPing() {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 103);
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	/**
	 * The card type goes under "type", while "kind" is always 0.
	 */
	public static JSONObject buildListByType(int cardType) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 101);
			result.put("type", cardType);
			result.put("kind", 0);
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	/**
	 * Start and end dates are put as the given strings, index and count pass through for paging,
	 * and shopid is put as a long.
	 */
	public static JSONObject buildShopTypeByDate(long shopid,int type,String startDate,String endDate, int index, int count) {
        JSONObject result = new JSONObject();

        try {
            result.put("id", 914);
            result.put("shopid", shopid);
            result.put("type", type);
            result.put("startdate", startDate);
            result.put("enddate", endDate);
            result.put("index", index);
            result.put("count", count);
        } catch (Exception e) {
            logError(e);
        }

        return result;
    }

    /**
     * status is always 1; only merno varies.
     */
    public static JSONObject buildMerchantStatus(long merno) {
        JSONObject result = new JSONObject();

        try {
            result.put("id", 108);
            result.put("merno", merno);
            result.put("status", 1);
        } catch (Exception e) {
            logError(e);
        }

        return result;
    }

	public static JSONObject buildUserCardMerchant(int userCardId, int merNo) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 202);
			result.put("usercardid", userCardId);
			result.put("merno", merNo);
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	/**
	 * favournum is stored under "fav", and the page size is fixed at 10 whatever index is.
	 */
	public static JSONObject buildMerchantSearch(int merType, int distance,
			int sort, int favournum, int index) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 301);
			result.put("mertype", merType);
			result.put("fav", favournum);
			result.put("distance", distance);
			result.put("sort", sort);
			result.put("index", index);
			result.put("count", 10);
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	/**
	 * Lets JSONException propagate, so callers must catch it. showmode is stored under "flag" and
	 * the page size is fixed at 30.
	 */
	public static JSONObject buildSearch(int cardType, int distance, int sort,
			int showmode, String keywords, int index) throws JSONException {
		// build json
		JSONObject result = new JSONObject();
		result.put("id", 102);
		result.put("type", cardType);
		result.put("distance", distance);
		result.put("sort", sort);
		result.put("keywords", keywords);
		result.put("flag", showmode);
		result.put("index", index);
		result.put("count", 30);

		return result;
	}
	
	/**
	 * Shared body for buildRedeemCoupon and buildCouponUse, which return exactly this object; here
	 * the coupon id is put as an int.
	 */
	public static JSONObject buildInvoiceUseCoupon(int useCouponId,String invoiceNo) {
        JSONObject result = new JSONObject();

        try {
            result.put("id", 324);
            result.put("usecouponid", useCouponId);
            result.put("invoiceno", invoiceNo);
        } catch (Exception e) {
            logError(e);
        }

        return result;
    }

	public static JSONObject buildRedeemCoupon(int couponId, String invoiceNo) {
		return buildInvoiceUseCoupon(couponId, invoiceNo);
	}

	public static JSONObject buildCouponUse(int couponId, String invoiceNo) {
		return buildInvoiceUseCoupon(couponId, invoiceNo);
	}

	/**
	 * Uses id 911 with separate start and end strings; buildShopTimeRangeSame uses 912 instead.
	 */
	public static JSONObject buildShopTimeRange(int shopId, String start, String end) {
		JSONObject result = new JSONObject();
		
		try {
			result.put("id", 911);
			result.put("shopid", shopId);
			result.put("stime", start);
			result.put("etime", end);
		} catch (Exception e) {
			logError(e);
		}
		
		return result;
	}

	/**
	 * Page size is fixed at 20, put as a long, and index is the caller's offset.
	 */
	public static JSONObject buildIndexList(long index) {
		
		JSONObject result = new JSONObject();
		
		try {
			result.put("id", 514);
			result.put("index", index);
			
			long count = 20;
			result.put("count", count);
		} catch (Exception e) {
			logError(e);
		}
		return result;
	}
	
	/**
	 * Uses the same 20-item page as buildIndexList, with merNo added.
	 */
	public static JSONObject buildMerchantList(long index,int merNo) {
        
        JSONObject result = new JSONObject();
        
        try {
            result.put("id", 106);
            result.put("merno", merNo);
            result.put("index", index);
            
            long count = 20;
            result.put("count", count);
        } catch (Exception e) {
            logError(e);
        }
        
        return result;
    }
	
    public static JSONObject buildShopBarcode(long shopId, String barcode) {

		JSONObject result = new JSONObject();

		try {
			result.put("id", 913);
			result.put("shopid", shopId);
			result.put("bcode", barcode);
		} catch (Exception e) {
			logError(e);
		}
		return result;
	}
	
	/**
	 * card.getName() fills both "mername" and "cardname", bartype is fixed at 0 and the level goes
	 * under "carlevel". Id 207 is shared with buildCardBagSync, whose keys differ.
	 */
	public static JSONObject buildCardUpload(Card card) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 207);
			result.put("merno", card.getMerno());
			result.put("mername", card.getName());
			result.put("bartype", 0);
			result.put("cardno", card.getCardno());
			result.put("cardname", card.getName());
			result.put("cardowner", card.getOwner());
			result.put("deadline", card.getExpire());
			result.put("carlevel", card.getLevel());
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	/**
	 * birthyear is filled from getBirthday exactly as that getter returns it.
	 */
	public static JSONObject buildProfileUpdate(Profile profile) {
		JSONObject result = new JSONObject();
		
		try {
			result.put("id", 509);
			result.put("username", profile.getUsername());
			result.put("email", profile.getEmail());
			result.put("genderid", profile.getGenderId());
			result.put("birthyear", profile.getBirthday());
		} catch (Exception e) {
			logError(e);
		}
		
		return result;
	}

	public static JSONObject buildShare(ShareMessage msg) {
		JSONObject result = new JSONObject();
		
		try {
			result.put("id", 512);
			result.put("merno", msg.getMerno());
			result.put("eventno", msg.getEventno());
			result.put("usercardid", msg.getUsercardid());
			result.put("sharetype", msg.getSharetype());
			result.put("sharechannel", msg.getSharechannel());
			result.put("content", msg.getContent());
		} catch (Exception e) {
			logError(e);
		}
		
		return result;
	}

	/**
	 * The password is put as getPwd returns it; unlike buildChangePassword, this method applies no
	 * hashing.
	 */
	public static JSONObject buildRegister(User user) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 503);
			result.put("username", user.getUsername());
			result.put("password", user.getPwd());
			result.put("code", user.getCode());
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	/**
	 * Shares id 502 with the DefaultRequests case and adds OAuth token, secret and login type to
	 * the user's name and password.
	 */
	public static JSONObject buildOauthLogin(User user, String oauthToken,
			String oauthSecret, int loginType) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 502);
			result.put("username", user.getUsername());
			result.put("password", user.getPwd());
			result.put("oauthtoken", oauthToken);
			result.put("oauthtokensecret", oauthSecret);
			result.put("logintype", loginType);
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	/**
	 * Sends neither merno nor usercardid; buildCardBagUpdate adds both under id 217.
	 */
	public static JSONObject buildCardBagSync(CardBagItem item) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 207);
			result.put("ispushmess", item.isPushMessage());
			result.put("mername", item.getMerName());
			result.put("username", item.getUserName());
			result.put("cardno", item.getCardNo());
			result.put("cardlevel", item.getCardLevel());
			result.put("expireddate", item.getExpiredDate());
			result.put("status", item.getStatus());
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	public static JSONObject buildCardBagUpdate(CardBagItem item, int usercardid) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 217);
			result.put("usercardid", usercardid);
			result.put("ispushmess", item.isPushMessage());
			result.put("mername", item.getMerName());
			result.put("merno", item.getMerNo());
			result.put("username", item.getUserName());
			result.put("cardno", item.getCardNo());
			result.put("cardlevel", item.getCardLevel());
			result.put("expireddate", item.getExpiredDate());
			result.put("status", item.getStatus());
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	/**
	 * Produces the same body as buildMobileFromUser, but the number is passed directly.
	 */
	public static JSONObject buildMobileCheck(String mobile) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 506);
			result.put("mobile", mobile);
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	public static JSONObject buildMobileType(String mobile, int type) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 602);
			result.put("mobile", mobile);
			result.put("type", type);
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	/**
	 * Optional keys are left out rather than sent empty: merNo when TextUtils.isEmpty is true, eid
	 * and cardId when they are 0. For example, merNo "", eid 5 and cardId 0 give
	 * {"id":107,"eid":5,"index":0,"count":0}, so a value of 0 can never be sent for eid or cardid.
	 */
	public static JSONObject buildMerchantQuery(String merNo, int eid, int cardId) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 107);
			if (!TextUtils.isEmpty(merNo)) {
				result.put("merno", merNo);
			}
			if (eid != 0) {
				result.put("eid", eid);
			}
			if (cardId != 0) {
				result.put("cardid", cardId);
			}
			result.put("index", 0);
			result.put("count", 0);
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	/**
	 * The card number goes under "barcode"; type, width and height pass through unchanged.
	 */
	public static JSONObject buildBarcode(String cardno, int type, int width, int height) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 601);
			result.put("barcode", cardno);// barcode
			result.put("bartype", type);// type
			result.put("width", width);// width
			result.put("height", height);// height
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	/**
	 * Both passwords are hashed with Md5Util before they are put, so the object holds only
	 * digests.
	 */
	public static JSONObject buildChangePassword(String pwd, String newPwd) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 504);
			result.put("pwd", Md5Util.md5(pwd));
			result.put("newpwd", Md5Util.md5(newPwd));
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	public static JSONObject buildOauthBind(final String token, final String secret,
			final int type) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 517);
			result.put("oauthtoken", token);
			result.put("oauthtokensecret", secret);
			result.put("type", type);
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	/**
	 * Throws JSONException to the caller; index and count are both 0.
	 */
	public static JSONObject buildCardList() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("id", 201);
		result.put("index", 0);
		result.put("count", 0);

		return result;
	}

	public static JSONObject buildChannelMerchant(int merNo) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 806);
			// Channel is always sent as an empty string.
			result.put("channel", "");
			result.put("merno", merNo);
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}
	/**
	 * Puts the single time string into both stime and etime under id 912.
	 */
	public static JSONObject buildShopTimeRangeSame(int shopId, String time) {
		JSONObject result = new JSONObject();
		
		try {
			result.put("id", 912);
			result.put("shopid", shopId);
			result.put("stime", time);
			result.put("etime",time);
		} catch (Exception e) {
			logError(e);
		}
		
		return result;
	}

	/**
	 * Builds the same object as buildMerchantDetail: id 910 with merno as a String.
	 */
	public static JSONObject buildMerchantDetailByNo(String merno) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 910);
			result.put("merno", merno);
		} catch (Exception e) {
			logError(e);
		}
		
		return result;
	}

	/**
	 * The file suffix is fixed at png.
	 */
	public static JSONObject buildAvatarUpload() {
		JSONObject result = new JSONObject();
		try {
			result.put("id", 511);
			result.put("suffix", "png");
		} catch (Exception e) {
			logError(e);
		}
		return result;
	}

	/**
	 * Throws JSONException instead of catching it.
	 */
	public static JSONObject buildCardMerchantBind(int merno) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("id", 210);
		result.put("merno", merno);

		return result;
	}

	/**
	 * Same id as DefaultRequests case 105, but merno comes from the argument instead of a
	 * constant.
	 */
	public static JSONObject buildMerchantSearchByNo(String merno) {
		JSONObject result = new JSONObject();
		
		try {
			result.put("id", 105);
			result.put("merno", merno);
		} catch (Exception e) {
			logError(e);
		}
		
		return result;
	}

	/**
	 * channel, sim and wifimac come from DisplayUtil calls on the static GlobalBuffer.appContext,
	 * so they depend on that context being set first. moduleid and ip are empty, and the other
	 * fields are 0. A JSONException reaches the caller.
	 */
	public static JSONObject buildDeviceInfo() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("id", 802);
		result.put("moduleid", "");// Module ID
		result.put("actityid", 0);// Activity ID
		result.put("lasttime", 0);
		result.put("currenttime", 0);
		result.put("channel", DisplayUtil.getMetaData(GlobalBuffer.appContext, "UMENG_CHANNEL"));
		result.put("sim", DisplayUtil.getSimInfo(GlobalBuffer.appContext));
		result.put("wifimac", DisplayUtil.getWifiMac(GlobalBuffer.appContext));
		result.put("ip", "");
		return result;
	}

	/**
	 * The object is created inside the try, and a JSONException is printed rather than passed to
	 * logError.
	 */
	public static JSONObject buildTypeRequest(int type) {
		JSONObject request = null;
		try {
			
			request = new JSONObject();
			request.put("id", 519);
			request.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	
	/**
	 * The coupon id is put as a String under the same key that buildInvoiceUseCoupon fills with an
	 * int.
	 */
	public static JSONObject buildCouponUseDetail(String couponId) {
		JSONObject result = new JSONObject();
		
		try {
			result.put("id", 915);
			result.put("usecouponid", couponId);
		} catch (Exception e) {
			logError(e);
		}
		
		return result;
	}


	public static JSONObject buildVersionCheck() {
		JSONObject result = new JSONObject();
		
		try {
			result.put("id", 804);
		} catch (Exception e) {
			logError(e);
		}
		
		return result;
	}

	/**
	 * merno is always 0 and status always 1, so only usercardid varies.
	 */
	public static JSONObject buildCardStatusUpdate(int usercardid) {
		JSONObject result = new JSONObject();
		
		try {
			result.put("id", 216);
			result.put("usercardid", usercardid);
			result.put("merno", 0);
			result.put("status", 1);
		} catch (Exception e) {
			logError(e);
		}
		
		return result;
	}

	/**
	 * Carries only the id, as do buildPing, buildVersionCheck, buildRefresh, buildSyncRequest and
	 * buildLogout.
	 */
	public static JSONObject buildMerchantDefault() {
		JSONObject result = new JSONObject();
		
		try {
			result.put("id", 109);
		} catch (Exception e) {
			logError(e);
		}
		
		return result;
	}

	public static JSONObject buildRefresh() {
		JSONObject result = new JSONObject();
		
		try {
			result.put("id", 507);
		} catch (Exception e) {
			logError(e);
		}
		
		return result;
	}
	
	/**
	 * Reads the number from user.getMobile(); the result has the same shape as buildMobileCheck.
	 */
	public static JSONObject buildMobileFromUser(User user) {
		JSONObject result = new JSONObject();

		try {
			result.put("id", 506);
			result.put("mobile", user.getMobile());
		} catch (Exception e) {
			logError(e);
		}

		return result;
	}

	public static JSONObject buildSyncRequest() {
		JSONObject result = new JSONObject();
		try {
			result.put("id", 515);
		} catch (Exception e) {
			logError(e);
		}
		return result;
	}

	public static JSONObject buildLogout() {
		JSONObject result = new JSONObject();
		try {
			result.put("id", 510);
		} catch (Exception e) {
			logError(e);
		}
		return result;
		
	}

	/**
	 * Builds the same object as buildMerchantDetailByNo.
	 */
	public static JSONObject buildMerchantDetail(String merno) {
		JSONObject result = new JSONObject();
		
		try {
			result.put("id", 910);
			result.put("merno", merno);
		} catch (Exception e) {
			logError(e);
		}
		
		return result;
	}

	public static JSONObject buildKeywordFlag(String keyword, int flag) {
		JSONObject result = new JSONObject();
		
		try {
			result.put("id", 206);
			result.put("keyword", keyword);
			result.put("flag", flag);
		} catch (Exception e) {
			logError(e);
		}
		
		return result;
	}

	/**
	 * code and hid are put as ints next to the mobile string.
	 */
	public static JSONObject buildMobileCode(String mobile, int code, int hid) {
		JSONObject result = new JSONObject();
		try {
			result.put("id", 520);
			result.put("mobile", mobile);
			result.put("code", code);
			result.put("hid", hid);
		} catch (Exception e) {
			logError(e);
		}
		return result;
	}

	/**
	 * Throws JSONException to the caller instead of catching it.
	 */
	public static JSONObject buildCardDelete(int usercardid) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("id", 205);
		result.put("usercardid", usercardid);

		return result;
	}
}
