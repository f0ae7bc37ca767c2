/*
 * Stand-in for the Facebook SDK's share result (the Facebook SDK cannot be had here): the id of
 * the post.
 */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }

        @Override
        public String toString() {
            return "{Sharer.Result " + postId + "}";
        }
    }
}
