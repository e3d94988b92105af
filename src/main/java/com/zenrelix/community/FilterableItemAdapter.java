/*
 * A list adapter of ItemData entries. reload turns each SearchHistory string into a sticky entry,
 * and filterByPrefix rebuilds from history, then drops entries that don't match. pinFlaggedItems
 * merges caller records with sticky entries from the top two slots. getView shows either history
 * text with an icon, or a date with a Glide thumbnail, and passes row clicks to the
 * ItemClickListener.
 */
package com.zenrelix.community;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenrelix.reminder.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemMediaData;

import java.util.ArrayList;


public class FilterableItemAdapter extends ArrayAdapter {
    Context context;
    SearchHistory itemSource;
    ItemClickListener clickHandler;

    public FilterableItemAdapter(Context context, int resource, SearchHistory itemSource, ItemClickListener clickHandler) {
        super(context, resource);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.itemSource = itemSource;

        // reload runs before clickHandler is assigned; the click listener reads clickHandler only
        // at click time and skips it when it is null.
        reload();
        this.clickHandler = clickHandler;
    }

    public void reload() {
        clear();
        ArrayList<String> items = itemSource.getItems();
        int count = items.size();
        for(int i=0; i<count; i++) {
            ItemData d = new ItemData();
            // These entries carry the history text in extraInfo, which getView and filterByPrefix
            // both read.
            d.isSticky = true;
            d.extraInfo = items.get(i);
            add(d);
        }
    }

    /**
     * Keeps sticky entries only from the first two slots and inserts each into records at its own
     * index, then replaces the adapter content with records. Example: showing [A sticky, B sticky,
     * C] with records [r1, r2] gives [A, B, r1, r2]. The caller's list is changed in place.
     */
    public void pinFlaggedItems(ArrayList<ItemData> records) {
        int count = getCount();
        if (count > 2) {
            count = 2;
        }
        for (int i = 0; i < count; i++) {
            ItemData flagRecord = (ItemData) getItem(i);
            if (flagRecord.isSticky) {
                records.add(i, flagRecord);
            }
        }
        clear();
        for(int i=0; i<records.size(); i++) {
            ItemData record = records.get(i);
            add(record);
        }
        notifyDataSetChanged();
    }

    public void filterByPrefix(String prefix)
    {
        reload();
        int i = 0;
        // Both sides are upper-cased, so matching ignores case: prefix "ca" keeps "Cat" and "car"
        // and drops "Dog". An empty prefix keeps everything.
        prefix = prefix.toUpperCase();
        while(i < getCount()) {
            ItemData flagRecord = (ItemData) getItem(i);
            if(!flagRecord.extraInfo.toUpperCase().startsWith(prefix)) {
                remove(flagRecord);
                // Removing an entry shifts the next one into slot i, so i steps back and that slot
                // is checked again.
                i--;
            }
            i++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    LayoutInflater inflater;

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An exception from the handler is caught and printed, so it does not leave onClick.
            try {
                if (clickHandler != null) {
                    clickHandler.OnItemclick(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final View row = inflater.inflate(R.layout.filterable_item_row, parent, false);

        // Set item properties
        final ItemData item =  (ItemData) getItem(position);
        ImageView thumbnail = row.findViewById(R.id.item_thumbnail);
        ImageView iconView = row.findViewById(R.id.item_icon);
        TextView itemText = row.findViewById(R.id.item_text);

        RelativeLayout entireLayout = row.findViewById(R.id.item_layout);
        // The row layout carries its ItemData as its tag, so the handler can get the clicked item
        // back from the view with getTag.
        entireLayout.setTag(item);
        entireLayout.setOnClickListener(itemClickListener);

        if (item != null) {
            if (item.isSticky) {
                itemText.setText(item.extraInfo);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.sticky_item_icon);
                thumbnail.setVisibility(View.GONE);
            } else {
                itemText.setText(item.createdDate);
                // Non-sticky items show the first media's full path, or the video URL when there
                // is no media. DiskCacheStrategy.DATA makes Glide cache the fetched source data on
                // disk.
                if (item.mediaList != null && item.mediaList.size() > 0) {
                    iconView.setVisibility(View.GONE);
                    thumbnail.setVisibility(View.VISIBLE);
                    ItemMediaData media = (ItemMediaData) item.mediaList.get(0);
                    Glide.with(context)
                            .load(media.fullPath)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(thumbnail);
                } else {
                    iconView.setVisibility(View.GONE);
                    thumbnail.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(item.videoUrl)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(thumbnail);
                }
            }
        }

        // Return the completed view to render on screen
        return row;
    }

    public interface ItemClickListener {
        void OnItemclick(View view);
    }
}
