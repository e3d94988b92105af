/*
 * Feeds forum posts into a RecyclerView, adding ad slots and loading, error and end placeholder
 * rows to the same list. setData copies posts from an ItemDataList into items and, for non-premium
 * users, inserts ad slot entries at intervals read from AppPreferences; the add and remove methods
 * then splice placeholder rows in or out of that list. getItemViewType maps each entry's flags and
 * poll size to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills post rows with avatar, comment preview, tags, counts, action buttons, and either text,
 * link captions and images or a poll drawn by PollItemBinder. setData must run before post rows
 * are created or bound, because itemDataList is read there.
 */
package com.zenrelix.community;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenrelix.reminder.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.CommentItemData;
import com.zenrelix.common.CrashReporter;
import com.zenrelix.common.EmoticonParser;
import com.zenrelix.common.HtmlCompat;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemDataList;
import com.zenrelix.common.ItemMediaData;

import java.util.ArrayList;

import ads.NativeAdLoader;

public class ForumAdapter extends RecyclerView.Adapter implements CountCallback{
    /**
     * Holds ItemData entries: real posts plus placeholder entries marked by flags: isLiked for the
     * loading row, isHidden for the error row, isPinned for the end row, isFavorite for an ad slot
     * and isReported for view type 5. Adapter positions index straight into this list, so after
     * any insert or removal the RecyclerView must be notified or positions go out of step.
     */
    public ArrayList items;
    /**
     * Supplies every click listener used here, the activity Glide loads into, and the isScrolling
     * flag that setData and the placeholder methods reset to false.
     */
    CommunityFragment listener;
    Context context;
    LayoutInflater inflater;
    CallbackHandler helper = new CallbackHandler(this);
    Resources resources = null;
    /**
     * When true the adapter shows full post text and link captions, hides the share button and the
     * tag footer.
     */
    boolean isDetail = false;
    /**
     * Only adapters built with this set get ad slot entries from setData.
     */
    boolean showDividers = false;
    PollItemBinder pollBinder;
    /**
     * The list last passed to setData; its isLoading and pageSize values decide the delete button,
     * the tag footer and the end-row layout, so it must be set before post or end rows are created
     * or bound.
     */
    ItemDataList itemDataList;


    /**
     * Any exception in setup is only logged; fields assigned after the failing step stay null, and
     * if items is still null getItemCount reports 0, so the list shows nothing.
     */
    public ForumAdapter(Context context, CommunityFragment listener, boolean isDetail, boolean showDividers)
    {
        this.showDividers = showDividers;
        try
        {
            resources = context.getResources();
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.listener = listener;
            this.isDetail = isDetail;
            AppPreferences.getInstance().isPremium();
            items = new ArrayList();
            pollBinder = new PollItemBinder(context, listener);
        }
        catch (Exception e)
        {
            Log.e("ForumAdapter", "forum adapter onCreate", e);
        }
    }


