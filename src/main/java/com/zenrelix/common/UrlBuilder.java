/*
 * Appends each list element to the base URL as an encoded path segment; a non-String element makes
 * the cast throw.
 */
package com.zenrelix.common;

import android.net.Uri;

import java.util.List;

public abstract class UrlBuilder {
    public static String buildUrl(String baseurl, List path) {
        Uri.Builder buildData = Uri.parse(baseurl).buildUpon();
        for (Object obj : path) {
            buildData.appendPath((String) obj);
        }
        return buildData.build().toString();
    }
}
