/*
 * Returns a prefilled JSON request for one of seven fixed numeric ids, each holding its id plus
 * any default parameters; any other id yields an empty object.
 */
package com.zalleria.net;

import com.zalleria.util.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

public final class DefaultRequests {
    public static JSONObject buildDefaultRequest(int reqId){
        JSONObject req = new JSONObject();
        try {
            // The switch has no default branch, so an id such as 107 puts nothing and an empty
            // JSONObject is returned.
            switch (reqId) {
            case 103:
                req.put("id", 103);
                    break;
                case 106:
                    req.put("id", 106);
                    req.put("merno", "16");
                    break;
            case 105:
                req.put("id", 105);
                req.put("merno", "16");
                break;
            case 104:
                req.put("id", 104);
                break;
            // Fills the same keys as JsonRequests.buildSearch, but with type, distance, sort,
            // index and count all 0, keywords empty and flag 1.
            case 102:
                req.put("id", 102);
                req.put("type", 0);
                req.put("distance", 0);
                req.put("sort", 0);
                req.put("keywords", "");
                req.put("flag", 1);
                req.put("index", 0);
                req.put("count", 0);
                break;
            case 101:
                req.put("id", 101);
                req.put("type", 0);

                req.put("kind", 0);
                break;
            // Username and password are fixed inside this method, with the password hashed by
            // Md5Util, rather than taken from a caller.
            case 502:
                req.put("id", 502);
                req.put("username", "q@q.q");
                req.put("password", Md5Util.md5("q"));
                break;
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the object is still returned with whatever keys
            // were put before it.
            e.printStackTrace();
        }
        return req;
    }
}
