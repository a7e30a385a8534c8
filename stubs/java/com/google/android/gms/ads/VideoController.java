/*
 * Stand-in for the Google Mobile Ads SDK, an ad service no registry reached here serves: only the
 * members the app calls. It loads and shows no ad.
 */
package com.google.android.gms.ads;

public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
