/*
 * Finds the required recycler_grid_gemini_root container for GeminiHolder.rootView, which
 * bindGeminiAd later fills with an ad image, and unbind drops that reference.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter_New$GeminiHolder$$ViewBinder<T extends RecyclerGridNewsAdapter_New.GeminiHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_grid_gemini_root, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.recycler_grid_gemini_root, "field 'rootView'");
  }

  @Override public void unbind(T target) {
    target.rootView = null;
  }
}
