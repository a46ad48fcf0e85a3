/*
 * Replacement for XRecyclerView's refresh header (the library is not served). It is the first row
 * of the list: hidden at height 0, pulled open by onMove, refreshing (state 2) when released past
 * its full height j, and closed again after a() shows the done state (3).
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

public class b_2 extends LinearLayout {
    /** Height of the opened header in pixels. */
    protected int j;
    private int state = 0;

    public b_2(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.listview_header, this, true);
        ((SimpleViewSwitcher) findViewById(R.id.gw)).addView(new ProgressBar(context));
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        j = getMeasuredHeight();
        setVisibleHeight(0);
        setState(0);
    }

    /** 0 normal, 1 release to refresh, 2 refreshing, 3 done. */
    public void setState(int state) {
        this.state = state;
        findViewById(R.id.gw).setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.gu).setVisibility(state == 2 ? View.GONE : View.VISIBLE);
    }

    public int getState() {
        return state;
    }

    /** The refresh is complete: shows the done state, then closes the header. */
    public void a() {
        setState(3);
        postDelayed(() -> {
            setVisibleHeight(0);
            setState(0);
        }, 200);
    }

    public int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null ? 0 : lp.height;
    }

    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (state < 2) {
                setState(getVisibleHeight() > j ? 1 : 0);
            }
        }
    }

    /** Returns true when the release starts a refresh. */
    boolean releaseAction() {
        boolean start = state == 1;
        if (start) {
            setState(2);
        }
        setVisibleHeight(state == 2 ? j : 0);
        return start;
    }
}
