/*
 * Turns the continuous offsets that AppBarLayout reports into three states and calls
 * onStateChanged only when the state differs from the last one sent. Because the start state is
 * IDLE, a first offset part-way through the scroll sends nothing.
 */
package com.belnovo.bjdnmba.util;

import android.support.design.widget.AppBarLayout;

/**
 * Tells when an AppBarLayout becomes expanded, collapsed or is in between, once per change.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        State state;
        // The abs makes the sign of the offset irrelevant. With a total scroll range of 300,
        // offset 0 is EXPANDED, -300 (or beyond) is COLLAPSED and -120 is IDLE.
        if (offset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
