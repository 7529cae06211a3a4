/*
 * Binds HeroViewHolder's image, title and description as required views, and its cover image and
 * gradient as optional ones. findOptionalView with a null description lets a layout without those
 * two ids still bind, which is why bindHero null-checks both fields.
 */
package com.obrirel.apps.caldelin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrirel.apps.caldelin.R;

public class RecyclerGridNewsAdapter_New$HeroViewHolder$$ViewBinder<T extends RecyclerGridNewsAdapter_New.HeroViewHolder>
  implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivHeroImage, "field 'ivHeroImage'");
    target.ivHeroImage = finder.castView(view, R.id.ivHeroImage, "field 'ivHeroImage'");
    view = finder.findOptionalView(source, R.id.ivHeroImageCover, null);
    target.ivHeroCover = finder.castView(view, R.id.ivHeroImageCover, "field 'ivHeroCover'");
    view = finder.findOptionalView(source, R.id.vGradientView, null);
    // The gradient field is a plain View, so it takes the found view without a cast.
    target.vHeroGradient = view;
    view = finder.findRequiredView(source, R.id.tvHeroNewsTitle, "field 'tvHeroTitle'");
    target.tvHeroTitle = finder.castView(view, R.id.tvHeroNewsTitle, "field 'tvHeroTitle'");
    view = finder.findRequiredView(source, R.id.tvHeroNewsDesc, "field 'tvHeroDesc'");
    target.tvHeroDesc = finder.castView(view, R.id.tvHeroNewsDesc, "field 'tvHeroDesc'");
  }

  @Override public void unbind(T target) {
    target.ivHeroImage = null;
    target.ivHeroCover = null;
    target.vHeroGradient = null;
    target.tvHeroTitle = null;
    target.tvHeroDesc = null;
  }
}
