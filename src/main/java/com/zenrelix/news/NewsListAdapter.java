/*
 * Feeds a news stream list whose rows are ItemData entries. The constructor picks the row layout
 * from the stream type, and setData clears the list and refills it from an ItemDataList, adding ad
 * placeholder entries for non-premium compact streams. The marker methods put loading and error
 * entries at either end and remove them from both ends. getView sends isLiked entries to a loading
 * row, isHidden entries to an error row whose retry refreshes the fragment's stream, isFavorite
 * entries to a hidden native-ad row, and all others to a news row bound through a NewsViewHolder.
 * setData and all four marker methods also reset fragment.searchInactive to false, and item
 * buttons report to fragment.itemActionListener.
 */
package com.zenrelix.news;

import com.zenrelix.reminder.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.CommentItemData;
import com.zenrelix.common.CrashReporter;
import com.zenrelix.common.EmoticonParser;
import com.zenrelix.common.HtmlCompat;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemDataList;
import com.zenrelix.common.ItemMediaData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;


public class NewsListAdapter extends ArrayAdapter {
    private Context context;
    /**
     * Holds the last list passed to setData; rows are copied from its items during that call.
     */
    private ItemDataList dataList;
    /**
     * Stays news_item when the stream type matches none of the four types handled in the
     * constructor.
     */
    private int layoutResId = R.layout.news_item;
    private NewsFragment fragment;
    private LayoutInflater inflater;
    Resources resources = null;
    /**
     * setData only interleaves ad placeholders when this is the compact stream type.
     */
    private int layoutType;
    private int contentType;

    /**
     * Any exception here is logged, and the fields already set are kept, with layoutResId falling
     * back to news_item.
     */
    public NewsListAdapter(Context context, NewsFragment fragmentIn, int layoutType, int contentType) {
        super(context, 0);
        try {
            resources = context.getResources();
            inflater = LayoutInflater.from(context);
            this.context = context;
            fragment = fragmentIn;
            this.contentType = contentType;
            if (!AppPreferences.getInstance().isPremium()) {
                int freeVersionValue = R.integer.free_version_value;
            }

            this.layoutType = layoutType;
            if (layoutType == NewsFragment.STREAM_TYPE_DEFAULT) {
                layoutResId = R.layout.news_item;
            } else if (layoutType == NewsFragment.STREAM_TYPE_CARD) {
                layoutResId = R.layout.news_item_card;
            } else if (layoutType == NewsFragment.STREAM_TYPE_GRID) {
                layoutResId = R.layout.news_item_grid;
            } else if (layoutType == NewsFragment.STREAM_TYPE_COMPACT) {
                layoutResId = R.layout.news_item_compact;
            }

        } catch (Exception e) {
            Log.e("NewsAdapter", "", e);
        }
    }

    /**
     * Retry listener for the error row: it asks the fragment to refresh the stream.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fragment.refreshStream();
        }
    };

    /**
     * Every action button gets the item under tag_item and the holder under tag_holder and shares
     * fragment.itemActionListener, so the listener must tell buttons apart by the view it
     * receives. The tags are rewritten on each bind, so a recycled row never reports the item it
     * showed before.
     */
    private void setButtons(NewsViewHolder holder, ItemData itemData) {
        try {
            holder.likeButton.setTag(R.id.tag_item, itemData);
            holder.likeButton.setTag(R.id.tag_holder, holder);
            holder.likeButton.setOnClickListener(fragment.itemActionListener);
            // The like button's icon and tint follow isLocked; isLiked could not serve here,
            // because getView sends every isLiked entry to the loading layout before this method
            // runs.
            if (itemData.isLocked) {
                holder.likeButton.setImageResource(R.drawable.ic_notify_on);
                holder.likeButton.setColorFilter(resources.getColor(R.color.notify_on_tint), PorterDuff.Mode.SRC_IN);
            } else {
                holder.likeButton.setImageResource(R.drawable.ic_notify_off);
                holder.likeButton.setColorFilter(resources.getColor(R.color.notify_off_tint), PorterDuff.Mode.SRC_IN);
            }

            holder.commentButton.setTag(R.id.tag_item, itemData);
            holder.commentButton.setTag(R.id.tag_holder, holder);
            holder.commentButton.setOnClickListener(fragment.itemActionListener);

            holder.shareButton.setTag(R.id.tag_item, itemData);
            holder.shareButton.setTag(R.id.tag_holder, holder);
            holder.shareButton.setOnClickListener(fragment.itemActionListener);

            holder.pinButton.setTag(R.id.tag_item, itemData);
            holder.pinButton.setTag(R.id.tag_holder, holder);
            holder.pinButton.setOnClickListener(fragment.itemActionListener);
            // Pin state is looked up by item id in the fragment's favoriteStore on every bind, so
            // it matches the store at draw time, not a field on the item.
            if (!fragment.favoriteStore.contains(itemData.id)) {
                holder.pinButton.setImageResource(R.drawable.ic_pin_off);
            } else {
                holder.pinButton.setImageResource(R.drawable.ic_pin_on);
            }
        } catch (Exception e) {
            Log.e("NewsAdapter", "setButtons", e);
        }
    }

