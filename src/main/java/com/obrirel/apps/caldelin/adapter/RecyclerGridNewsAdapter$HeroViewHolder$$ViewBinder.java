/*
 * Connects RecyclerGridNewsAdapter.HeroViewHolder to a hero layout: the image, title and
 * description are required, while the cover image and gradient are optional, so one binder serves
 * hero layouts with or without them; unbind nulls all five fields.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter$HeroViewHolder$$ViewBinder<T extends RecyclerGridNewsAdapter.HeroViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivHeroImage, "field 'ivHeroImage'");
    target.ivHeroImage = finder.castView(view, R.id.ivHeroImage, "field 'ivHeroImage'");
    // findOptionalView returns null when the id is absent, and castView passes that null through,
    // so the field stays null and bindHero checks for it before resizing.
    view = finder.findOptionalView(source, R.id.ivHeroImageCover, null);
    target.ivHeroCover = finder.castView(view, R.id.ivHeroImageCover, "field 'ivHeroCover'");
    // The gradient is stored as a plain View, so no cast is needed.
    view = finder.findOptionalView(source, R.id.vGradientView, null);
    target.vHeroGradient = view;
    view = finder.findRequiredView(source, R.id.tvHeroNewsTitle, "field 'tvHeroTitle'");
    target.tvHeroTitle = finder.castView(view, R.id.tvHeroNewsTitle, "field 'tvHeroTitle'");
    view = finder.findRequiredView(source, R.id.tvHeroNewsDesc, "field 'tvHeroDesc'");
    target.tvHeroDesc = finder.castView(view, R.id.tvHeroNewsDesc, "field 'tvHeroDesc'");
  }

  @Override
  public void unbind(T target) {
    target.ivHeroImage = null;
    target.ivHeroCover = null;
    target.vHeroGradient = null;
    target.tvHeroTitle = null;
    target.tvHeroDesc = null;
  }
}
