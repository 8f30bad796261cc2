/*
 * Checks the two JsonHelper rules the other tests use: requests go out as one JSON array of
 * objects tagged with an op under "id", and a reply object counts as success by its returncode
 * field. The second test runs success through every case, from a zero or positive code to a
 * negative, missing or non-numeric one.
 */
package com.zalleria.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JsonHelperTest {
    /** The request envelope: a JSON array of objects, each carrying its op under "id". */
    @Test
    public void requestsGoOutAsOneArrayOfIdObjects() throws Exception {
        JSONObject login = JsonHelper.createIdObject(502);
        login.put("username", "u");
        // toJsonArray takes any number of objects and keeps their order and their extra fields.
        JSONArray sent = new JSONArray(JsonHelper.toJsonArray(login, JsonHelper.createIdObject(802)));
        assertEquals(2, sent.length());
        assertEquals(502, sent.getJSONObject(0).getInt("id"));
        assertEquals("u", sent.getJSONObject(0).getString("username"));
        assertEquals(802, sent.getJSONObject(1).getInt("id"));
        // With no arguments it yields an empty array string.
        assertEquals("[]", JsonHelper.toJsonArray());
    }

    /** returncode 0 and above is success; below 0, missing or not a number is failure. */
    @Test
    public void isSuccessReadsReturncode() throws Exception {
        assertTrue(JsonHelper.isSuccess(new JSONObject("{\"id\":101,\"returncode\":0}")));
        // Any non-negative code counts as success, not only 0.
        assertTrue(JsonHelper.isSuccess(new JSONObject("{\"returncode\":3}")));
        assertFalse(JsonHelper.isSuccess(new JSONObject("{\"returncode\":-1,\"returnreason\":\"x\"}")));
        assertFalse(JsonHelper.isSuccess(new JSONObject("{\"id\":101}")));
        // A non-numeric returncode is failure, not an exception.
        assertFalse(JsonHelper.isSuccess(new JSONObject("{\"returncode\":\"bad\"}")));
    }
}
