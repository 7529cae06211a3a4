/*
 * Binds a list of show items to a tablet list in which each list row holds up to three items. Item
 * 0 is a large hero cell, and later rows hold two cells in portrait or three in landscape. Some of
 * those cells are given over to a medium-rectangle ad. getCount and getItemViewType turn the item
 * count into rows and row layouts. getView inflates the matching layout once, caches its child
 * views in a holder, and on every bind works out which item indices belong to the row's left,
 * middle and right cells. Taps pass an order number from getCleanShowOrderNo, which discounts ad
 * cells, to openShowAsset, which starts the asset screen. Ad views are cached on the items whose
 * cells they fill, and trackers for loaded ads collect in allWebAdTrackers until stopMoatAdTracker
 * stops them.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.moat.analytics.mobile.cbsi.WebAdTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.ShowAssetActivity_Tab;
import com.obrirel.apps.caldelin.advertisement.AdvertiseHelper;
import com.obrirel.apps.caldelin.models.ShowItem;
import com.obrirel.apps.caldelin.util.ConfigUtils;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;
import com.obrirel.apps.caldelin.util.MoatTrackingHelper;

import java.util.ArrayList;

public class ShowItemAdapter_Tab extends ArrayAdapter<ShowItem> {

	   private static final String TAG = ShowItemAdapter_Tab.class.getSimpleName();
       /**
        * Same list passed to the constructor. openShowAsset builds the list sent to the asset
        * screen from this field, while rows are drawn from the list ArrayAdapter holds.
        */
       ArrayList<ShowItem> showList;
       /**
        * Picks the default background color and the ad units, and is sent to the asset screen as
        * an extra.
        */
       int section;
       String subtopic;
       /**
        * Optional color string. When non-null it overrides the section color on every bind and
        * must be parseable by Color.parseColor, which throws IllegalArgumentException otherwise.
        */
       String showColor;
       Context context;
       /**
        * Read once in the constructor. getCount, getItemViewType and getView all follow it, so
        * this instance keeps the layout of the orientation it was built in.
        */
       boolean isLandscape;
       CaldeLinDBHandler cbsnewsdb;
       private Typeface publicoHeadlineBold;
       private Typeface proximaNovaReg;
       /**
        * Trackers started when an ad finishes loading. They accumulate across binds until
        * stopMoatAdTracker stops and clears them.
        */
       ArrayList<WebAdTracker> allWebAdTrackers = new ArrayList<>();

       /**
        * Caches the child views of one inflated row so a recycled row is rebound without
        * findViewById. L, M and R are the left, middle and right cells, hero fields belong to
        * layouts 0, 3 and 4, and ivMPU to layouts 1, 3 and 4. Each layout fills only its own
        * subset, and getView's null checks rely on the rest staying null.
        */
       private static class ShowItemHolder {
           View parentLayoutView;
           RelativeLayout rlHeroCell;
           ImageView ivHeroImage;
           TextView tvHeroTitle;
           TextView tvHeroPublishDate;
           TextView tvHeroDesc;
           RelativeLayout rlMediumCellL;
           ImageView ivShowImageL;
           TextView tvPublishDateL;
           TextView tvTitleL;
           RelativeLayout rlMediumCellM;
           ImageView ivShowImageM;
           TextView tvPublishDateM;
           TextView tvTitleM;
           RelativeLayout rlMediumCellR;
           ImageView ivShowImageR;
           TextView tvPublishDateR;
           TextView tvTitleR;
           LinearLayout ivMPU;
           View vEmptySeparator;
       }

       /**
        * The list goes to ArrayAdapter as backing data, so super.getCount and getItem work on raw
        * items while this class's getCount counts rows. Both fonts are loaded once here and reused
        * on every bind.
        */
       public ShowItemAdapter_Tab(Context context, ArrayList<ShowItem> list, int section, String subtopic, String color){
           super(context, 0, list);
           this.context = context;
           this.showList = list;
           this.section = section;
           this.subtopic = subtopic;
           this.showColor = color;
           isLandscape = ConfigUtils.isLandscape(context);
           this.publicoHeadlineBold = Fonts.getPublicoHeadlineBold(context);
           this.proximaNovaReg = Fonts.getProximaNovaReg(context);
       }

       /**
        * Returns list rows, not items. Landscape packs three items into every row including the
        * hero row, so 7 items give (7-1)/3+1 = 3 rows covering indices 0 to 8. Portrait gives the
        * hero a row of its own and two items to each later row, so 5 items give 5/2+1 = 3 rows (0;
        * 1,2; 3,4). 4 items also give 3 rows, the last with an empty right cell. An empty list
        * gives 0 rows.
        */
       @Override
       public int getCount() {
        int size = 0;
        if(super.getCount() == 0) {
            size = 0;
        } else {
            if(isLandscape) {
                size = (super.getCount()-1)/3 + 1;
            } else {
                size = super.getCount()/2 + 1;
            }
        }
           return size;
       }

       /**
        * Must cover every value getItemViewType can return, since ListView recycles rows only
        * within a type: 0 to 4 in landscape, 0 to 2 in portrait.
        */
       @Override
       public int getViewTypeCount() {
        if(isLandscape) {
            return 5;
        } else {
            return 3;
        }
       }

       /**
        * Layout types: 0 hero, 1 item cells with an ad on the right, 2 plain item cells, 3 hero
        * with one item and an ad, 4 hero with an ad only. In landscape the first row adapts to
        * tiny lists: exactly 2 items give type 4 and exactly 3 give type 3, while rows 1 and 4
        * carry ads. In portrait, rows 2 and 7 carry ads.
        */
       @Override
       public int getItemViewType(int position) {
           if(isLandscape) {
            switch(position) {
                case 0:
                    if(super.getCount()==2) {
                        return 4;
                    } else if(super.getCount()==3) {
                        return 3;
                    } else{
                        return 0;
                    }
                case 1:
                case 4:
                    return 1;
                default:
                    return 2;
            }
           } else {
            switch(position) {
                case 0:
                    return 0;
                case 1:
                    // getCount here is the row count, so this holds for 1 to 3 items (3/2+1 = 2
                    // rows), and row 1 then takes the ad layout.
                    if(getCount() <= 2) {
                        return 1;
                    } else {
                        return 2;
                    }
                case 2:
                case 7:
                    return 1;
                default:
                    return 2;
            }
           }
       }

       /**
        * Inflates a layout only when no recycled row is offered, then binds in three passes: the
        * hero or left cell, the middle cell in landscape, then the right cell, which shows either
        * an item or an ad. Indices follow the packing in getCount. Landscape row p holds 3p, 3p+1
        * and 3p+2, and portrait row p, for p of at least 1, holds 2p-1 and 2p.
        */
       @Override
       public View getView(int position, View row, ViewGroup parent) {
           ShowItemHolder holder;
           if( row == null) {
               holder = new ShowItemHolder();
               LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               int viewType = getItemViewType(position);
               if(viewType == 0) {
                   row = inflater.inflate(R.layout.show_item_hero, null);
                   holder.parentLayoutView = row;
                   holder.rlHeroCell = (RelativeLayout) row
                           .findViewById(R.id.rlHeroCell);
                   holder.ivHeroImage = (ImageView) row
                           .findViewById(R.id.ivHeroImage);
                   if(isLandscape) {
                       // Gives the hero image a fixed aspect ratio. Landscape uses 624:385 over
                       // two-thirds of the device width, portrait uses 712:378 over the full
                       // width, and both subtract 56 pixels. On a 1200-pixel landscape screen:
                       // 800-56 = 744, and 744/624*385 = 459.04, truncated to 459. On an 800-pixel
                       // portrait screen: 744/712*378 = 394.99, truncated to 394.
                       float width = ConfigUtils.getDeviceWidth(context) / 3.0f * 2.0f - 56;
                       int height=(int)(width/624.0f*385);
                       holder.ivHeroImage.getLayoutParams().height = height;
                   } else {
                       int width = ConfigUtils.getDeviceWidth(context) - 56;
                       int height=(int)(width/712.0f*378);
                       holder.ivHeroImage.getLayoutParams().height = height;
                   }


                   holder.tvHeroTitle = (TextView) row.findViewById(R.id.tvHeroShowTitle);
                   // Portrait only: the title is fixed to 70% of device width, 560 on an 800-pixel
                   // screen, and the description below it to 80%, 640.
                   if(!isLandscape) {
                       int width = (int) (ConfigUtils.getDeviceWidth(context)*0.7f);
                       holder.tvHeroTitle.getLayoutParams().width = width;
                       CaldeLinLogs.d(TAG, "show door hero title width="+width);
                   }
                   holder.tvHeroPublishDate = (TextView) row
                           .findViewById(R.id.tvHeroShowPublishDate);
                   holder.tvHeroDesc = (TextView) row.findViewById(R.id.tvHeroShowDesc);
                   if(!isLandscape) {
                       int width = (int) (ConfigUtils.getDeviceWidth(context)*0.8f);
                       holder.tvHeroDesc.getLayoutParams().width = width;
                       CaldeLinLogs.d(TAG, "show door hero desc width="+width);
                   }

                   // In landscape the hero layout also contains the middle and right cells, which
                   // later passes fill with items 1 and 2.
                   if(isLandscape) {
                       holder.rlMediumCellM = (RelativeLayout) row
                               .findViewById(R.id.rlRightMediumCell);
                       holder.ivShowImageM = (ImageView) row.findViewById(R.id.ivShowItemImageMR);
                       holder.tvTitleM = (TextView) row.findViewById(R.id.tvShowItemTitleMR);
                       holder.tvPublishDateM = (TextView) row
                               .findViewById(R.id.tvShowItemPublishDateMR);

                       holder.rlMediumCellR = (RelativeLayout) row
                               .findViewById(R.id.rlRightLowCell);
                       holder.ivShowImageR = (ImageView) row.findViewById(R.id.ivShowItemImageRL);
                       holder.tvPublishDateR = (TextView) row
                               .findViewById(R.id.tvShowItemPublishDateRL);
                       holder.tvTitleR = (TextView) row.findViewById(R.id.tvShowItemTitleRL);

                       holder.vEmptySeparator = row.findViewById(R.id.vEmptySeparator);
                   }
               } else if(viewType == 3) {
                	// Hero with one item cell and an ad slot. rlMediumCellR is looked up only to
                	// receive the background, so no right-cell text views are set and the right
                	// pass goes to the ad branches.
                	row = inflater.inflate(R.layout.show_item_hero_mpu, null);
                	holder.parentLayoutView = row;
                   holder.rlHeroCell = (RelativeLayout) row
                           .findViewById(R.id.rlHeroCell);
                   holder.ivHeroImage = (ImageView) row
                           .findViewById(R.id.ivHeroImage);
                   holder.tvHeroTitle = (TextView) row.findViewById(R.id.tvHeroShowTitle);
                   holder.tvHeroPublishDate = (TextView) row
                           .findViewById(R.id.tvHeroShowPublishDate);
                   holder.tvHeroDesc = (TextView) row.findViewById(R.id.tvHeroShowDesc);
                   holder.rlMediumCellM = (RelativeLayout) row
                           .findViewById(R.id.rlRightMediumCell);
                   holder.tvPublishDateM = (TextView) row
                           .findViewById(R.id.tvShowItemPublishDateMR);
                   holder.ivShowImageM = (ImageView) row.findViewById(R.id.ivShowItemImageMR);
                   holder.tvTitleM = (TextView) row.findViewById(R.id.tvShowItemTitleMR);
                   holder.rlMediumCellR = (RelativeLayout) row
                           .findViewById(R.id.rlRightLowCell);
                   holder.ivMPU = (LinearLayout) row.findViewById(R.id.ivShowItemMPU);
                   holder.vEmptySeparator = row.findViewById(R.id.vEmptySeparator);
               } else if(viewType == 4) {
                	// Hero plus ad slot with no middle-cell text views, so the middle pass below
                	// falls through to loading an ad.
                	row = inflater.inflate(R.layout.show_item_hero_only, null);
                	holder.parentLayoutView = row;
                   holder.rlHeroCell = (RelativeLayout) row
                           .findViewById(R.id.rlHeroCell);
                   holder.ivHeroImage = (ImageView) row
                           .findViewById(R.id.ivHeroImage);
                   holder.tvHeroTitle = (TextView) row.findViewById(R.id.tvHeroShowTitle);
                   holder.tvHeroPublishDate = (TextView) row
                           .findViewById(R.id.tvHeroShowPublishDate);
                   holder.tvHeroDesc = (TextView) row.findViewById(R.id.tvHeroShowDesc);
                   holder.rlMediumCellM = (RelativeLayout) row
                           .findViewById(R.id.rlRightMediumCell);
                   holder.rlMediumCellR = (RelativeLayout) row
                           .findViewById(R.id.rlRightLowCell);
                   holder.ivMPU = (LinearLayout) row.findViewById(R.id.ivShowItemMPU);
                   holder.vEmptySeparator = row.findViewById(R.id.vEmptySeparator);
               } else if (viewType == 2) {
                   // Plain row of item cells. The middle cell is only looked up in landscape,
                   // where the layout has three cells.
                   row = inflater.inflate(R.layout.show_item_medium, null);
                   holder.parentLayoutView = row;
                   holder.rlMediumCellL = (RelativeLayout) row
                           .findViewById(R.id.rlLeftMediumCell);
                   holder.ivShowImageL = (ImageView) row.findViewById(R.id.ivShowItemImageL);
                   holder.tvPublishDateL = (TextView) row
                           .findViewById(R.id.tvShowItemPublishDateL);
                   holder.tvTitleL = (TextView) row.findViewById(R.id.tvShowItemTitleL);

                   holder.rlMediumCellR = (RelativeLayout) row
                           .findViewById(R.id.rlRightMediumCell);
                   holder.ivShowImageR = (ImageView) row.findViewById(R.id.ivShowItemImageR);
                   holder.tvPublishDateR = (TextView) row
                           .findViewById(R.id.tvShowItemPublishDateR);
                   holder.tvTitleR = (TextView) row.findViewById(R.id.tvShowItemTitleR);
                   if(isLandscape) {
                       holder.rlMediumCellM = (RelativeLayout) row
                               .findViewById(R.id.rlMidMediumCell);
                       holder.ivShowImageM = (ImageView) row.findViewById(R.id.ivShowItemImageM);
                       holder.tvPublishDateM = (TextView) row
                               .findViewById(R.id.tvShowItemPublishDateM);
                       holder.tvTitleM = (TextView) row.findViewById(R.id.tvShowItemTitleM);

                   }
               } else if(viewType == 1) {
                   // Item cells plus an ad slot on the right. Unlike the other layouts it sets no
                   // parentLayoutView, and nothing reads that field for this type.
                   row = inflater.inflate(R.layout.show_item_right_mpu_tab, null);
                   holder.rlMediumCellL = (RelativeLayout) row
                           .findViewById(R.id.rlLeftMediumCell);
                   holder.ivShowImageL = (ImageView) row.findViewById(R.id.ivShowItemImageL);
                   holder.tvPublishDateL = (TextView) row
                           .findViewById(R.id.tvShowItemPublishDateL);
                   holder.tvTitleL = (TextView) row.findViewById(R.id.tvShowItemTitleL);
                   // This plain tag and listener are replaced when a bind calls
                   // setViewClickListener on the title. openShowAsset reads only the keyed
                   // position tag, not this one.
                   holder.tvTitleL.setTag(new Integer(position));
                   holder.tvTitleL.setOnClickListener(openShowAsset);

                   holder.rlMediumCellR = (RelativeLayout) row
                           .findViewById(R.id.rlRightMediumCell);
                   holder.ivMPU = (LinearLayout) row.findViewById(R.id.ivShowItemMPU);
                   if(isLandscape) {
                       holder.rlMediumCellM = (RelativeLayout) row
                               .findViewById(R.id.rlMidMediumCell);
                       holder.ivShowImageM = (ImageView) row.findViewById(R.id.ivShowItemImageM);
                       holder.tvPublishDateM = (TextView) row
                               .findViewById(R.id.tvShowItemPublishDateM);
                       holder.tvTitleM = (TextView) row.findViewById(R.id.tvShowItemTitleM);

                   }
               }
               // The holder is stored as the row's unkeyed tag, separate from the keyed tags set
               // on child views.
               row.setTag(holder);
           } else {
               holder = (ShowItemHolder) row.getTag();
           }

           // Computed again because a recycled row skips the inflation block. ListView only offers
           // a row that was inflated for the same type.
           int viewType = getItemViewType(position);
           ShowItem item;
           // The section default applies unless an explicit color string was supplied.
           int showBackgroundColor = ConfigUtils.getShowBackgroundColor(section);
           if(showColor != null) {
               showBackgroundColor = Color.parseColor(showColor);
           }

           // Only row 0 ever has a hero type, so this branch always binds item 0.
           if((viewType == 0 || viewType == 3 || viewType == 4) && holder.tvHeroTitle != null) {
               item = getItem(0);

               holder.parentLayoutView.setBackgroundColor(showBackgroundColor);
               holder.rlHeroCell.setBackgroundColor(showBackgroundColor);

               if (item.getTitlePhoto() != null) {
                   // ImageLoader loads asynchronously into the view. A hero without a title photo
                   // leaves the image view as the row last had it.
                   ImageLoader.getInstance().displayImage(item.getTitlePhoto().getPath(true,true), holder.ivHeroImage);
               }
               // Hero taps send order number 0, the first item in the asset list.
               setViewClickListener(holder.ivHeroImage, item, 0);

               holder.tvHeroTitle.setText(item.getDisplayTitle());
               holder.tvHeroTitle.setTypeface(publicoHeadlineBold);
               setViewClickListener(holder.tvHeroTitle, item, 0);

               holder.tvHeroPublishDate.setText(DateUtils.formatDateForShow(item.getDisplayDate().getDate()));
               holder.tvHeroPublishDate.setTypeface(proximaNovaReg);

               if(item.getDescription() == null) {
            	   holder.tvHeroDesc.setText("");
               } else {
                   // The two-argument fromHtml overload exists only from Android N. Older releases
                   // use the single-argument form.
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                       holder.tvHeroDesc.setText(Html.fromHtml(item.getDescription(), Html.FROM_HTML_MODE_LEGACY));
                   } else {
                       holder.tvHeroDesc.setText(Html.fromHtml(item.getDescription()));
                   }
               }
               holder.tvHeroDesc.setTypeface(proximaNovaReg);
               setViewClickListener(holder.tvHeroDesc, item, 0);
               
               // vEmptySeparator is looked up only in the landscape hero layout and in types 3 and
               // 4. It takes the row color so it blends with the cells.
               if(isLandscape && holder.vEmptySeparator != null) {
            	   holder.vEmptySeparator.setBackgroundColor(showBackgroundColor);
            	   CaldeLinLogs.d(TAG, "ShowItemAdapter_Tab set left and right divider background");
               }

           } else {
               // left cell
               int showOrderNo;
               // In portrait, row p's left item is 2p-1 because row 0 holds only the hero: row 1
               // takes item 1, row 3 takes item 5. An index past the end gives a null item and
               // order number 0, which hides the cell's views.
               if(isLandscape) {
                   if (super.getCount() > (3 * position)) {
                       item = getItem(3 * position);
                       showOrderNo = getCleanShowOrderNo(3 * position, isLandscape);
                   } else {
                       item = null;
                       showOrderNo = 0;
                   }
               } else {
                   if (super.getCount() > (2 * position - 1)) {
                       item = getItem(2 * position - 1);
                       showOrderNo = getCleanShowOrderNo(2 * position - 1, isLandscape);
                   } else {
                       item = null;
                       showOrderNo = 0;
                   }
               }
               if(holder.rlMediumCellL != null) {
                   holder.rlMediumCellL.setBackgroundColor(showBackgroundColor);
               }
               // A null slug hides the cell the same as a missing item. The image is made visible
               // only when a title photo exists. Otherwise it keeps the visibility and picture
               // left from the row's previous bind.
               if (item != null && item.getSlug() != null && holder.tvTitleL != null) {
                   holder.tvPublishDateL.setVisibility(View.VISIBLE);
                   holder.tvTitleL.setVisibility(View.VISIBLE);
                   if (item.getTitlePhoto() != null) {
                       holder.ivShowImageL.setVisibility(View.VISIBLE);
                       ImageLoader.getInstance().displayImage(item.getTitlePhoto().getPath(true,true), holder.ivShowImageL);
                       setViewClickListener(holder.ivShowImageL, item, showOrderNo);
                   }
                   holder.tvPublishDateL.setText(DateUtils.formatDateForShow(item.getDisplayDate().getDate()));
                   holder.tvPublishDateL.setTypeface(proximaNovaReg);
                   holder.tvTitleL.setText(item.getDisplayTitle());
                   holder.tvTitleL.setTypeface(publicoHeadlineBold);
                   setViewClickListener(holder.tvTitleL, item, showOrderNo);
               } else if (holder.tvTitleL != null) {
                   holder.ivShowImageL.setVisibility(View.GONE);
                   holder.tvPublishDateL.setVisibility(View.GONE);
                   holder.tvTitleL.setVisibility(View.GONE);
               }
           }
           // Middle cell, landscape only, at index 3p+1; for row 0 this is item 1 beside the hero.
           // Unlike the other cells, the order number is computed even when no item exists.
           if(isLandscape) {
               if (super.getCount() > (3 * position + 1)) {
                   item = getItem(3 * position + 1);
               } else {
                   item = null;
               }
               int showOrderNo = getCleanShowOrderNo(3 * position + 1, isLandscape);
               if(holder.rlMediumCellM != null) {
                   holder.rlMediumCellM.setBackgroundColor(showBackgroundColor);
               }
               // tvTitleM is null in type 4, so in that layout item 1 never shows as text and its
               // slot goes to the ad branch.
               if (item != null && item.getSlug() != null && holder.tvTitleM != null) {
                   holder.tvPublishDateM.setVisibility(View.VISIBLE);
                   holder.tvTitleM.setVisibility(View.VISIBLE);
                   if (item.getTitlePhoto() != null) {
                       ImageLoader.getInstance().displayImage(item.getTitlePhoto().getPath(true,true), holder.ivShowImageM);
                       holder.ivShowImageM.setVisibility(View.VISIBLE);
                       setViewClickListener(holder.ivShowImageM, item, showOrderNo);
                   }
                   holder.tvPublishDateM.setText(DateUtils.formatDateForShow(item.getDisplayDate().getDate()));
                   holder.tvPublishDateM.setTypeface(proximaNovaReg);
                   holder.tvTitleM.setText(item.getDisplayTitle());
                   holder.tvTitleM.setTypeface(publicoHeadlineBold);

                   setViewClickListener(holder.tvTitleM, item, showOrderNo);

               } else if (viewType == 4 && holder.ivMPU != null) { // show MPU
                   // The ad view is created once and kept on the item. Scrolling back to this row
                   // reattaches the same view instead of requesting a new ad. The ad-position
                   // argument is fixed at 1 here.
                   if (item != null && item.getAdView() == null) {
                       final PublisherAdView newAdView = AdvertiseHelper.loadCustomTargetedAds(context,
                               holder.ivMPU, ConfigUtils.getAdUnitId(section, subtopic),
                               AdSize.MEDIUM_RECTANGLE, 1, "Listing", item.getPermalink());
                       item.setAdView(newAdView);
                       newAdView.setAdListener(new AdListener() {
                           @Override
                           public void onAdLoaded() {
                               // Tracking starts only once the ad has loaded, and a null tracker
                               // adds nothing to the list.
                               WebAdTracker webAdTracker = MoatTrackingHelper.startWebAdTracker(newAdView);
                               if(webAdTracker!=null) allWebAdTrackers.add(webAdTracker);
                           }
                       });

                   } else if (item != null) {
                       // Empties the slot first, so a recycled row shows only this item's ad and
                       // not the one it carried before.
                       holder.ivMPU.removeAllViews();
                       PublisherAdView adView = item.getAdView();
                       if(adView.getParent() != null)
                           ((ViewGroup)adView.getParent()).removeView(adView);
                       holder.ivMPU.addView(adView);
                   }
               } else if (holder.tvTitleM != null) {
                   holder.ivShowImageM.setVisibility(View.GONE);
                   holder.tvPublishDateM.setVisibility(View.GONE);
                   holder.tvTitleM.setVisibility(View.GONE);
               }
           }
           // The right pass is skipped for the portrait hero row, which shows item 0 alone. It is
           // also skipped for type 4, whose ad was placed by the middle pass, so that row only
           // gets its background set.
           if(viewType == 4 || (viewType == 0 && !isLandscape)) {
               // Within this branch the condition holds only for type 4.
               if ((viewType != 0 || isLandscape) && holder.rlMediumCellR != null) {
                   holder.rlMediumCellR.setBackgroundColor(showBackgroundColor);
               }
           } else {
               int showOrderNo;
               // The right index is 3p+2 in landscape and 2p in portrait. For example, with 4
               // items portrait row 2 asks for index 4, and 4 <= 4 leaves the cell empty.
               if(isLandscape) {
                   if (super.getCount() <= (3 * position + 2)) {
                       item = null;
                       showOrderNo = 0;
                   } else {
                       item = getItem(3 * position + 2);
                       showOrderNo = getCleanShowOrderNo(3 * position + 2, isLandscape);
                   }
               } else {
                   if (super.getCount() <= (2 * position)) {
                       item = null;
                       showOrderNo = 0;
                   } else {
                       item = getItem(2 * position);
                       showOrderNo = getCleanShowOrderNo(2 * position, isLandscape);
                   }
               }
               if(holder.rlMediumCellR != null) {
                   holder.rlMediumCellR.setBackgroundColor(showBackgroundColor);
               }
               if (item != null && item.getSlug() != null) {
                   // Only plain rows and the landscape hero show an item here; in types 1 and 3
                   // the item at this index is covered by an ad. The repeating ad indices, 5 and
                   // 14 in landscape and 4 and 14 in portrait, are the ones getCleanShowOrderNo
                   // discounts.
                   if ((viewType == 2 || viewType == 0) && holder.tvTitleR != null) {
                       holder.tvPublishDateR.setVisibility(View.VISIBLE);
                       holder.tvTitleR.setVisibility(View.VISIBLE);
                       if (item.getTitlePhoto() != null) {
                           holder.ivShowImageR.setVisibility(View.VISIBLE);
                           ImageLoader.getInstance().displayImage(item.getTitlePhoto().getPath(true,true), holder.ivShowImageR);
                           setViewClickListener(holder.ivShowImageR, item, showOrderNo);
                       }
                       holder.tvPublishDateR.setText(DateUtils.formatDateForShow(item.getDisplayDate().getDate()));
                       holder.tvPublishDateR.setTypeface(proximaNovaReg);
                       holder.tvTitleR.setText(item.getDisplayTitle());
                       holder.tvTitleR.setTypeface(publicoHeadlineBold);
                       setViewClickListener(holder.tvTitleR, item, showOrderNo);

                   } else if (holder.ivMPU != null) { // Show MPU
                       // The ad unit here is chosen from section and subtopic, and the row number
                       // is passed as the ad position. The slug-less branch below instead uses the
                       // show ad unit for the section.
                       if (item.getAdView() == null) {
                           final PublisherAdView newAdView = AdvertiseHelper.loadCustomTargetedAds(context,
                                   holder.ivMPU, ConfigUtils.getAdUnitId(section, subtopic),
                                   AdSize.MEDIUM_RECTANGLE, position, "Listing", item.getPermalink());
                           item.setAdView(newAdView);
                           newAdView.setAdListener(new AdListener() {
                               @Override
                               public void onAdLoaded() {
                                   WebAdTracker webAdTracker = MoatTrackingHelper.startWebAdTracker(newAdView);
                                   if(webAdTracker!=null) allWebAdTrackers.add(webAdTracker);
                               }
                           });

                       } else {
                           holder.ivMPU.removeAllViews();
                           PublisherAdView adView = item.getAdView();
                           if(adView.getParent() != null)
                               ((ViewGroup)adView.getParent()).removeView(adView);
                           holder.ivMPU.addView(adView);
                       }
                   }
               } else if((viewType == 1 || viewType == 3) && holder.ivMPU != null) {
                   if(item != null && item.getAdView() == null) {
                       final PublisherAdView newAdView = AdvertiseHelper.loadCustomTargetedAds(context,
                               holder.ivMPU, ConfigUtils.getAdUnitIdForShow(section),
                               AdSize.MEDIUM_RECTANGLE, position, "Listing", item.getPermalink());
                       item.setAdView(newAdView);
                       newAdView.setAdListener(new AdListener() {
                           @Override
                           public void onAdLoaded() {
                               WebAdTracker webAdTracker = MoatTrackingHelper.startWebAdTracker(newAdView);
                               if(webAdTracker!=null) allWebAdTrackers.add(webAdTracker);
                           }
                       });
                   } else if( item != null) {
                       holder.ivMPU.removeAllViews();
                       PublisherAdView adView = item.getAdView();
                       if(adView.getParent() != null)
                           ((ViewGroup)adView.getParent()).removeView(adView); // detach from the old parent before re-adding
                       holder.ivMPU.addView(item.getAdView());
                   }
               } else if (holder.tvTitleR != null) {
                   // A plain row past the end of the list hides the right cell's image, date and
                   // title.
                   holder.ivShowImageR.setVisibility(View.GONE);
                   holder.tvPublishDateR.setVisibility(View.GONE);
                   holder.tvTitleR.setVisibility(View.GONE);
               }
           }

           return row;
       }

       /**
        * Stops every tracker gathered from loaded ads and empties the list, so a second call does
        * nothing.
        */
       public void stopMoatAdTracker() {
           for(WebAdTracker tracker : allWebAdTrackers) {
               tracker.stopTracking();
           }
           allWebAdTrackers.clear();
       }

       public ArrayList<ShowItem> getShowList() {
           return showList;
       }

       /**
        * Replaces only this field. ArrayAdapter keeps the constructor's list, so getView still
        * draws from it, while openShowAsset and getShowList use the new one.
        */
       public void setShowList(ArrayList<ShowItem> showList) {
           this.showList = showList;
       }

    public int getSection() {
        return section;
    }

    /**
     * Later binds use the new section for background color and ad units, and taps send it to the
     * asset screen.
     */
    public void setSection(int section) {
        this.section = section;
    }

       /**
        * Reads the keyed position tag set by setViewClickListener; -1 marks an empty cell and
        * opens nothing. Otherwise it sends every item that has a slug, in list order, together
        * with the tapped cell's order number as the starting position.
        */
       private View.OnClickListener openShowAsset = new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if((Integer)v.getTag(R.id.tag_asset_position)==-1) {
                   CaldeLinLogs.d(TAG, "ShowItemAdapter_Tab openShowAsset: Tap on an empty cell");
               } else {
                   // Items without a slug are dropped, so the position extra indexes a list that
                   // counts only items with one.
                   ArrayList<ShowItem> historyList = new ArrayList<>();
                   for (int i = 0; i < showList.size(); i++) {
                       if (showList.get(i).getSlug() != null) {
                           historyList.add(showList.get(i));
                       }
                   }
                   context.startActivity(new Intent(context,
                           ShowAssetActivity_Tab.class)
                           .putExtra("INTENT_SHOW_ASSET_SECTION", section)
                           .putExtra("INTENT_SHOW_ASSET_SUBTOPIC", subtopic)
                           .putExtra("INTENT_SHOW_ASSET", historyList)
                           .putExtra("INTENT_SHOW_ASSET_POSITION", (Integer) v.getTag(R.id.tag_asset_position)));
               }
           }
       };


       /**
        * Stores slug, content type and order number as keyed tags and routes the view's clicks to
        * openShowAsset. For a null item the slug and type tags are left as they were, but the
        * position tag is still written.
        */
       private void setViewClickListener(View v, ShowItem showitem, int position) {
           // set up show asset open listener

           if (showitem != null) {
               v.setTag(R.id.tag_asset_slug, showitem.getSlug());
               v.setTag(R.id.tag_asset_content_type, showitem.getContentType());
           }
           v.setTag(R.id.tag_asset_position, position);
           v.setOnClickListener(openShowAsset);
       }

    /**
     * Maps a raw item index to the order number sent to the asset screen by subtracting the ad
     * cells that come before it. Landscape treats 5 and 14 as ad cells, so 16 becomes 16-2 = 14,
     * and 23 becomes getCleanShowOrderNo(2)+19 = 21. Each later index is folded back by 21.
     */
    private int getCleanShowOrderNo(int showOrderNo, boolean isLandscape) {
        if(isLandscape) {
            if(showOrderNo<5) {
                return showOrderNo;
            } else if (showOrderNo<14) {
                return showOrderNo-1;
            } else if(showOrderNo<21) {
                return showOrderNo-2;
            } else {
                // The layout repeats every 21 cells, 19 of them items.
                return getCleanShowOrderNo(showOrderNo-21, isLandscape)+19;
            }
        } else {
            // Portrait's first boundary is 4, one lower than landscape, because portrait ad row 2
            // puts its ad at index 2*2 = 4, while landscape row 1 puts it at 3*1+2 = 5. Example:
            // index 10 becomes 9, index 15 becomes 13.
            if(showOrderNo<4) {
                return showOrderNo;
            } else if (showOrderNo<14) {
                return showOrderNo-1;
            } else if(showOrderNo<21) {
                return showOrderNo-2;
            } else {
                // The layout repeats every 21 cells, 19 of them items.
                return getCleanShowOrderNo(showOrderNo-21, isLandscape)+19;
            }
        }
    }

}
