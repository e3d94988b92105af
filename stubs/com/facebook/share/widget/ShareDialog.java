package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

/** Stand-in (Facebook SDK): sign-in and sharing through Facebook cannot be had here; the link goes to the system's share sheet instead. */
public class ShareDialog {
    public static void show(Activity activity, ShareLinkContent content) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(content.contentUrl));
        activity.startActivity(Intent.createChooser(send, null));
    }
}
