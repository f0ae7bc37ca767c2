/*
 * Stand-in for the Facebook SDK's photo content (the Facebook SDK cannot be had here).
 */
package com.facebook.share.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = new ArrayList<>(builder.photos);
    }

    @Override
    public JSONObject toPost() {
        List<String> images = new ArrayList<>();
        for (SharePhoto photo : photos) {
            images.add(photo.image());
        }
        return post("photo", "images", images);
    }

    /**
     * No upper limit on the number of photos here, unlike the Facebook SDK, which rejects more
     * than six.
     */
    @Override
    public String invalid() {
        for (SharePhoto photo : photos) {
            if (photo.image() == null) {
                return "SharePhoto has neither a Bitmap nor an ImageUrl";
            }
        }
        return photos.isEmpty() ? "SharePhotoContent has no photo" : null;
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
