/*
 * A Toolbar subclass that sends title colour to a child TextView with id txt_title when the layout
 * has one, and otherwise leaves it to the platform toolbar's own title.
 */
package com.lm.sdk.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.Toolbar;

import com.lm.sdk.R;

public class MyToolbar extends Toolbar {
    public MyToolbar(Context context) {
        super(context);
    }

    TextView tv_title;

    /**
     * Looks up txt_title once and caches it in tv_title; if it is absent, returns false and
     * searches again on the next call.
     */
    private boolean hasTitle() {
        if (tv_title != null) {
            return true;
        }else{
            tv_title = (TextView) findViewById(R.id.txt_title);
            return tv_title != null;
        }
    }

    // Intentionally ignores the title.
    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void setTitleTextColor(int color) {
        if (hasTitle()) {
            tv_title.setTextColor(color);
        } else {
            super.setTitleTextColor(color);
        }
    }

    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
