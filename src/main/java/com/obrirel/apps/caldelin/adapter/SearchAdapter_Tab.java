/*
 * Fills search result rows for a list view from SearchListItem objects: getView reuses or inflates
 * a row, looks up its child views, and sets a thumbnail chosen by orientation, the title, a date
 * line, an HTML description and a VIDEO or PHOTOS badge. The row container is tagged with its
 * position, and a listener created on each bind reads that position back. The listener fetches the
 * item, puts its slug and type on the clicked view, and passes that view with the database handler
 * to ActivityUtils.LoadAssets. Orientation is fixed at construction, so a different orientation
 * needs a new adapter.
 */
package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.Photo;
import com.obrirel.apps.caldelin.models.SearchList;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;

import java.util.ArrayList;

public class SearchAdapter_Tab extends ArrayAdapter<SearchList.SearchListItem> {

    private static final String TAG = SearchAdapter_Tab.class.getSimpleName();

    private Context context;
    private Typeface hedFont;
    private Typeface descFont ;
    private Typeface tagFont;
    /**
     * Passed through untouched to LoadAssets when a row is clicked.
     */
    CaldeLinDBHandler cbsnewsdb;
    /**
     * Chooses between the medium_landscape and medium_portrait photo renditions.
     */
    private boolean isLandscape;

    public SearchAdapter_Tab(Context context, CaldeLinDBHandler cbsnewsdb, ArrayList<SearchList.SearchListItem> searchResult, boolean isLand) {
        // The resource id is 0 because getView inflates the row layout itself.
        super(context, 0, searchResult);
        this.context = context;
        this.cbsnewsdb = cbsnewsdb;
        this.isLandscape = isLand;
        hedFont = Fonts.getPublicoHeadlineBold(context);
        descFont =  Fonts.getProximaNovaReg(context);
        tagFont = Fonts.getProximaNovaReg(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data for the position
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)  {

            // Inflating with a null parent means layout_ attributes on the XML root are not
            // applied.
            convertView = mInflater.inflate(R.layout.bookmark_search_item_tab, null);
        }

        RelativeLayout rlContainer = (RelativeLayout) convertView.findViewById(R.id.rlBookmarkItem);
        // The position tag lets the click handler look up the item at click time.
        rlContainer.setTag(position);
        ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivBookmarkItemImage);
        ImageView ivPlayButton =  (ImageView) convertView.findViewById(R.id.ivSearchPlayVideo);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvBookmarkItemTitle);
        TextView tvPublishDate = (TextView) convertView.findViewById(R.id.tvBookmarkItemPublishDate);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tvBookmarkItemContent);
        ImageView ivContentIcon = (ImageView) convertView.findViewById(R.id.ivBookmarkItemContentIcon);
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tvivBookmarkItemDesc);

        //Populate the data into the template view using the data object
        SearchList.SearchListItem searchItem = getItem(position);

        if(searchItem != null) {
            if(searchItem.getPhoto() != null) {
                // Uses the path of the named rendition from getPhotoFiles for the current
                // orientation.
                if (isLandscape) {
                    ImageLoader.getInstance().displayImage(searchItem.getPhoto().getPhotoFiles().get("medium_landscape").getPath(), ivImage);
                } else {
                    ImageLoader.getInstance().displayImage(searchItem.getPhoto().getPhotoFiles().get("medium_portrait").getPath(), ivImage);
                }
            }else{
                // The placeholder also replaces a recycled row's old image.
                ivImage.setImageResource(R.drawable.placeholder_all);
            }

            tvTitle.setText(searchItem.getTitle());
            tvTitle.setTypeface(hedFont);
            String subheader = "";
            // An update later than the publish date shows "Last Updated: " with the update date;
            // otherwise the publish date is shown. With no publish date, the update date is used
            // if present, and with neither date the line is empty.
            if(searchItem.getPublishDate() != null){
                if ((searchItem.getUpdatedDate() != null) && (searchItem.getUpdatedDate().compareTo(searchItem.getPublishDate()) > 0)) {
                    subheader = "Last Updated: " + DateUtils.formatDate(searchItem.getUpdatedDate());
                } else {
                    subheader = DateUtils.formatDate(searchItem.getPublishDate());
                }
            }else if (searchItem.getUpdatedDate() != null){
                subheader = "Last Updated: " + DateUtils.formatDate(searchItem.getUpdatedDate());
            }

            tvPublishDate.setText(subheader);
            tvPublishDate.setTypeface(tagFont);

            // From API 24 the two-argument form is used with flag 0, the legacy mode; older
            // versions use the one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvDesc.setText(Html.fromHtml(searchItem.getDescription(), 0));
            } else {
                tvDesc.setText(Html.fromHtml(searchItem.getDescription()));
            }
            tvDesc.setTypeface(descFont);
            // The type match ignores case; any other type hides the badge and play button with
            // GONE, so they take no space.
            if(searchItem.getTypeName().equalsIgnoreCase("content_video")){
                tvContent.setVisibility(View.VISIBLE);
                ivContentIcon.setVisibility(View.VISIBLE);
                tvContent.setText("VIDEO");
                ivContentIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_metadata_video_play_dark ,null));
                ivPlayButton.setVisibility(View.VISIBLE);
            }else if(searchItem.getTypeName().equalsIgnoreCase("content_gallery")) {
                tvContent.setVisibility(View.VISIBLE);
                ivContentIcon.setVisibility(View.VISIBLE);
                tvContent.setText("PHOTOS");
                ivContentIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_metadata_gallery_dark ,null));
                ivPlayButton.setVisibility(View.GONE);
            }else{
                tvContent.setVisibility(View.GONE);
                ivContentIcon.setVisibility(View.GONE);
                ivPlayButton.setVisibility(View.GONE);
            }


            // A new listener is attached on every getView call, replacing the one from the row's
            // previous use.
            rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = (int)view.getTag();
                    SearchList.SearchListItem item = getItem(i);
                    // The slug and type tags are written onto the clicked view before LoadAssets
                    // receives it.
                    view.setTag(R.id.tag_asset_slug,item.getSlug());
                    view.setTag(R.id.tag_asset_content_type,item.getTypeName());
                    if(item != null){
                        ActivityUtils.LoadAssets(context, cbsnewsdb, view, 41, "", true, true);
                    }
                }
            });

        }

        // Return the completed view to render on screen
        return convertView;
    }
}
