/*
 * Stand-in for the Google Mobile Ads SDK, an ad service no registry reached here serves: only the
 * members the app calls. It loads and shows no ad.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
