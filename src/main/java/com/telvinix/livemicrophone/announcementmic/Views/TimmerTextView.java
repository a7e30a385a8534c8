/*
 * A TextView that draws its text in a bold font loaded from the app's assets, applied by each
 * constructor.
 */
package com.telvinix.livemicrophone.announcementmic.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TimmerTextView extends TextView {
    public TimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimmerTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Each constructor calls this after super, so XML-inflated and code-created instances get the
     * same font.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "CAXTONN.TTF");
        // With BOLD, TextView applies fake bold if the loaded face has no bold style of its own.
        setTypeface(tf, Typeface.BOLD);

    }
}
