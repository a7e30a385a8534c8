/*
 * A TextView that draws its text in a font loaded from the app's assets, set up by each
 * constructor before the view is used.
 */
package com.telvinix.livemicrophone.announcementmic.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AppTextViewNormal extends TextView {
    public AppTextViewNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AppTextViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppTextViewNormal(Context context) {
        super(context);
        init();
    }

    /**
     * Each constructor calls this after super, so the font is applied whether the view is inflated
     * from layout XML or created in code.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "ROCK.TTF");
        // NORMAL asks for no extra bold or italic on top of the asset font.
        setTypeface(tf, Typeface.NORMAL);

    }
}
