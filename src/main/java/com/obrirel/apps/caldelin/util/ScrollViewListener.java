/*
 * Callback that receives new and old ObservableScrollView scroll offsets.
 */
package com.obrirel.apps.caldelin.util;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
