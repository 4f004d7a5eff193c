/** Stand-in for the Facebook SDK: a link to share, with an optional quote and hashtag. */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final Uri contentUrl;
    private final String quote;
    private final ShareHashtag hashtag;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        quote = builder.quote;
        hashtag = builder.hashtag;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    /**
     * Text shown with the link, or null
     */
    public String getQuote() {
        return quote;
    }

    /**
     * The hashtag, or null
     */
    public ShareHashtag getShareHashtag() {
        return hashtag;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String quote;
        private ShareHashtag hashtag;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /**
         * Sets the text shown with the link.
         */
        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        /**
         * Image of the link: a link share shows the linked page's own image, so this sets nothing.
         */
        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
