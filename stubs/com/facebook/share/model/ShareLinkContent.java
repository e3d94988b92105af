package com.facebook.share.model;

import android.net.Uri;

/** Stand-in (Facebook SDK): sign-in and sharing through Facebook cannot be had here; a link to share. */
public class ShareLinkContent {
    public final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public static class Builder {
        private Uri url;

        public Builder setContentUrl(Uri url) {
            this.url = url;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(url);
        }
    }
}
