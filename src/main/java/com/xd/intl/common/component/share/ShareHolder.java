/*
 * Mutable content record that ShareTask fills through package-private fields. Share tasks read it
 * through the getters.
 */
package com.xd.intl.common.component.share;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * What a ShareTask shares: a link (type 1), images (type 2) or a link with a quote (type 3).
 */
public class ShareHolder {
    static final int TYPE_LINK = 1;
    static final int TYPE_IMAGES = 2;
    static final int TYPE_LINK_WITH_QUOTE = 3;

    /**
     * Holds the type set by the last ShareTask call; each add or set call overwrites it.
     */
    int shareType;
    String uri;
    String message;
    /**
     * Grows across addBitmap calls and may contain nulls from unreadable images.
     */
    final List<Bitmap> bitmaps = new ArrayList<>();

    public int getShareType() {
        return shareType;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Builds a new array each call, so changes to it do not touch the list.
     */
    public Bitmap[] getBitmap() {
        return bitmaps.toArray(new Bitmap[0]);
    }

    public String getMessage() {
        return message;
    }
}
