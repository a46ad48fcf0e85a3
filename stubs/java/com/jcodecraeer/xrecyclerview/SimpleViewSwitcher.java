/*
 * Replacement for XRecyclerView's SimpleViewSwitcher (the library is not served): a frame that
 * holds the view it is given, here the refresh header's spinner.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SimpleViewSwitcher extends FrameLayout {
    public SimpleViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
