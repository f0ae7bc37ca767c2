/*
 * Stand-in for the Facebook SDK's photo (the Facebook SDK cannot be had here): a bitmap or an
 * image's Uri.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public final class SharePhoto {
    private final Bitmap bitmap;
    private final Uri imageUrl;

    private SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
        imageUrl = builder.imageUrl;
    }

    /** The image's Uri, "bitmap WxH", or null when the photo has neither. */
    String image() {
        return imageUrl != null ? imageUrl.toString()
                : bitmap != null ? "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() : null;
    }

    public static final class Builder {
        private Bitmap bitmap;
        private Uri imageUrl;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