    /**
     * Asks NativeAdLoader for an ad at this list position and returns a new native_ad_item view
     * that is GONE and one pixel tall, so the slot takes no visible space. convertView is ignored
     * unless loadAd throws, in which case it is returned as is, possibly null.
     */
    private View inflateNativeAd(View convertView, ViewGroup parent, int position) {
        View result = convertView;
        try {
            ads.NativeAdLoader.getInstance().loadAd(position);
            result = inflater.inflate(R.layout.native_ad_item, parent, false);
            result.setVisibility(View.GONE);
            // getLayoutParams is non-null here because inflating against the parent with
            // attachToRoot false gives the view layout params from the parent.
            result.getLayoutParams().height = 1;
        } catch (Exception ex) {
            Log.e("NewsAdapter", "setNativeAd", ex);
            CrashReporter.logException(ex);
        }
        return result;
    }

    /**
     * atTop puts the loading marker at the top, otherwise at the bottom. removeLoadingDummy
     * checks both ends for this reason.
     */
    public void addLoadingDummy(boolean atTop) {
        try {
            fragment.searchInactive = false;
            // A fresh ItemData with isLiked set stands for the loading row; getView tests isLiked
            // first, so this entry is always drawn as a loader.
            ItemData itemData = new ItemData();
            itemData.isLiked = true;
            if (atTop) {
                insert(itemData, 0);
            } else {
                add(itemData);
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
            Log.e("NewsAdapter", "addLoadingDummy", ex);
        }
    }

    /**
     * Same placement rule as the loading marker: first row when atTop is true, otherwise last
     * row.
     */
    public void addLoadingError(boolean atTop) {
        try {
            ItemData itemData = new ItemData();
            fragment.searchInactive = false;
            // isHidden marks the error row, which getView draws with a retry button wired to
            // clickListener.
            itemData.isHidden = true;
            if (atTop) {
                insert(itemData, 0);
            } else {
                add(itemData);
            }
            notifyDataSetChanged();
        } catch (Exception ex) {
            Log.e("NewsAdapter", "addLoadingError", ex);
        }
    }

    /**
     * Checks the last row and then the first, removing each one that carries isLiked, so a marker
     * added with either atTop value is found. For [loader, A, B], B is kept and the loader at
     * index 0 is removed; for [loader] alone, the first check removes it, getItem(0) then throws
     * on the empty list, and the catch logs that.
     */
    public void removeLoadingDummy() {
        try {
            fragment.searchInactive = false;
            int len = this.getCount();
            if (len == 0) {
                return;
            }
            ItemData item = (ItemData) getItem(len - 1); // get the last
            if (item != null) {
                if (item.isLiked) { // remove it
                    remove(item);
                }
            }
            item = (ItemData) getItem(0); // get the first
            if (item != null) {
                if (item.isLiked) { // remove it
                    remove(item);
                }
            }
        } catch (Exception ex) {
            Log.e("NewsAdapter", "removeLoadingDummy", ex);
        }
    }

    /**
     * Same two-end check for isHidden, so an error marker placed at either end by addLoadingError
     * is removed.
     */
    public void removeLoadingError() {
        try {
            fragment.searchInactive = false;
            int len = this.getCount();
            if (len == 0) {
                return;
            }
            ItemData item = (ItemData) getItem(len - 1); // get the last
            if (item != null) {
                if (item.isHidden) { // remove it
                    remove(item);
                }
            }
            item = (ItemData) getItem(0); // get the first
            if (item != null) {
                if (item.isHidden) { // remove it
                    remove(item);
                }
            }
        } catch (Exception ex) {
            Log.e("NewsAdapter", "removeLoadingError", ex);
        }
    }

    /**
     * Replaces every row with the items of data; a null argument leaves the rows and dataList
     * unchanged. The count named added counts only real items, so ad entries do not shift the
     * schedule. With first 10 and step 5, items 0 to 9 sit at positions 0 to 9, an ad at 10, items
     * 10 to 14 at 11 to 15, and the next ad at 16.
     */
    public void setData(ItemDataList data) {
        if (data == null) {
            return;
        }
        try {
            dataList = data;
            fragment.searchInactive = false;
            boolean isPremium = AppPreferences.getInstance().isPremium();
            clear();
            int added = 0;
            for (int i = 0; i < dataList.items.size(); i++) {
                ItemData item = dataList.items.get(i);
                if (!isPremium && layoutType == NewsFragment.STREAM_TYPE_COMPACT) {
                    int diff = added - AppPreferences.getInstance().getNativeAdFirst();
                    // Worked example with the first ad at 10 and an ad step of 5: ads go before
                    // real items 11, 16, 21 and so on, i.e. when added is 10, 15, 20.
                    if ((added == AppPreferences.getInstance().getNativeAdFirst())
                                || (diff > 0 && (diff % AppPreferences.getInstance().getNativeAdStep()) == 0)) {
                        // The ad placeholder is a blank ItemData with isFavorite set, which
                        // getView turns into a native-ad row.
                        ItemData ad = new ItemData();
                        ad.isFavorite = true;
                        this.add(ad);
                    }
                }
                this.add(item);
                added++;
            }
        } catch (Exception ex) {
            Log.e("NewsAdapter", "setData", ex);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Flags are tested in the order isLiked, isHidden, isFavorite; a real news item needs all
        // three false, or it is drawn as a loader, an error row or an ad slot.
        ItemData itemData = (ItemData) getItem(position);
        if (itemData == null) {
            return null;
        }

        if (itemData.isLiked) {
            View markerView = inflater.inflate(R.layout.loading_item, parent, false);
            // Marker and ad views carry no NewsViewHolder tag, so when one comes back as
            // convertView for a news row, the instanceof check below inflates a new news layout.
            markerView.setTag(null);
            return markerView;
        } else if (itemData.isHidden) {
            View markerView = inflater.inflate(R.layout.news_error_item, parent, false);
            ImageButton retryButton = markerView.findViewById(R.id.retry_button);
            if (retryButton != null) {
                retryButton.setOnClickListener(clickListener);
            }
            markerView.setTag(null);
            return markerView;
        } else if (itemData.isFavorite) {
            return inflateNativeAd(convertView, parent, position);
        } else {
            // Child views are looked up once per inflated news view and stored as its tag; any of
            // them is null when the chosen layout lacks that id.
            NewsViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);

                holder = new NewsViewHolder();
                holder.titleText = convertView.findViewById(R.id.title_text);
                holder.subtitleView = convertView.findViewById(R.id.subtitle_text);
                holder.summaryText = convertView.findViewById(R.id.description_text);
                holder.mediaImage = convertView.findViewById(R.id.media_image);
                holder.thumbnailImage = convertView.findViewById(R.id.item_image);
                holder.badgeImage = convertView.findViewById(R.id.badge_image);
                holder.scheduleView = convertView.findViewById(R.id.schedule_text);
                holder.scheduleLayout = convertView.findViewById(R.id.schedule_layout);
                holder.dateText = convertView.findViewById(R.id.notes_text);
                holder.likeCountText = convertView.findViewById(R.id.score_count);
                holder.commentCountText = convertView.findViewById(R.id.rating_count);
                holder.likeButton = convertView.findViewById(R.id.notify_button);
                holder.commentButton = convertView.findViewById(R.id.rating_button);
                holder.shareButton = convertView.findViewById(R.id.share_button);
                holder.pinButton = convertView.findViewById(R.id.pin_button);
                holder.avatarImage = convertView.findViewById(R.id.comment_image);
                holder.timeText = convertView.findViewById(R.id.comment_subtitle);
                holder.commentMessageView = convertView.findViewById(R.id.comment_message);
                holder.authorText = convertView.findViewById(R.id.comment_title);
                holder.commentLayout = convertView.findViewById(R.id.comment_layout);
                holder.commentCountLabel = convertView.findViewById(R.id.rating_label);
                holder.viewCountLabel = convertView.findViewById(R.id.score_label);
                holder.rootView = convertView.findViewById(R.id.card_root);
                convertView.setTag(holder);
            } else {
                Object tag = convertView.getTag();
                if (tag != null && tag instanceof NewsViewHolder) {
                    holder = (NewsViewHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(layoutResId, parent, false);

                    holder = new NewsViewHolder();
                    holder.titleText = convertView.findViewById(R.id.title_text);
                    holder.subtitleView = convertView.findViewById(R.id.subtitle_text);
                    holder.summaryText = convertView.findViewById(R.id.description_text);
                    holder.mediaImage = convertView.findViewById(R.id.media_image);
                    holder.badgeImage = convertView.findViewById(R.id.badge_image);
                    holder.thumbnailImage = convertView.findViewById(R.id.item_image);
                    holder.scheduleView = convertView.findViewById(R.id.schedule_text);
                    holder.scheduleLayout = convertView.findViewById(R.id.schedule_layout);
                    holder.dateText = convertView.findViewById(R.id.notes_text);
                    holder.likeCountText = convertView.findViewById(R.id.score_count);
                    holder.commentCountText = convertView.findViewById(R.id.rating_count);
                    holder.likeButton = convertView.findViewById(R.id.notify_button);
                    holder.shareButton = convertView.findViewById(R.id.share_button);
                    holder.commentButton = convertView.findViewById(R.id.rating_button);
                    holder.pinButton = convertView.findViewById(R.id.pin_button);
                    holder.avatarImage = convertView.findViewById(R.id.comment_image);
                    holder.timeText = convertView.findViewById(R.id.comment_subtitle);
                    holder.commentMessageView = convertView.findViewById(R.id.comment_message);
                    holder.authorText = convertView.findViewById(R.id.comment_title);
                    holder.commentLayout = convertView.findViewById(R.id.comment_layout);
                    holder.commentCountLabel = convertView.findViewById(R.id.rating_label);
                    holder.viewCountLabel = convertView.findViewById(R.id.score_label);
                    holder.rootView = convertView.findViewById(R.id.card_root);
                    convertView.setTag(holder);
                }
            }

            // The null check lets a layout leave out item_image; a null URL hides the view, so a
            // recycled row does not show the previous thumbnail.
            if (holder.thumbnailImage != null) {
                if (itemData.thumbnailUrl != null) {
                    holder.thumbnailImage.setVisibility(View.VISIBLE);
                    Glide.with(fragment.getActivity())
                            .load(itemData.thumbnailUrl)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(holder.thumbnailImage);
                } else {
                    holder.thumbnailImage.setVisibility(View.GONE);
                }
            }

            try {
                // Only the first entry of commentList is previewed, using its thumbPath as the
                // avatar; with no comments the preview is hidden and each of its views cleared, so
                // recycled rows show no old comment.
                if (itemData.commentList != null && itemData.commentList.size() > 0) {
                    CommentItemData commentItemData = (CommentItemData) itemData.commentList.get(0);
                    if (commentItemData != null) {
                        holder.commentLayout.setVisibility(View.VISIBLE);
                        Glide.with(fragment.getActivity())
                                .load(commentItemData.thumbPath)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(holder.avatarImage);

                        holder.timeText.setText(commentItemData.relativeDate);

                        Spannable spannable;
                        spannable = EmoticonParser.toSpannable(fragment.getActivity(), commentItemData.content);

                        holder.commentMessageView.setText(spannable);
                        holder.authorText.setText(commentItemData.userName);
                    }
                } else {
                    holder.commentLayout.setVisibility(View.GONE);
                    holder.avatarImage.setImageDrawable(null);
                    holder.timeText.setText("");
                    holder.commentMessageView.setText("");
                    holder.authorText.setText("");
                }

                if (holder.rootView != null) {
                    holder.rootView.setBackgroundColor(AppPreferences.getInstance().getCardColor());
                }

                // The badge shows only when likeCount is exactly 1; 0, 2 or any other value hides
                // it.
                if (itemData.likeCount == 1) {
                    holder.badgeImage.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeImage.setVisibility(View.GONE);
                }
                setButtons(holder, itemData);

                // createdDate fills the title view, viewCount the score count and commentCount the
                // rating count.
                holder.titleText.setText(itemData.createdDate);
                String viewCount = String.valueOf(itemData.viewCount);
                String commentCount = String.valueOf(itemData.commentCount);
                holder.likeCountText.setText(viewCount);
                holder.commentCountText.setText(commentCount);

                // Singular labels are used only for a count of exactly 1, so 0 and 2 both take the
                // plural string.
                if (itemData.viewCount == 1) {
                    holder.viewCountLabel.setText(resources.getString(R.string.score_label_single));
                } else {
                    holder.viewCountLabel.setText(resources.getString(R.string.score_label_plural));
                }

                if (itemData.commentCount == 1) {
                    holder.commentCountLabel.setText(resources.getString(R.string.rating_label_single));
                } else {
                    holder.commentCountLabel.setText(resources.getString(R.string.rating_label_plural));
                }

                // A non-empty updatedDate becomes the subtitle, a non-empty imageUrl is formatted
                // into the schedule row, and content goes to the notes view unchecked.
                if (itemData.updatedDate != null && itemData.updatedDate.length() > 0) {
                    holder.subtitleView.setText(itemData.updatedDate);
                    holder.subtitleView.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitleView.setVisibility(View.GONE);
                }

                if (itemData.imageUrl != null && itemData.imageUrl.length() > 0) {
                    holder.scheduleLayout.setVisibility(View.VISIBLE);
                    holder.scheduleView.setText(String.format(context.getString(R.string.schedule_format), itemData.imageUrl));
                } else {
                    holder.scheduleLayout.setVisibility(View.GONE);
                }

                holder.dateText.setText(itemData.content);
                // Descriptions are stripped to plain text and flattened to one line. Above 80
                // characters the text is cut to 80, followed by "..." and a gray underlined "read
                // more" link; the plain text is escaped, so only that link is read as HTML when the
                // whole is parsed again. The description view must exist in the layout, or the
                // else branch throws and is caught below.
                if (holder.summaryText != null && itemData.url != null && itemData.url.length() > 0) {
                    holder.summaryText.setVisibility(View.VISIBLE);
                    CharSequence sequence = HtmlCompat.fromHtml(itemData.url, null, null);
                    String text = sequence.toString();
                    // replace line breaks and tabs with spaces
                    text = text.replaceAll("[\n\r\t]", " ");
                    // For a 100-character description, the first 80 characters are escaped and
                    // follow a leading space, then come "..." and two spaces, then the read-more
                    // link; an 80-character description is only escaped and shown whole.
                    if (text.length() > 80) {
                        String part1 = " " + TextUtils.htmlEncode(text.substring(0, 80)) + "...  ";
                        String part2 = "<font color='gray'><u>" + context.getResources().getString(R.string.read_more) + "</u></font>";
                        text = part1 + part2;
                    } else {
                        text = TextUtils.htmlEncode(text);
                    }
                    CharSequence textSequence = HtmlCompat.fromHtml(text, null, null);
                    holder.summaryText.setText(textSequence);
                } else {
                    holder.summaryText.setVisibility(View.GONE);
                }

                // The media preview is the thumbPath of the first ItemMediaData in mediaList; with
                // no media, the image is cleared and hidden.
                if (itemData.mediaList != null && itemData.mediaList.size() > 0) {
                    Glide.with(fragment.getActivity())
                            .load(((ItemMediaData) itemData.mediaList.get(0)).thumbPath)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(holder.mediaImage);
                    holder.mediaImage.setVisibility(View.VISIBLE);
                } else {
                    holder.mediaImage.setImageDrawable(null);
                    holder.mediaImage.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                // An exception while binding is logged, and the partly bound convertView is still
                // returned.
                Log.e("NewsAdapter", "getView", ex);
            }
            return convertView;
        }
    }
}
