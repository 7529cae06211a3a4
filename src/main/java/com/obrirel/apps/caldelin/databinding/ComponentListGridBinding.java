/*
 * Binds the component_list_grid layout, rooted at a LinearLayout, to typed fields. These cover a
 * title, an expandable grid, a custom pager, hero sections, a right-hand RecyclerView and a scroll
 * view. inflate builds the tree and passes its root to bind, which checks fourteen child IDs in a
 * fixed order and throws on the first absent one. Three of the children are not stored as views:
 * each is wrapped by ListGridHeroAssetBinding.bind and kept as a nested binding, so callers reach
 * the hero asset contents through those objects. The root is stored both as rootView and as
 * componentListGrid.
 */
package com.obrirel.apps.caldelin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager;
import com.obrirel.apps.caldelin.ui.epgViews.ExpandableHeightGridView;
import com.obrirel.apps.caldelin.ui.epgViews.ObservableScrollView;

public final class ComponentListGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, taken from the single unchecked cast in bind.
   */
  @NonNull
  public final LinearLayout componentListGrid;

  @NonNull
  public final ExpandableHeightGridView listGridAssetsGrid;

  @NonNull
  public final TextView listGridComponentTitle;

  @NonNull
  public final CustomViewPager listGridCustomPager;

  @NonNull
  public final LinearLayout listGridCustomPagerLayout;

  @NonNull
  public final LinearLayout listGridDoubleHeroLayout;

  @NonNull
  public final FrameLayout listGridHeroSectionFrame;

  /**
   * Typed as plain View, so bind only requires that some view carries this ID, whatever its class.
   */
  @NonNull
  public final View listGridHorizontalDivider;

  /**
   * Holds the nested binding for the left hero asset rather than the raw view; the other two hero
   * fields below follow the same pattern.
   */
  @NonNull
  public final ListGridHeroAssetBinding listGridLeftHeroAsset;

  @NonNull
  public final ListGridHeroAssetBinding listGridRightHeroAsset;

  @NonNull
  public final RecyclerView listGridRightList;

  @NonNull
  public final LinearLayout listGridRightListLayout;

  /**
   * Here the ObservableScrollView is a child located by ID, whereas in the list stack layout the
   * same class is the root.
   */
  @NonNull
  public final ObservableScrollView listGridScroll;

  @NonNull
  public final LinearLayout listGridSingleHeroListLayout;

  @NonNull
  public final ListGridHeroAssetBinding listGridSingleLeftHeroAsset;

  private ComponentListGridBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout componentListGrid, @NonNull ExpandableHeightGridView listGridAssetsGrid,
      @NonNull TextView listGridComponentTitle, @NonNull CustomViewPager listGridCustomPager,
      @NonNull LinearLayout listGridCustomPagerLayout,
      @NonNull LinearLayout listGridDoubleHeroLayout,
      @NonNull FrameLayout listGridHeroSectionFrame, @NonNull View listGridHorizontalDivider,
      @NonNull ListGridHeroAssetBinding listGridLeftHeroAsset,
      @NonNull ListGridHeroAssetBinding listGridRightHeroAsset,
      @NonNull RecyclerView listGridRightList, @NonNull LinearLayout listGridRightListLayout,
      @NonNull ObservableScrollView listGridScroll,
      @NonNull LinearLayout listGridSingleHeroListLayout,
      @NonNull ListGridHeroAssetBinding listGridSingleLeftHeroAsset) {
    this.rootView = rootView;
    this.componentListGrid = componentListGrid;
    this.listGridAssetsGrid = listGridAssetsGrid;
    this.listGridComponentTitle = listGridComponentTitle;
    this.listGridCustomPager = listGridCustomPager;
    this.listGridCustomPagerLayout = listGridCustomPagerLayout;
    this.listGridDoubleHeroLayout = listGridDoubleHeroLayout;
    this.listGridHeroSectionFrame = listGridHeroSectionFrame;
    this.listGridHorizontalDivider = listGridHorizontalDivider;
    this.listGridLeftHeroAsset = listGridLeftHeroAsset;
    this.listGridRightHeroAsset = listGridRightHeroAsset;
    this.listGridRightList = listGridRightList;
    this.listGridRightListLayout = listGridRightListLayout;
    this.listGridScroll = listGridScroll;
    this.listGridSingleHeroListLayout = listGridSingleHeroListLayout;
    this.listGridSingleLeftHeroAsset = listGridSingleLeftHeroAsset;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentListGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentListGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the LinearLayout root rather than parent, which bind's
    // cast depends on; the manual addView afterwards needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.component_list_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated LinearLayout that contains all fourteen IDs. A different root
   * class fails with ClassCastException from the first cast, before any lookup runs.
   */
  @NonNull
  public static ComponentListGridBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported after the block.
    int id;
    missingId: {
      LinearLayout componentListGrid = (LinearLayout) rootView;

      // findChildViewById searches only beneath rootView and yields null for an absent ID. Each
      // check turns that null into a break, with id recording which view was missing.
      ExpandableHeightGridView listGridAssetsGrid = ViewBindings.findChildViewById(rootView, R.id.list_grid_assets_grid);
      if (listGridAssetsGrid == null) {
        id = R.id.list_grid_assets_grid;
        break missingId;
      }

      TextView listGridComponentTitle = ViewBindings.findChildViewById(rootView, R.id.list_grid_component_title);
      if (listGridComponentTitle == null) {
        id = R.id.list_grid_component_title;
        break missingId;
      }

      // findChildViewById is generic, so the assignment casts to CustomViewPager; a view of
      // another class under this ID fails here with ClassCastException.
      CustomViewPager listGridCustomPager = ViewBindings.findChildViewById(rootView, R.id.list_grid_custom_pager);
      if (listGridCustomPager == null) {
        id = R.id.list_grid_custom_pager;
        break missingId;
      }

      LinearLayout listGridCustomPagerLayout = ViewBindings.findChildViewById(rootView, R.id.list_grid_custom_pager_layout);
      if (listGridCustomPagerLayout == null) {
        id = R.id.list_grid_custom_pager_layout;
        break missingId;
      }

      LinearLayout listGridDoubleHeroLayout = ViewBindings.findChildViewById(rootView, R.id.list_grid_double_hero_layout);
      if (listGridDoubleHeroLayout == null) {
        id = R.id.list_grid_double_hero_layout;
        break missingId;
      }

      FrameLayout listGridHeroSectionFrame = ViewBindings.findChildViewById(rootView, R.id.list_grid_hero_section_frame);
      if (listGridHeroSectionFrame == null) {
        id = R.id.list_grid_hero_section_frame;
        break missingId;
      }

      View listGridHorizontalDivider = ViewBindings.findChildViewById(rootView, R.id.list_grid_horizontal_divider);
      if (listGridHorizontalDivider == null) {
        id = R.id.list_grid_horizontal_divider;
        break missingId;
      }

      // The view is found as a plain View first, so the null check can run before it is handed to
      // the nested binding.
      View listGridLeftHeroAsset = ViewBindings.findChildViewById(rootView, R.id.list_grid_left_hero_asset);
      if (listGridLeftHeroAsset == null) {
        id = R.id.list_grid_left_hero_asset;
        break missingId;
      }
      // The nested bind runs before the remaining IDs are checked, so anything it throws surfaces
      // ahead of a missing view further down the list.
      ListGridHeroAssetBinding binding_listGridLeftHeroAsset = ListGridHeroAssetBinding.bind(listGridLeftHeroAsset);

      View listGridRightHeroAsset = ViewBindings.findChildViewById(rootView, R.id.list_grid_right_hero_asset);
      if (listGridRightHeroAsset == null) {
        id = R.id.list_grid_right_hero_asset;
        break missingId;
      }
      ListGridHeroAssetBinding binding_listGridRightHeroAsset = ListGridHeroAssetBinding.bind(listGridRightHeroAsset);

      RecyclerView listGridRightList = ViewBindings.findChildViewById(rootView, R.id.list_grid_right_list);
      if (listGridRightList == null) {
        id = R.id.list_grid_right_list;
        break missingId;
      }

      LinearLayout listGridRightListLayout = ViewBindings.findChildViewById(rootView, R.id.list_grid_right_list_layout);
      if (listGridRightListLayout == null) {
        id = R.id.list_grid_right_list_layout;
        break missingId;
      }

      ObservableScrollView listGridScroll = ViewBindings.findChildViewById(rootView, R.id.list_grid_scroll);
      if (listGridScroll == null) {
        id = R.id.list_grid_scroll;
        break missingId;
      }

      LinearLayout listGridSingleHeroListLayout = ViewBindings.findChildViewById(rootView, R.id.list_grid_single_hero_list_layout);
      if (listGridSingleHeroListLayout == null) {
        id = R.id.list_grid_single_hero_list_layout;
        break missingId;
      }

      // This is the last lookup. If, for instance, only the scroll view and this asset were
      // missing, the exception would name list_grid_scroll because it is checked first.
      View listGridSingleLeftHeroAsset = ViewBindings.findChildViewById(rootView, R.id.list_grid_single_left_hero_asset);
      if (listGridSingleLeftHeroAsset == null) {
        id = R.id.list_grid_single_left_hero_asset;
        break missingId;
      }
      ListGridHeroAssetBinding binding_listGridSingleLeftHeroAsset = ListGridHeroAssetBinding.bind(listGridSingleLeftHeroAsset);

      // The three hero fields receive the nested bindings, not the views found under their IDs.
      return new ComponentListGridBinding((LinearLayout) rootView, componentListGrid,
          listGridAssetsGrid, listGridComponentTitle, listGridCustomPager, listGridCustomPagerLayout,
          listGridDoubleHeroLayout, listGridHeroSectionFrame, listGridHorizontalDivider,
          binding_listGridLeftHeroAsset, binding_listGridRightHeroAsset, listGridRightList,
          listGridRightListLayout, listGridScroll, listGridSingleHeroListLayout,
          binding_listGridSingleLeftHeroAsset);
    }
    // This is reached only via a break, so id is set. The message ends with the full resource
    // name, such as com.obrirel.apps.caldelin:id/list_grid_scroll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
