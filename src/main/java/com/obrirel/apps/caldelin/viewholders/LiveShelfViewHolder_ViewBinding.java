/*
 * Looks up the title text view and the live shelf pager by ID in the given view and assigns them
 * to the holder's fields; unbind later sets both fields back to null.
 */
package com.obrirel.apps.caldelin.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager;

public class LiveShelfViewHolder_ViewBinding implements Unbinder {
  private LiveShelfViewHolder target;

  public LiveShelfViewHolder_ViewBinding(LiveShelfViewHolder target, View source) {
    this.target = target;

    target.tvComponentTitle = Utils.findRequiredViewAsType(source, R.id.tvComponentTitle, "field 'tvComponentTitle'", TextView.class);
    target.vpLiveShelf = Utils.findRequiredViewAsType(source, R.id.vpLiveShelf, "field 'vpLiveShelf'", CustomViewPager.class);
  }

  @Override
  public void unbind() {
    LiveShelfViewHolder target = this.target;
    // The target is cleared on the first unbind, so a second call throws rather than silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvComponentTitle = null;
    target.vpLiveShelf = null;
  }
}
