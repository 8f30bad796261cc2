package com.zalleria.net;

import org.json.JSONObject;

/**
 * The barcode-image request (601) under the name BarcodeDetailActivity uses.
 */
public final class BarcodeRequest {
    public static JSONObject create(String barcode, int barType, int width, int height) {
        return JsonRequests.buildBarcode(barcode, barType, width, height);
    }
}
