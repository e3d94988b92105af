/*
 * Produces a hashed advertising ID and a model string for the device, and reports a transaction
 * status to the server through a path-style URL whose transaction segment is that hashed ID.
 * Failures are logged instead of thrown, so callers get an empty or best-effort string rather than
 * an exception.
 */
package com.zenrelix.common;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public abstract class AdvertIdManager {

    private static String logTag = "AdvertIdManager";

    /**
     * True only if every character is '0'; a hyphen or any other character gives false.
     */
    private static Boolean isAllZeros(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns "" when the ID can't be used, and its MD5 hex otherwise. A failed lookup leaves
     * adInfo null, and the caught NullPointerException then leaves advId null. An empty or all-'0'
     * ID also gives "". The Play services lookup blocks, so call this off the main thread.
     */
    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        String advId = null;
        try {
            Context appContext = context.getApplicationContext();
            if (appContext == null) return null;
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(logTag, "doInBackground", e);
        } catch (GooglePlayServicesRepairableException e) {
            Log.e(logTag, "doInBackground", e);
        } catch (IOException e) {
            Log.e(logTag, "doInBackground", e);
        }
        try {
            advId = adInfo.getId();
        } catch (NullPointerException e) {
            Log.e(logTag, "doInBackground-getId", e);
        }

        if (advId == null || advId.length() <= 0 || isAllZeros(advId)) {
            advId = "";
        } else {
            advId = md5Hex(advId);
        }
        return advId;
    }

    //Local implementation of md5Hex
    public static String md5Hex(String toHash) {
        String hash;
        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(toHash.getBytes());
            byte[] bytes = digest.digest();
            int len;
            int off;
            len = bytes.length;
            off = 0;
            char[] out = new char[len << 1];
            // two characters form the hex value.
            for (int i = 0, j = off; i < len; i++) {
                // Masking before the shift keeps the sign-extended byte in 0–15: byte 0xA7 is the
                // int -89, (0xF0 & -89) >>> 4 is 10 giving 'a', and 0x0F & -89 is 7 giving '7', so
                // the pair is "a7".
                out[j++] = digits[(0xf0 & bytes[i]) >>> 4];
                out[j++] = digits[0x0f & bytes[i]];
            }
            hash = new String(out);
        } catch (NoSuchAlgorithmException e) {
            Log.e(logTag, "getMD5Hash", e);
            hash = toHash; //Return the original input
        }
        return hash;
    }

    private static final char[] digits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Joins the model and SDK level with '#', so a model M on SDK 33 gives "M#33"; on an
     * exception, whatever was appended so far is returned.
     */
    public static String getPhoneInfo() {
        String ret = "";
        try {
            ret += Build.MODEL;
            ret += "#" + Build.VERSION.SDK_INT;
        } catch (Exception e) {
            Log.e(logTag, "getPhone", e);
        }
        return ret;
    }

    /**
     * Sends key/value pairs as alternating path segments under the preferences' comm URL:
     * comm/updatetransaction/apikey/<appKey>/apisecret/<appGuid>/applicationid/<appId>/userid/<userId>/transaction/<id>/status/<status>.
     * The transaction value comes from getAdvertisingId, so it is empty when no ID is available.
     * The reply is not read, and any exception is logged and reported to CrashReporter.
     */
    public static void updateTransactionStatus(Context context, int accountUserId, String appKey, String appGuid, int appId, int status) {
        try {
            List<String> param = new ArrayList<String>();
            param.add("updatetransaction");
            param.add("apikey");
            param.add(appKey);
            param.add("apisecret");
            param.add(appGuid);
            param.add("applicationid");
            param.add(String.valueOf(appId));
            param.add("userid");
            param.add(String.valueOf(accountUserId));

            param.add("transaction");
            param.add(Uri.encode(getAdvertisingId(context), "utf-back"));
            param.add("status");
            param.add(String.valueOf(status));


            String commUrl = AppPreferences.getInstance().getCommUrl();
            String requestUrl = UrlBuilder.buildUrl(commUrl, param);

            RestDownloader downloader = new RestDownloader();
            downloader.fetchJson(requestUrl);
        } catch (Exception e) {
            Log.e(logTag, "updateTransactionUserStatus", e);
            CrashReporter.logException(e);
        }
    }
}
