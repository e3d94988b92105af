/*
 * Turns an ItemDetails object into the rows of a detail list. The first entry of its comment list
 * becomes an article header, later entries become comment rows, and extra CommentItemData entries
 * flagged isLoading, isError or isEnd become marker rows. setDetails stores the details in a field
 * and refills the list. createArticle reads that field for the date, category, counts and button
 * states, while getView picks the row kind by position and flags. Header, end-row and comment-menu
 * clicks reach the activity's clickListener with their data stored as view tags, and the error
 * row's retry button calls activity.reloadComments.
 */
package com.zenrelix.news;

import com.zenrelix.reminder.R;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.CommentItemData;
import com.zenrelix.common.DensityUtils;
import com.zenrelix.common.EmoticonParser;
import com.zenrelix.common.HtmlCompat;
import com.zenrelix.common.ItemDetails;
import com.zenrelix.common.ItemViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;


public class DetailAdapter extends ArrayAdapter {
    DetailActivity activity;
    LayoutInflater inflater;
    /**
     * Null until the first non-null setDetails call; a header drawn before then throws at the
     * first details access, which the catch in createArticle logs, leaving the views after that
     * point unbound.
     */
    private ItemDetails details;
    private Resources resources = null;

    public DetailAdapter(DetailActivity activity) {
        // The base adapter gets the application context and resource 0, which is never used
        // because getView inflates every row itself; the inflater comes from the activity so
        // layouts take the activity's theme.
        super(activity.getApplicationContext(), 0);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        resources = activity.getResources();
    }

