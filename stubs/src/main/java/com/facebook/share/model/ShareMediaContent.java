/*
 * Stand-in for the Facebook SDK's media content: a list of media items (photos).
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShareMediaContent extends ShareContent {
    private final List<ShareMedia> media;

    private ShareMediaContent(Builder builder) {
        media = Collections.unmodifiableList(new ArrayList<>(builder.media));
    }

    public List<ShareMedia> getMedia() {
        return media;
    }

    public static final class Builder {
        private final List<ShareMedia> media = new ArrayList<>();

        public Builder addMedia(List<ShareMedia> media) {
            this.media.addAll(media);
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(this);
        }
    }
}