    /**
     * Hides the image views the current media count does not use. With no media list, every image,
     * the row and the grid are hidden. The loop runs from the count up to 4, so with 2 media it
     * clears imageFour, imageFive and imageSix.
     */
    private void clearMedia(BaseItemViewHolder holder, ItemData data)
    {
        if (data.mediaList == null)
        {
            holder.imageTwo.setVisibility(View.GONE);
            holder.imageTwo.setImageDrawable(null);
            holder.imageOne.setVisibility(View.GONE);
            holder.imageOne.setImageDrawable(null);
            holder.imageThree.setVisibility(View.GONE);
            holder.imageThree.setImageDrawable(null);
            holder.imageFour.setVisibility(View.GONE);
            holder.imageFour.setImageDrawable(null);
            holder.imageFive.setVisibility(View.GONE);
            holder.imageFive.setImageDrawable(null);
            holder.imageSix.setVisibility(View.GONE);
            holder.imageSix.setImageDrawable(null);
            holder.rowOne.setVisibility(View.GONE);
            holder.leftFrame.setVisibility(View.GONE);
            holder.overlayFrame.setVisibility(View.GONE);
        }
        else
        {
            holder.rowOne.setVisibility(View.VISIBLE);
            int count = data.mediaList.size();
            for (int i = count; i < 5; i++) {
                if (i == 0) {
                    if (holder.imageTwo.getVisibility() == View.VISIBLE) {
                        holder.imageTwo.setVisibility(View.GONE);
                        holder.imageTwo.setImageDrawable(null);
                    }
                    if (holder.imageOne.getVisibility() == View.VISIBLE) {
                        holder.imageOne.setVisibility(View.GONE);
                        holder.imageOne.setImageDrawable(null);
                    }
                }
                if (i == 1) {
                    if (holder.imageThree.getVisibility() == View.VISIBLE) {
                        holder.imageThree.setVisibility(View.GONE);
                        holder.imageThree.setImageDrawable(null);
                    }
                }
                if (i == 2) {
                    if (holder.imageFour.getVisibility() == View.VISIBLE) {
                        holder.imageFour.setVisibility(View.GONE);
                        holder.imageFour.setImageDrawable(null);
                    }
                }
                if (i == 3) {
                    if (holder.imageFive.getVisibility() == View.VISIBLE) {
                        holder.imageFive.setVisibility(View.GONE);
                        holder.imageFive.setImageDrawable(null);
                    }
                }
                if (i == 4) {
                    if (holder.imageSix.getVisibility() == View.VISIBLE) {
                        holder.imageSix.setVisibility(View.GONE);
                        holder.imageSix.setImageDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * Each action button gets the item under R.id.parentid and the holder itself under
     * R.id.positiontag, so the single shared itemActionClickListener can tell which post and which
     * row were tapped. An exception is logged and swallowed, leaving the buttons after the failing
     * step without fresh tags or listeners.
     */
    private void setButtons(BaseItemViewHolder holder, ItemData itemData)
    {
        try
        {
            // LIKE
            holder.likeButton.setTag(R.id.parentid, itemData);
            holder.likeButton.setTag(R.id.positiontag, holder);
            holder.likeButton.setOnClickListener(listener.itemActionClickListener);

            // isLocked drives the like state: the selected drawable with selectedColor, otherwise
            // the unselected drawable with unselectedColor, both applied as SRC_IN tints.
            if(itemData.isLocked == true)
            {
                holder.likeButton.setImageResource(R.drawable.like_selected);
                holder.likeButton.setColorFilter(resources.getColor(R.color.selectedColor), PorterDuff.Mode.SRC_IN);
            }
            else
            {
                holder.likeButton.setImageResource(R.drawable.like_unselected);
                holder.likeButton.setColorFilter(resources.getColor(R.color.unselectedColor), PorterDuff.Mode.SRC_IN);
            }

            // SHARE
            if(isDetail == false && itemData.parentItem == null)
            {
                holder.shareButton.setTag(R.id.parentid, itemData);
                holder.shareButton.setTag(R.id.positiontag, holder);
                holder.shareButton.setOnClickListener(listener.itemActionClickListener);
                holder.shareButton.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.shareButton.setVisibility(View.GONE);
            }

            // SAVE
            holder.saveButton.setTag(R.id.parentid, itemData);
            holder.saveButton.setTag(R.id.positiontag, holder);
            holder.saveButton.setOnClickListener(listener.itemActionClickListener);

            // A priority equal to the current user id marks the user's own post: report is hidden
            // and delete may be offered instead.
            if(itemData.priority ==  AppPreferences.getInstance().getUserId())
            {
                holder.reportButton.setVisibility(View.GONE);
                // Delete is shown only when the list is in loading mode with pageSize -1 and the
                // post is top-level; every other own post hides it.
                if(itemDataList.isLoading && itemDataList.pageSize == -1)
                {
                    if(itemData.parentItem != null)
                    {
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.deleteButton.setColorFilter(resources.getColor(R.color.deleteColor));
                        holder.deleteButton.setTag(R.id.parentid, itemData);
                        holder.deleteButton.setTag(R.id.positiontag, holder);
                        holder.deleteButton.setOnClickListener(listener.itemActionClickListener);
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    holder.deleteButton.setVisibility(View.GONE);
                }
            }
            else
            {
                // Someone else's post: report is wired and visible, delete always hidden.
                holder.reportButton.setTag(R.id.parentid, itemData);
                holder.reportButton.setTag(R.id.positiontag, holder);
                holder.reportButton.setOnClickListener(listener.itemActionClickListener);
                holder.reportButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
            }


            // MEDIA click handlers
            if(itemData.mediaList != null && itemData.mediaList.size() > 0)
            {
                int count = itemData.mediaList.size();
                for (int i=0; i < count; i++) {
                    if(i == 0) {
                        if(count == 1)
                        {
                            holder.imageOne.setOnClickListener(listener.mediaClickListener);
                            holder.imageOne.setTag(R.string.item_data, itemData);
                            holder.imageOne.setTag(R.string.itemdetails, null);
                            holder.imageOne.setTag(R.string.counte, 0);
                        }
                        else
                        {
                            holder.imageTwo.setOnClickListener(listener.mediaClickListener);
                            holder.imageTwo.setTag(R.string.item_data, itemData);
                            holder.imageTwo.setTag(R.string.itemdetails, null);
                            holder.imageTwo.setTag(R.string.counte, 0);
                        }
                    }

                    if(i == 1) {
                        holder.imageThree.setOnClickListener(listener.mediaClickListener);
                        holder.imageThree.setTag(R.string.item_data, itemData);
                        holder.imageThree.setTag(R.string.itemdetails, null);
                        holder.imageThree.setTag(R.string.counte, 1);
                    }

                    if(i == 2) {
                        holder.imageFour.setOnClickListener(listener.mediaClickListener);
                        holder.imageFour.setTag(R.string.item_data, itemData);
                        holder.imageFour.setTag(R.string.itemdetails, null);
                        holder.imageFour.setTag(R.string.counte, 2);
                    }

                    if(i == 3) {
                        holder.imageFive.setOnClickListener(listener.mediaClickListener);
                        holder.imageFive.setTag(R.string.item_data, itemData);
                        holder.imageFive.setTag(R.string.itemdetails, null);
                        holder.imageFive.setTag(R.string.counte, 3);
                    }

                    if(i == 4) {
                        holder.imageSix.setOnClickListener(listener.mediaClickListener);
                        holder.imageSix.setTag(R.string.item_data, itemData);
                        holder.imageSix.setTag(R.string.itemdetails, null);
                        holder.imageSix.setTag(R.string.counte, 4);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("ForumAdapter", "setButtons", e);
        }
    }

    /**
     * All five captions are cleared and hidden first so a recycled holder never keeps another
     * post's links; in list mode the method stops right after clearing.
     */
    private void setLinks(BaseItemViewHolder holder, String location)
    {
        try
        {
            holder.captionOne.setText("");
            holder.captionOne.setVisibility(View.GONE);
            holder.captionTwo.setText("");
            holder.captionTwo.setVisibility(View.GONE);
            holder.captionThree.setText("");
            holder.captionThree.setVisibility(View.GONE);
            holder.captionFour.setText("");
            holder.captionFour.setVisibility(View.GONE);
            holder.captionFive.setText("");
            holder.captionFive.setVisibility(View.GONE);

            if(isDetail == false)
            {
                return;
            }

            if(location != null && location.length() > 0)
            {
                // The location holds up to five captions joined by "!!!". For "a!!!none!!!c" the
                // parts are a, none, c: captionOne shows a, captionTwo stays hidden, captionThree
                // shows c. Parts past the fifth are ignored, and String.split drops trailing empty
                // parts.
                String[] parts = location.split("!!!");
                for(int i=0; i < parts.length; i++)
                {
                    if(i == 0)
                    {
                        // Empty parts and the literal strings none and null are treated as absent.
                        if(parts[0].length() > 0 && !parts[0].contentEquals("none") && !parts[0].contentEquals("null")) {
                            holder.captionOne.setText(parts[0]);
                            holder.captionOne.setVisibility(View.VISIBLE);
                        }
                    }

                    if(i == 1)
                    {
                        if(parts[1].length() > 0 && !parts[1].contentEquals("none") && !parts[1].contentEquals("null")) {
                            holder.captionTwo.setText(parts[1]);
                            holder.captionTwo.setVisibility(View.VISIBLE);
                        }
                    }

                    if(i == 2) {
                        if (parts[2].length() > 0 && !parts[2].contentEquals("none") && !parts[2].contentEquals("null")) {
                            holder.captionThree.setText(parts[2]);
                            holder.captionThree.setVisibility(View.VISIBLE);
                        }
                    }

                    if(i == 3) {
                        if (parts[3].length() > 0 && !parts[3].contentEquals("none") && !parts[3].contentEquals("null")) {
                            holder.captionFour.setText(parts[3]);
                            holder.captionFour.setVisibility(View.VISIBLE);
                        }
                    }

                    if(i == 4) {
                        if (parts[4].length() > 0 && !parts[4].contentEquals("none") && !parts[4].contentEquals("null")) {
                            holder.captionFive.setText(parts[4]);
                            holder.captionFive.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("ForumAdapter", "setLinks", e);
        }
    }

    /**
     * Asks the shared NativeAdLoader to load an ad for this adapter position, then keeps the ad
     * container GONE with a one-pixel height so the slot takes almost no space here. A failed cast
     * or load is logged and sent to CrashReporter.
     */
    private void setNativeAd(RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            NativeAdLoader adUtils = NativeAdLoader.getInstance();
            adUtils.loadAd(position);
            adViewHolder.adContainer.setVisibility(View.GONE);
            adViewHolder.adContainer.getLayoutParams().height = 1;
        }
        catch (Exception e)
        {
            Log.e("ForumAdapter", "setNAtiveAd", e);
            CrashReporter.logException(e);
        }
    }


    /**
     * clearMedia runs first to hide image slots left over from the post this recycled holder
     * showed before; the loop below then makes visible and loads only the slots this post uses.
     */
    private void setImages(BaseItemViewHolder holder, ItemData itemData)
    {
        clearMedia(holder, itemData);
        if(itemData.mediaList != null && itemData.mediaList.size() > 0)
        {
            holder.mediaScroll.setVisibility(View.VISIBLE);
            holder.rowOne.setVisibility(View.VISIBLE);
            holder.leftFrame.setVisibility(View.VISIBLE);
            int count = itemData.mediaList.size();

            for(int i=0; i < count; i++)
            {
                ItemMediaData mediaItem = (ItemMediaData) itemData.mediaList.get(i);
                String url = mediaItem.fullPath;
                if(i == 0) {
                    // A single media fills imageOne with the overlay hidden; with two or more the
                    // first goes to imageTwo and the overlay frame is shown beside it.
                    if(count == 1) {
                        holder.imageOne.setVisibility(View.VISIBLE);
                        holder.imageTwo.setVisibility(View.GONE);
                        holder.overlayFrame.setVisibility(View.GONE);

                        // Loads through the fragment's activity; DiskCacheStrategy.DATA keeps the
                        // fetched source data on disk so rebinding the row avoids another
                        // download.
                        Glide.with(listener.getActivity()).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.imageOne);
                    }
                    else
                    {
                        holder.overlayFrame.setVisibility(View.VISIBLE);
                        holder.imageTwo.setVisibility(View.VISIBLE);
                        holder.imageOne.setVisibility(View.GONE);

                        Glide.with(listener.getActivity()).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.imageTwo);
                    }
                }

                // Media 1 to 4 fill imageThree through imageSix; a sixth or later media is not
                // shown.
                if(i == 1) {
                    holder.imageThree.setVisibility(View.VISIBLE);
                    Glide.with(listener.getActivity()).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.imageThree);
                }

                if(i == 2) {
                    holder.imageFour.setVisibility(View.VISIBLE);
                    Glide.with(listener.getActivity()).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.imageFour);
                }

                if(i == 3) {
                    holder.imageFive.setVisibility(View.VISIBLE);
                    Glide.with(listener.getActivity()).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.imageFive);
                }

                if(i == 4) {
                    holder.imageSix.setVisibility(View.VISIBLE);
                    Glide.with(listener.getActivity()).load(url).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.imageSix);
                }
            }
        }
        else
        {
            // A null or empty media list hides both the image row and the scroller.
            holder.rowOne.setVisibility(View.GONE);
            holder.mediaScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the post body, stored in itemData.url, into countText; an empty or missing body
     * hides the view.
     */
    private void setContent(BaseItemViewHolder holder, ItemData itemData)
    {
        if(isDetail) {
            if (holder.countText != null && itemData.url != null && itemData.url.length() > 0) {
                holder.countText.setVisibility(View.VISIBLE);
                // The HTML is parsed and then flattened with toString, so markup styling is
                // dropped and only the text, with emoticons re-spanned, is shown.
                Spanned content = HtmlCompat.fromHtml(itemData.url, null, null);
                holder.countText.setText(EmoticonParser.toSpannable(context, content.toString()));
            } else {
                holder.countText.setVisibility(View.GONE);
            }
        } else {
            if (holder.countText != null && itemData.url != null && itemData.url.length() > 0) {
                holder.countText.setVisibility(View.VISIBLE);
                // List mode truncates bodies longer than 100 characters. A 250-character body
                // shows its first 100 characters followed by an underlined read-more label in
                // #586c95; a body of exactly 100 shows whole. The cut is made on the raw text
                // before emoticon parsing.
                if (itemData.url.length() > 100) {
                    String cut = itemData.url.substring(0, 100);
                    Spannable content = EmoticonParser.toSpannable(context, cut);

                    String readMore = "<font color='#586c95'>...&nbsp<u>" + resources.getString(R.string.readMore) + "</u></font>";
                    Spannable webContent = (Spannable)HtmlCompat.fromHtml(readMore, null, null);

                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(content);
                    ssb.append(webContent);

                    holder.countText.setText(ssb);
                } else {
                    Spannable content = EmoticonParser.toSpannable(context, itemData.url);
                    holder.countText.setText(content);
                }
            } else {
                holder.countText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Looks for the isLiked loading row at the end first, then at the front, and removes at most
     * one. It does not notify the RecyclerView, so the caller must.
     */
    public void removeLoadingDummy()
    {
        try
        {
            listener.isScrolling = false;
            int count = items.size();
            if(count == 0)
            {
                return;
            }

            ItemData last = (ItemData)items.get(count - 1);
            // Removing the last entry returns at once, so the front is only checked when the end
            // is not a loading row.
            if(last != null && last.isLiked)
            {
                items.remove(last);
                return;
            }

            ItemData first = (ItemData)items.get(0);
            if(first != null && first.isLiked)
            {
                items.remove(first);
            }
        }
        catch (Exception e)
        {
            Log.e("ForumAdapter", "removeLoadingDummy", e);
        }
    }

    /**
     * Same end-then-front search as removeLoadingDummy, for the isHidden error row; at most one
     * entry is removed.
     */
    public void removeLoadingError()
    {
        try
        {
            listener.isScrolling = false;
            int count = items.size();
            if(count == 0)
            {
                return;
            }
            ItemData last = (ItemData)items.get(count - 1);
            if(last != null && last.isHidden == true)
            {
                items.remove(last);
                return;
            }

            ItemData first = (ItemData)items.get(0);
            if(first != null && first.isHidden == true)
            {
                items.remove(first);
            }
            // Reached only when the last entry was not an error row.
            notifyDataSetChanged();
        }
        catch (Exception e)
        {
            Log.e("ForumAdapter", "removeLoadingError", e);
        }
    }

    /**
     * Only the last entry is checked for the isPinned end row; nothing is notified here.
     */
    public void removeEndDummy()
    {
        try {
            int count = getItemCount();
            if(count == 0)
            {
                return;
            }
            ItemData last = (ItemData) items.get(count - 1);
            if(last != null && last.isPinned == true)
            {
                items.remove(last);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise items is rebuilt from scratch,
     * which also drops any loading, error or end rows added earlier.
     */
    public void setData(ItemDataList itemDataList)
    {
        if(itemDataList == null)
        {
            return;
        }
        try
        {
            this.itemDataList = itemDataList;
            listener.isScrolling = false;
            int count = 0;
            boolean isPremium = AppPreferences.getInstance().isPremium();
            items.clear();
            for (int i=0; i < this.itemDataList.items.size(); i++)
            {
                ItemData item = (ItemData)this.itemDataList.items.get(i);
                // count counts posts only, never ad slots, so each inserted slot shifts later
                // posts by one index. With first 10 and step 5, posts 0 to 9 sit at indices 0 to
                // 9, a slot at 10, post 10 at 11, a slot at 16 and post 15 at 17.
                if(isPremium == false && this.itemDataList.isCached == false && showDividers)
                {
                    // aux is the number of posts past the first ad. With the first ad at 10 and
                    // an ad step of 5, a divider goes before posts 10, 15, 20 and so on, counted
                    // from zero. Dividers are only added for non-premium users, uncached lists and
                    // adapters built with showDividers.
                    int aux = count - AppPreferences.getInstance().getNativeAdFirst();
                    // aux > 0 leaves the first slot to the equality test. A step of 0 makes the
                    // modulo throw once aux passes 0, and the catch below only logs it, leaving
                    // items partly filled.
                    if(count == AppPreferences.getInstance().getNativeAdFirst() || (aux > 0 && aux % (AppPreferences.getInstance().getNativeAdStep()) == 0))
                    {
                        ItemData divider = new ItemData();
                        divider.isFavorite = true;
                        items.add(divider);
                    }

                }
                items.add(item);
                count++;
            }
            // An empty list gets an end row, whose add notifies the RecyclerView; with posts this
            // path sends no notify, so callers refresh the view themselves.
            int itemCount = items.size();
            if(itemCount == 0)
            {
                addEndDummy();
            }
            else
            {
                removeEndDummy();
            }
        }
        catch (Exception e)
        {
            Log.e("ForumAdapter", "setData", e);
        }
    }

    /**
     * Finds the first entry with the same id and copies view count, comment count and lock state
     * into it, keeping the existing object and its position. The poll list is replaced only when
     * both entries are type 1 and the existing one already has a poll list; a failure there is
     * logged without undoing the counts already copied.
     */
    public void updateItem(ItemData newData)
    {
        try
        {
            int size = items.size();
            for (int i=0; i < size; i++)
            {
                ItemData current = (ItemData)items.get(i);
                if(current.id == newData.id)
                {
                    current.viewCount = newData.viewCount;
                    current.commentCount = newData.commentCount;
                    current.isLocked = newData.isLocked;
                    try
                    {
                        if(current.type == 1 && current.pollList != null && newData.type == 1)
                        {
                            current.pollList = newData.pollList;
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("ForumAdapter", "", e);
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
        catch (Exception e)
        {
            Log.d("ForumAdapter", "", e);
        }
    }


    @Override
    public void onCounts(int messageId, int userId, int value)
    {
    }


    @Override
    public int getItemCount() {
        // Guards against items left null by a failed constructor.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        ItemData itemData = (ItemData) items.get(position);
        if (itemData == null) {
            return 0;
        }
        if(itemData.isLiked == true) {
            return 2;
        } else if (itemData.isHidden == true) {
            return 1;
        } else if(itemData.isPinned == true) {
            return 3;
        } else if(itemData.isFavorite == true) {
            // The loader's ad index picks type 10 to 13, and any other index falls back to 10. All
            // four inflate ad_item, but distinct view types keep separate RecyclerView recycling
            // pools.
            int adIdx = NativeAdLoader.getAdIndex(position);
            if(adIdx == 0)
            {
                return 10;
            }
            else if(adIdx == 1)
            {
                return 11;
            }
            else if(adIdx == 2)
            {
                return 12;
            }
            else if(adIdx == 3)
            {
                return 13;
            }
            else
            {
                return 10;
            }
        } else if(itemData.isReported == true) {
            return 5;
        } else if(itemData.type == 1 && itemData.pollList != null && itemData.pollList.size() == 2) {
            return 6;
        } else if(itemData.type == 1 && itemData.pollList != null && itemData.pollList.size() == 3) {
            return 7;
        } else if(itemData.type == 1 && itemData.pollList != null && itemData.pollList.size() == 4) {
            return 8;
        } else {
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try {
            ItemData itemData = (ItemData) items.get(position);

            // properly sized dummies
            if(itemData.isPinned == true)
            {
                return;
            }

            if(itemData.isFavorite == true)
            {
                setNativeAd(holder, position);
                return;
            }


            if(itemData.isReported == true)
            {
                return;
            }


            if(itemData.isHidden == true)
            {
                ActionViewHolder placeHolder = (ActionViewHolder)holder;
                placeHolder.actionButton.setOnClickListener(listener.reloadClickListener);
                return;
            }
            if(itemData.isLiked == true)
            {
                return;
            }

            final BaseItemViewHolder localHolder = (BaseItemViewHolder) holder;

            // postId records which post this recycled holder currently shows.
            localHolder.postId = itemData.id;

            if (localHolder.rootLayout != null) {
                // Status 1 shows rootLayout, and a tap on it goes to hideClickListener; any other
                // status hides it.
                if(itemData.status == 1)
                {
                    localHolder.rootLayout.setVisibility(View.VISIBLE);
                    localHolder.rootLayout.setOnClickListener(listener.hideClickListener);
                }
                else
                {
                    localHolder.rootLayout.setVisibility(View.GONE);
                }
            }

            if(localHolder.menuButton != null)
            {
                // videoUrl is loaded into menuButton twice: first a plain load, then a circular
                // crop. The tag is cleared first and only set, together with the click listener,
                // once the cropped bitmap arrives, so a tap never sees a previous post's item.
                // With no activity the method returns here, leaving the rest of the row unbound.
                if(itemData.videoUrl != null)
                {
                    localHolder.menuButton.setVisibility(View.VISIBLE);
                    FragmentActivity fragActivity = listener.getActivity();
                    localHolder.menuButton.setTag(null);

                    if(fragActivity == null)
                    {
                        return;
                    }

                    Glide.with(listener.getActivity())
                            .load(itemData.videoUrl)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(localHolder.menuButton);

                    Glide.with(listener.getActivity())
                            .asBitmap()
                            .load(itemData.videoUrl)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(new BitmapImageViewTarget(localHolder.menuButton) {
                                @Override
                                protected void setResource(Bitmap bitmap) {
                                    try {
                                        RoundedBitmapDrawable ddrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                                        ddrawable.setCircular(true);
                                        localHolder.menuButton.setImageDrawable(ddrawable);
                                        localHolder.menuButton.setTag(itemData);
                                        localHolder.menuButton.setOnClickListener(listener.userClickListener);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                }
                else
                {
                    localHolder.menuButton.setVisibility(View.GONE);
                }
            }

            // Only the first comment is previewed: its avatar as a circle in badgeIcon, its text
            // with emoticons in nameLabel, its relative date formatted with commentDateFormat and
            // its author in priceLabel.
            if(itemData.commentList != null && itemData.commentList.size() > 0)
            {
                localHolder.commentList = itemData.commentList;
                // Only the first comment is shown as a preview, and commentIndex starts at 0.
                localHolder.commentIndex = 0;
                CommentItemData commentItemData = (CommentItemData)localHolder.commentList.get(0);
                if(commentItemData != null)
                {
                    localHolder.secondDivider.setVisibility(View.VISIBLE);
                    Glide.with(listener.getActivity())
                            .asBitmap()
                            .load(commentItemData.thumbPath)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(new BitmapImageViewTarget(localHolder.badgeIcon) {
                                @Override
                                protected void setResource(Bitmap bitmap) {
                                    RoundedBitmapDrawable ddrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                                    ddrawable.setCircular(true);
                                    localHolder.badgeIcon.setImageDrawable(ddrawable);
                                }
                            });

                    Spannable message = EmoticonParser.toSpannable(listener.getActivity(), commentItemData.content);
                    localHolder.nameLabel.setText(message);
                    localHolder.dateLabel.setText(String.format(context.getString(R.string.commentDateFormat), commentItemData.relativeDate));
                    localHolder.priceLabel.setText(commentItemData.userName);
                }
            }
            else
            {
                // Clears every preview field so a recycled holder never shows another post's
                // comment.
                localHolder.commentList = null;
                localHolder.commentIndex = 0;

                localHolder.secondDivider.setVisibility(View.GONE);
                localHolder.badgeIcon.setImageDrawable(null);
                localHolder.nameLabel.setText("");
                localHolder.dateLabel.setText("");
                localHolder.priceLabel.setText("");
                localHolder.statusLabel.setText("");
            }

            if(localHolder.backgroundView != null) {
                localHolder.backgroundView.setBackgroundColor(AppPreferences.getInstance().getCardColor());
            }
            setButtons(localHolder, itemData);
            // Tag
            if(isDetail == true || (itemDataList.isLoading == true && (itemData.createdDate == null || itemData.createdDate.length() == 0 || itemData.createdDate.contentEquals("none")))) {
                localHolder.footer.setVisibility(View.GONE);
                if(itemData.category != null && itemData.category.length() > 0)
                {
                    localHolder.headerText.setVisibility(View.VISIBLE);
                    localHolder.headerText.setText(itemData.category);
                    localHolder.actionRow.setVisibility(View.GONE);
                }
                else
                {
                    localHolder.headerText.setVisibility(View.GONE);
                }

            }
            else
            {
                localHolder.footer.setVisibility(View.VISIBLE);
                localHolder.headerText.setVisibility(View.VISIBLE);
                Spannable tag = EmoticonParser.toSpannable(context, itemData.createdDate);
                localHolder.headerText.setText(tag);
                if(itemData.category != null && itemData.category.length() > 0)
                {
                    localHolder.actionRow.setVisibility(View.VISIBLE);
                    localHolder.moreLabel.setText(String.format(context.getString(R.string.categoryFormat), itemData.category));
                }
                else
                {
                    localHolder.actionRow.setVisibility(View.GONE);
                }
            }

            // Title
            localHolder.subtitleText.setText(itemData.content);

            // Counts
            String likes = String.valueOf(itemData.viewCount);
            String comments = String.valueOf(itemData.commentCount);

            localHolder.commentCount.setText(likes);
            localHolder.likeCount.setText(comments);

            // rightFrame is shown only on the row bound at the last adapter position.
            if(position == (getItemCount() - 1) )
            {
                localHolder.rightFrame.setVisibility(View.VISIBLE);
            }
            else
            {
                localHolder.rightFrame.setVisibility(View.GONE);
            }


            // Only a count of exactly 1 takes the singular label; 0 and every other count take the
            // plural one.
            if(itemData.viewCount == 1)
            {
                localHolder.subLabel.setText(resources.getString(R.string.viewSingular));
            }
            else
            {
                localHolder.subLabel.setText(resources.getString(R.string.viewPlural));
            }

            if(itemData.commentCount == 1)
            {
                localHolder.footerLabel.setText(resources.getString(R.string.commentSingular));
            }
            else
            {
                localHolder.footerLabel.setText(resources.getString(R.string.commentPlural));
            }


            // Type 0 posts get captions, body and images; type 1 posts are laid out by
            // PollItemBinder; any other type gets neither.
            if(itemData.type == 0)
            {
                setLinks(localHolder, itemData.location);
                // Content
                setContent(localHolder, itemData);

                // Images
                setImages(localHolder, itemData);
            }
            else if(itemData.type == 1)
            {
                PostViewHolder pollHolder = (PostViewHolder) holder;
                pollBinder.adjustLayout(pollHolder, itemData);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.loading_error_item, parent, false);
            return new ActionViewHolder(view);
        } else if(viewType == 2) {
            View view = inflater.inflate(R.layout.loading_item, parent, false);
            return new BasicViewHolder(view);
        } else if(viewType == 10 || viewType == 11 || viewType == 12 || viewType == 13) {
            View view = inflater.inflate(R.layout.ad_item, parent, false);
            return new AdViewHolder(view);
        } else if(viewType == 5) {
            View view = inflater.inflate(R.layout.reported_item, parent, false);
            // The whole reported row responds to hideClickListener.
            view.setOnClickListener(listener.hideClickListener);
            return new BackgroundViewHolder(view);
        }  else if(viewType == 3) {
            View view = null;
            // The end-row layout is fixed when the holder is created, from itemDataList.isLoading
            // at that moment; a recycled end holder keeps that layout.
            if(itemDataList.isLoading == true) {
                view = inflater.inflate(R.layout.end_item_loading, parent, false);
            } else {
                view = inflater.inflate(R.layout.end_item, parent, false);
            }
            return new AccentViewHolder(view);
        } else if(viewType == 6) {
            View view = inflater.inflate(R.layout.poll_item_two, parent, false);
            view.setOnClickListener(listener.itemClickListener);
            return new PostViewHolder(view);
        } else if(viewType == 7) {
            View view = inflater.inflate(R.layout.poll_item_three, parent, false);
            view.setOnClickListener(listener.itemClickListener);
            return new PostViewHolder(view);
        } else if(viewType == 8) {
            View view = inflater.inflate(R.layout.poll_item_four, parent, false);
            view.setOnClickListener(listener.itemClickListener);
            return new PostViewHolder(view);
        } else if(viewType == 0) {
            View view = inflater.inflate(R.layout.forum_post_item, parent, false);
            view.setOnClickListener(listener.itemClickListener);
            return new PostViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * Adds a single isLiked loading row at the front or the end and refreshes the whole list.
     */
    public void addLoadingDummy(boolean appendAtFront)
    {
        try
        {
            listener.isScrolling = false;
            ItemData data = new ItemData();
            data.isLiked = true;
            if(appendAtFront == true)
            {
                items.add(0, data);
            }
            else
            {
                items.add(data);
            }
            notifyDataSetChanged();
        }
        catch (Exception e)
        {
            Log.e("ForumAdapter", "addLoadingDummy", e);
        }
    }

    /**
     * Adds a single isHidden error row; onBindViewHolder wires its action button to
     * reloadClickListener.
     */
    public void addLoadingError(boolean appendAtFront)
    {
        try
        {
            ItemData data = new ItemData();
            listener.isScrolling = false;
            data.isHidden = true;
            if(appendAtFront == true)
            {
                items.add(0, data);
            }
            else
            {
                items.add(data);
            }
            notifyDataSetChanged();
        }
        catch (Exception e)
        {
            Log.e("ForumAdapter", "addLoadingError", e);
        }
    }

    /**
     * Appends an isPinned end row; onBindViewHolder leaves it unbound, so the layout chosen in
     * onCreateViewHolder is all it shows.
     */
    public void addEndDummy()
    {
        try {
            ItemData data = new ItemData();
            data.isPinned = true;
            items.add(data);
            notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts at position 0 without notifying the RecyclerView, so the caller must refresh the
     * view before the next bind.
     */
    public void prependItem(ItemData data) {
        items.add(0, data);
    }
}
