/*
 * Shows a vertical list of photo posts for one stream. newInstance packs the stream id,
 * application id and key pair into arguments, and onCreate copies them into an ItemDataList and
 * asks a ForumDataLoader for photo posts. onDataLoaded then fills the container with one inflated
 * row per item and a final "more" row. Clicks go to an ItemListener: a row passes its item and the
 * more row passes null. The list and tint are kept in the saved state, so a recreated fragment
 * rebuilds its rows from them.
 */
package com.zenrelix.community;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.zenrelix.reminder.R;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrelix.common.ApiRequest;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemMediaData;
import com.zenrelix.common.ItemDataList;

import java.util.ArrayList;


public class ItemListFragment extends Fragment implements ForumDataLoader.OnDataLoadedListener{

    View rootView = null;
    ItemDataList itemList;
    ProgressBar progressBar;
    LinearLayout container;
    /**
     * Colour applied only to the more row's label and icon; it is 0 until setTint is called.
     */
    int tint = 0;

    /**
     * Optional; while it is null, clicks and load failures are ignored.
     */
    ItemListener listener = null;

    public ItemListFragment() {
    }

    /**
     * Appends rows to the container without clearing it first, and needs both the container from
     * onCreateView and a filled itemList.
     */
    private void populateViews() {
        LayoutInflater inflater = (LayoutInflater) getActivity().
                getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View moreItem = inflater.inflate(R.layout.item_list_more,
                container, false);

        if (moreItem != null) {
            moreItem.setOnClickListener(moreClickListener);
        }

        TextView moreLabel = moreItem.findViewById(R.id.moreLabel);
        moreLabel.setTextColor(tint);
        ImageView moreIcon = moreItem.findViewById(R.id.moreIcon);
        moreIcon.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);

        for (int i = 0; i < itemList.items.size(); i++) {
            ItemData data = itemList.items.get(i);
            View view = inflater.inflate(R.layout.item_list_row,
                    container, false);
            // The view id is the item's index in itemList.items, which itemClickListener reads
            // back to find the clicked item.
            view.setId(i);
            view.setOnClickListener(itemClickListener);

            View separator = inflater.inflate(R.layout.item_list_separator, container, false);

            ImageView imageView = view.findViewById(R.id.itemImage);
            // Loads the first media entry of each item, so every item needs at least one entry in
            // mediaList. Glide's DATA strategy caches the fetched source data on disk.
            Glide.with(getActivity())
                    .load(((ItemMediaData) data.mediaList.get(0)).fullPath)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(imageView);
            TextView dateCaption = view.findViewById(R.id.itemDate);
            dateCaption.setText(data.createdDate);

            TextView linkCaption = view.findViewById(R.id.itemLink);
            linkCaption.setText(data.url);

            TextView descriptionCaption = view.findViewById(R.id.itemDescription);
            descriptionCaption.setText(data.content);

            container.addView(view);

            // Separators go only between rows. With three items the container gets row, separator,
            // row, separator, row and then the more row.
            if (i < itemList.items.size() - 1) {
                container.addView(separator);
            }
        }

        container.addView(moreItem);
    }

    /**
     * Arguments travel in a Bundle so they survive fragment recreation. onCreate reads them back
     * under the same keys.
     */
    public static ItemListFragment newInstance(int listType, int appId, String apiKey, String apiSecret) {
        ItemListFragment f = new ItemListFragment();

        Bundle args = new Bundle();
        args.putInt("streamid", listType);
        args.putInt("applicationid", appId);
        args.putString("apikey", apiKey);
        args.putString("apisecret", apiSecret);
        f.setArguments(args);

        return f;
    }

    /**
     * The request fields are filled from the ItemDataList fields that onCreate loaded from the
     * arguments.
     */
    private void requestData() {
        ApiRequest request = new ApiRequest();
        request.apiKey = itemList.filterKey; // api key
        request.apiSecret = itemList.sortKey; // api secret
        request.applicationId = itemList.columnCount; // application id
        request.streamId = itemList.listType; // stream id

        request.type = ApiRequest.TYPE_PHOTO_POSTS;
        ForumDataLoader apiLoader = new ForumDataLoader(this, getActivity());
        apiLoader.load(request);
    }

    /**
     * Uses progressBar and container, so the result must arrive after onCreateView has set them.
     * On success the returned list replaces the items; on failure only the spinner is hidden and
     * onEmpty is raised.
     */
    @Override
    public void onDataLoaded(int requestType, boolean success, int count, ArrayList listData, Groups aGroups) {
        progressBar.setVisibility(View.GONE);
        if (success) {
            itemList.items = listData;
            populateViews();
        } else {
            if (listener != null) {
                listener.onEmpty();
            }
        }
    }

    public interface ItemListener {
        void onItemSelected(ItemData data);
        void onEmpty();
    }

    /**
     * Maps a tapped row back to its item through the view id set in populateViews.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View aView) {

            if (aView != null && listener != null) {
                ItemData data = itemList.items.get(aView.getId());
                listener.onItemSelected(data);
            }
        }
    };

    /**
     * Reports the more row as a selection of null, which is how a listener tells it apart from a
     * real item.
     */
    View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View aView) {

            if (aView != null && listener != null) {
                listener.onItemSelected(null);
            }
        }
    };

    /**
     * Call this before the rows are built; rows that already exist keep their colours.
     */
    public void setTint(int aColor) {
        tint = aColor;
    }

    /**
     * Runs after onCreateView, so container and progressBar are ready for populateViews here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On recreation the list is restored from the saved bundle instead of reloaded; a list
        // saved before its items came back is requested again.
        if (savedInstanceState != null) {
            itemList = savedInstanceState.getParcelable("lista");
            tint = savedInstanceState.getInt("tint");
            if (itemList == null) {
                Log.e("", "mNewsDataList == null WTF?");
            }
            if (itemList.items == null || itemList.items.size() == 0) {
                requestData();
            } else {
                populateViews();
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only a fresh start builds the list and loads; a restored fragment gets its list back in
     * onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            itemList = new ItemDataList();
            itemList.errorCode = AppPreferences.getInstance().getMaxPageSize();
            itemList.listType = getArguments().getInt("streamid");
            itemList.columnCount = getArguments().getInt("applicationid");
            itemList.filterKey = getArguments().getString("apikey");
            itemList.sortKey = getArguments().getString("apisecret");
            requestData();
        }
    }

    /**
     * Keeps the container and progress bar that later calls draw into.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.item_list_fragment, container, false);

        this.container = rootView.findViewById(R.id.itemContainer);

        progressBar = rootView.findViewById(R.id.progressBar);

        return rootView;
    }

    /**
     * Saves the whole list, items included, and the tint, under the keys that onActivityCreated
     * reads.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("lista", itemList);
        outState.putInt("tint", tint);
    }

    public void setListener(ItemListener aListener) {
        listener = aListener;
    }
}
