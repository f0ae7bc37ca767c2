/*
 * Stand-in for the Facebook SDK's game request dialog (the Facebook SDK cannot be had here): the
 * request is kept (see DialogStandIn) and its id comes back.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.GameRequestContent;

public final class GameRequestDialog extends DialogStandIn<GameRequestContent, GameRequestDialog.Result> {
    public static final int REQUEST_CODE = 0xFB05;

    /**
     * Only the id; the SDK's Result also lists recipients.
     */
    public static final class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }

        @Override
        public String toString() {
            return "{GameRequestDialog.Result " + requestId + "}";
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, REQUEST_CODE, "requests");
    }

    @Override
    Result result(String postId) {
        return new Result(postId);
    }
}
