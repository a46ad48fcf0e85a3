/*
 * Replacement for XRecyclerView's load-more footer (the library is not served): the last row of
 * the list, showing a loading text while more is loading and afterwards the done hint, if any.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class e extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    private final TextView text;
    private String loadingDoneHint;

    public e(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        text = new TextView(context);
        text.setPadding(0, 24, 0, 24);
        addView(text);
        setState(STATE_COMPLETE);
    }

    public void setLoadingDoneHint(String hint) {
        loadingDoneHint = hint;
    }

    public void setState(int state) {
        boolean loading = state == STATE_LOADING;
        text.setText(loading ? "Loading…" : loadingDoneHint);
        setVisibility(loading || !TextUtils.isEmpty(loadingDoneHint) ? View.VISIBLE : View.GONE);
    }
}
