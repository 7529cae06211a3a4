/*
 * Connects RecyclerGridNewsAdapter.GeminiHolder to its row by storing the required
 * recycler_grid_gemini_root container in rootView, which bindGeminiAd empties and refills; unbind
 * nulls it.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter$GeminiHolder$$ViewBinder<T extends RecyclerGridNewsAdapter.GeminiHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_grid_gemini_root, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.recycler_grid_gemini_root, "field 'rootView'");
  }

  @Override
  public void unbind(T target) {
    target.rootView = null;
  }
}
