/*
 * Hides the soft keyboard for the window of the view given at construction, using that view's
 * context to reach InputMethodManager.
 */
package com.privilin.hmcp.business;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The soft keyboard over the video view. */
public class HmIMEManager {
    private final View mView;

    public HmIMEManager(View view) {
        mView = view;
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }
}
