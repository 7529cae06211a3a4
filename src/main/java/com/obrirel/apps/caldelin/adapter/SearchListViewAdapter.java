package com.obrirel.apps.caldelin.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrirel.apps.caldelin.CaldeLinDBHandler;
import com.obrirel.apps.caldelin.R;
import com.obrirel.apps.caldelin.models.SearchList;
import com.obrirel.apps.caldelin.util.ActivityUtils;
import com.obrirel.apps.caldelin.util.DateUtils;
import com.obrirel.apps.caldelin.util.Fonts;

import java.util.ArrayList;

/**
 * Shows search results as text-only rows with a title, a date line and an optional VIDEO or PHOTOS
 * badge. Each title view is tagged with the item's topic name, topic slug, permalink, slug and
 * type. One shared listener hands the tapped title view to ActivityUtils.LoadAssets, so only the
 * title is clickable, not the whole row.
 */
public class SearchListViewAdapter extends ArrayAdapter<SearchList.SearchListItem> {

    /**
     * The same list reference is handed to the superclass; getCount and getView read it through
     * this field.
     */
    ArrayList<SearchList.SearchListItem> searchItemList;
    Context context;
    CaldeLinDBHandler cbsnewsdb;

    private Typeface publicoHeadlineBold, proximoNovaReg;

    public SearchListViewAdapter(Context context, CaldeLinDBHandler cbsnewsdb, ArrayList<SearchList.SearchListItem> searchItemList) {
        super(context, R.layout.search_list_row, searchItemList);
        this.context = context;
        this.cbsnewsdb = cbsnewsdb;
        this.searchItemList = searchItemList;
        publicoHeadlineBold = Fonts.getPublicoHeadlineBold(context);
        proximoNovaReg = Fonts.getProximaNovaReg(context);
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw.
        return searchItemList.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay fixed when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The row layout is inflated with no parent, so layout_ attributes on its root are
            // ignored.
            row = inflater.inflate(R.layout.search_list_row, null);
        }

        TextView searchTitle = (TextView) row.findViewById(R.id.search_item_title);
        TextView searchTime = (TextView) row.findViewById(R.id.search_item_time);
        ImageView searchTypeIcon = (ImageView) row.findViewById(R.id.search_type_icon);
        TextView searchDesc = (TextView) row.findViewById(R.id.search_item_content_type);

        SearchList.SearchListItem item = searchItemList.get(position);
        searchTitle.setText(item.getTitle());

        String timeString = "";
        // An update later than the publish date shows "Updated: " with the update date; otherwise
        // the publish date is shown. With only an update date, that date is used, and with neither
        // date the line is empty.
        if (item.getPublishDate() != null){
            if((item.getUpdatedDate() != null) && (item.getUpdatedDate().compareTo(item.getPublishDate()) > 0)){
                timeString = "Updated: " + DateUtils.formatDateForAsset(item.getUpdatedDate());
            }else{
                timeString = DateUtils.formatDateForAsset(item.getPublishDate());
            }
        }else{
            if (item.getUpdatedDate() != null){
                timeString = "Updated: " + DateUtils.formatDateForAsset(item.getUpdatedDate());
            }
        }

        searchTime.setText(timeString);

        String contentType = item.getTypeName();
        // The type match is case-sensitive; unmatched types hide both badge views with GONE.
        if(contentType.equals("content_video")){
            searchTypeIcon.setVisibility(View.VISIBLE);
            searchDesc.setVisibility(View.VISIBLE);

            searchTypeIcon.setImageResource(R.drawable.ic_metadata_video_play_dark);
            searchDesc.setText("VIDEO");
        }else if(contentType.equals("content_gallery")){
            searchTypeIcon.setVisibility(View.VISIBLE);
            searchDesc.setVisibility(View.VISIBLE);

            searchTypeIcon.setImageResource(R.drawable.ic_metadata_gallery_dark);
            searchDesc.setText("PHOTOS");
        }else{
            searchTypeIcon.setVisibility(View.GONE);
            searchDesc.setVisibility(View.GONE);
        }

        searchTitle.setTypeface(publicoHeadlineBold);
        searchTime.setTypeface(proximoNovaReg);
        searchDesc.setTypeface(proximoNovaReg);

        // Besides the fixed arguments, these tags are the only item data that reaches LoadAssets,
        // because the listener passes it just this view.
        searchTitle.setTag(R.id.tag_asset_topic, item.getTopicName());
        searchTitle.setTag(R.id.tag_asset_topic_slug, item.getTopicSlug());
        searchTitle.setTag(R.id.tag_asset_url, item.getPermaLink());
        searchTitle.setTag(R.id.tag_asset_slug, item.getSlug());
        searchTitle.setTag(R.id.tag_asset_content_type, item.getTypeName());

        searchTitle.setOnClickListener(openFullStory);

        return row;
    }

    /**
     * One listener instance is shared by all rows and keeps no state of its own.
     */
    private View.OnClickListener openFullStory = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // Open detail story of the clicked item

            ActivityUtils.LoadAssets(context, cbsnewsdb, v, 41, "", false, false);

        }
    };
}