    /**
     * Binds a freshly inflated detail_article view, so the GONE calls below never have to be
     * undone on a later bind. Item fields supply the images, title, subtitle and content, and
     * details supplies the rest. Any exception stops binding at that step, and the partly bound
     * view is still returned.
     */
    private View createArticle(View convertView, CommentItemData itemData) {
        View result = convertView;
        try {
            ImageButton backButton = result.findViewById(R.id.back_button);
            backButton.setOnClickListener(activity.clickListener);
            ImageView headerImage = result.findViewById(R.id.header_image);
            String imageUrl;
            // Devices that pass the density check load the full image path; all others load the
            // thumbnail path.
            if (DensityUtils.isDensityAboveMinimum(activity)) {
                imageUrl = itemData.fullPath;
            } else {
                imageUrl = itemData.thumbPath;
            }
            Glide.with(activity)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(headerImage);

            View rootView = result.findViewById(R.id.card_root);
            if (rootView != null) {
                rootView.setBackgroundColor(AppPreferences.getInstance().getCardColor());
            }

            ImageView videoImage = result.findViewById(R.id.item_image);
            // The video image is bound and made clickable only when its URL is non-empty; a null
            // or empty URL removes the view from the layout.
            if (itemData.videoImageUrl != null && itemData.videoImageUrl.length() > 0) {
                Glide.with(activity)
                        .load(itemData.videoImageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(videoImage);
                videoImage.setOnClickListener(activity.clickListener);
            } else {
                videoImage.setVisibility(View.GONE);
            }

            TextView titleView = result.findViewById(R.id.title_text);
            if (itemData.title != null && itemData.title.length() > 0) {
                titleView.setText(itemData.title);
            } else {
                titleView.setVisibility(View.GONE);
            }


            TextView subtitleView = result.findViewById(R.id.subtitle_text);
            if (itemData.subtitle != null && itemData.subtitle.length() > 0) {
                subtitleView.setText(itemData.subtitle);
            } else {
                subtitleView.setVisibility(View.GONE);
            }

            TextView scheduleView;
            LinearLayout scheduleLayout;
            scheduleView = result.findViewById(R.id.schedule_text);
            scheduleLayout = result.findViewById(R.id.schedule_layout);

            // The schedule row is shown or hidden on every bind; an empty category name hides the
            // whole layout.
            if (details.categoryName != null && details.categoryName.length() > 0) {
                scheduleLayout.setVisibility(View.VISIBLE);
                scheduleView.setText(String.format(activity.getString(R.string.schedule_format), details.categoryName));
            } else {
                scheduleLayout.setVisibility(View.GONE);
            }


            TextView messageView = result.findViewById(R.id.notes_text);
            // Date, category name, like and comment counts and button states come from details,
            // not itemData, so setDetails must run before position 0 is drawn.
            messageView.setText(details.localizedDate);

            TextView contentView = result.findViewById(R.id.content_text);
            // Without LinkMovementMethod, links in the parsed content would be drawn but taps on
            // them would do nothing.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            if (itemData.content != null && itemData.content.length() > 0) {
                CharSequence sequence = HtmlCompat.fromHtml(itemData.content, null, null);
                contentView.setText(sequence);
            } else {
                contentView.setVisibility(View.GONE);
            }

            TextView scoreView = result.findViewById(R.id.score_count);
            // Concatenating with an empty string turns the int into text; passing the int straight
            // to setText would be read as a string resource id.
            scoreView.setText("" + details.likeCount);
            TextView countView = result.findViewById(R.id.rating_count);
            countView.setText("" + details.commentCount);


            // Each action button carries what the activity's listener needs: notify holds details
            // and the score view, rating holds details and the comment-count view, pin uses
            // tag_item and share uses the untagged slot, so a handler must read the key that
            // matches the button.
            ImageButton notifyButton = result.findViewById(R.id.notify_button);
            notifyButton.setTag(R.id.tag_item_details, details);
            notifyButton.setTag(R.id.tag_view_count, scoreView);
            notifyButton.setOnClickListener(activity.clickListener);
            ImageButton pinButton = result.findViewById(R.id.pin_button);
            pinButton.setTag(R.id.tag_item, details);
            pinButton.setOnClickListener(activity.clickListener);
            if (details.isFavorite) {
                pinButton.setImageResource(R.drawable.ic_pin_on);
            } else {
                pinButton.setImageResource(R.drawable.ic_pin_off);
            }

            ImageButton shareButton = result.findViewById(R.id.share_button);
            shareButton.setTag(details);
            shareButton.setOnClickListener(activity.clickListener);

            ImageButton ratingButton = result.findViewById(R.id.rating_button);
            ratingButton.setTag(R.id.tag_item_details, details);
            ratingButton.setTag(R.id.tag_comment_count, countView);
            ratingButton.setOnClickListener(activity.clickListener);

            // SRC_IN recolors only the icon's drawn pixels, so the tint changes the icon and
            // leaves its transparent background alone.
            if (details.isLiked) {
                notifyButton.setImageResource(R.drawable.ic_notify_on);
                notifyButton.setColorFilter(resources.getColor(R.color.notify_on_tint), PorterDuff.Mode.SRC_IN);
            } else {
                notifyButton.setImageResource(R.drawable.ic_notify_off);
                notifyButton.setColorFilter(resources.getColor(R.color.notify_off_tint), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            Log.e("NewsAdapter", "createArticle", e);
        }

        return result;
    }

    /**
     * Appends an entry with isLoading set, which getView draws as the loading row; calling it
     * twice appends two markers.
     */
    public void addLoadingItem() {
        try {
            CommentItemData itemDetails = new CommentItemData();
            itemDetails.isLoading = true;
            add(itemDetails);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addErrorItem() {
        try {
            CommentItemData itemDetails = new CommentItemData();
            itemDetails.isError = true;
            add(itemDetails);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void addEndItem() {
        try {
            CommentItemData itemDetails = new CommentItemData();
            itemDetails.isEnd = true;
            add(itemDetails);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the last row only when it is a loading marker; a loader that is no longer last
     * stays, for example after addErrorItem appends an error row behind it.
     */
    public void removeLoadingItem() {
        try {
            int len = this.getCount();
            if (len == 0) {
                return;
            }
            CommentItemData item = (CommentItemData) getItem(len - 1); // get the last
            if (item != null) {
                if (item.isLoading) { // remove it
                    remove(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same last-row check for the error flag: rows [header, comment, error] lose the error row,
     * while [header, error, comment] stay unchanged.
     */
    public void removeErrorItem() {
        try {
            int len = this.getCount();
            if (len == 0) {
                return;
            }
            CommentItemData item = (CommentItemData) getItem(len - 1); // get the last
            if (item != null) {
                if (item.isError) { // remove it
                    remove(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void removeEndItem() {
        try {
            int len = this.getCount();
            if (len == 0) {
                return;
            }
            CommentItemData item = (CommentItemData) getItem(len - 1); // get the last
            if (item != null) {
                if (item.isEnd) { // remove it
                    remove(item);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used only by the error row's retry button; it bypasses activity.clickListener and asks the
     * activity to reload comments.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.reloadComments();
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = null;
        // Position 0 is always the header, whatever its flags, and it is inflated anew on each
        // call, so a recycled comment view never carries header bindings.
        if (position == 0) {
            CommentItemData itemDetails = (CommentItemData) getItem(position);
            resultView = inflater.inflate(R.layout.detail_article, parent, false);
            // A null tag marks a view as not being a comment row: if the list later offers it as
            // convertView for a comment, the instanceof check below rejects it.
            resultView.setTag(null);
            return createArticle(resultView, itemDetails);
        }

        CommentItemData itemDetails = (CommentItemData) getItem(position);
        if (itemDetails == null) {
            return null;
        }

        // Marker checks run in the order loading, error, end; a real comment must have all three
        // flags false, or it is drawn as a marker.
        if (itemDetails.isLoading) {
            resultView = inflater.inflate(R.layout.loading_item, parent, false);
            resultView.setTag(null);
            return resultView;
        } else if (itemDetails.isError) {
            resultView = inflater.inflate(R.layout.detail_error_item, parent, false);
            ImageButton retryButton = resultView.findViewById(R.id.retry_button);
            if (retryButton != null) {
                retryButton.setOnClickListener(clickListener);
            }
            resultView.setTag(null);
            return resultView;
        } else if (itemDetails.isEnd) {
            // show the end
            resultView = inflater.inflate(R.layout.detail_end_item, parent, false);
            resultView.setTag(null);
            ImageButton endButton = resultView.findViewById(R.id.end_button);
            if (endButton != null) {
                endButton.setOnClickListener(activity.clickListener);
            }

            View rootView = resultView.findViewById(R.id.card_root);
            if (rootView != null) {
                rootView.setBackgroundColor(AppPreferences.getInstance().getCardColor());
            }

            return resultView;
        }


        int layout = R.layout.comment_item;

        ItemViewHolder holder;
        // The child views are looked up once per inflated comment view and kept in an
        // ItemViewHolder stored as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);

            holder = new ItemViewHolder();
            holder.imageView = convertView.findViewById(R.id.comment_image);
            holder.titleView = convertView.findViewById(R.id.comment_title);
            holder.subtitleView = convertView.findViewById(R.id.comment_subtitle);
            holder.dateView = convertView.findViewById(R.id.comment_message);
            holder.countView = convertView.findViewById(R.id.comment_count);
            holder.menuButton = convertView.findViewById(R.id.comment_menu_button);
            holder.rootView = convertView.findViewById(R.id.card_root);
            convertView.setTag(holder);
        } else {
            // A convertView from the header or a marker row has no ItemViewHolder tag, so a new
            // comment_item is inflated instead of binding into a layout without comment views.
            Object tag = convertView.getTag();
            if (tag != null && tag instanceof ItemViewHolder) {
                holder = (ItemViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(layout, parent, false);

                holder = new ItemViewHolder();
                holder.imageView = convertView.findViewById(R.id.comment_image);
                holder.titleView = convertView.findViewById(R.id.comment_title);
                holder.subtitleView = convertView.findViewById(R.id.comment_subtitle);
                holder.dateView = convertView.findViewById(R.id.comment_message);
                holder.countView = convertView.findViewById(R.id.comment_count);
                holder.menuButton = convertView.findViewById(R.id.comment_menu_button);
                holder.rootView = convertView.findViewById(R.id.card_root);
                convertView.setTag(holder);
            }
        }


        try {
            // Clearing the image when there is no thumbnail keeps a recycled row from showing the
            // previous comment's avatar.
            if (itemDetails.thumbPath != null) {
                Glide.with(activity)
                        .load(itemDetails.thumbPath)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(holder.imageView);
            } else {
                holder.imageView.setImageDrawable(null);
            }


            if (holder.rootView != null) {
                holder.rootView.setBackgroundColor(AppPreferences.getInstance().getCardColor());
            }

            // userName goes to the title view, relativeDate to the subtitle, the
            // emoticon-converted content to the comment_message view held as dateView, and likes
            // to the count view.
            holder.titleView.setText(itemDetails.userName);
            holder.subtitleView.setText(itemDetails.relativeDate);

            Spannable spannable;
            spannable = EmoticonParser.toSpannable(activity, itemDetails.content);

            holder.dateView.setText(spannable);
            holder.countView.setText("" + itemDetails.likes);


            // The menu button carries both the comment and its holder, so the listener can act on
            // the row that was tapped.
            holder.menuButton.setTag(R.id.tag_item, itemDetails);
            holder.menuButton.setTag(R.id.tag_holder, holder);
            holder.menuButton.setOnClickListener(activity.clickListener);

        } catch (Exception e) {
            Log.e("NewsAdapter", "getView", e);
        }
        return convertView;
    }

    /**
     * Replaces the stored details and every row with details.commentList; a null argument keeps
     * the previous state. With addEndItem true, a list of exactly one entry gets an end row,
     * giving rows [header, end]; any other size calls removeEndItem, which only drops a last row
     * flagged isEnd.
     */
    public void setDetails(ItemDetails data, boolean addEndItem) {
        if (data == null) {
            return;
        }
        try {
            details = data;

            clear();
            for (int i = 0; i < details.commentList.size(); i++) {
                this.add(details.commentList.get(i));
            }
            if (addEndItem) {
                if (details.commentList.size() == 1) {
                    addEndItem();
                } else {
                    removeEndItem();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
