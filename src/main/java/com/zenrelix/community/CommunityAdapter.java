/*
 * Backs a RecyclerView with a list of ListEntry rows, where a row is a post, a load-more row with
 * a retry button, or a progress spinner. Callers fill rows through replaceAll or updateItem and
 * wrap them with addProgress/addLoadMore and removeProgress/removeLoadMore, which insert at and
 * search only the first and last positions. getItemViewType maps each row's flags to a layout,
 * onCreateViewHolder inflates it as a NotificationViewHolder, and bindItem fills post text and a
 * circular avatar, taking click and retry listeners from the ForumFragment.
 */
package com.zenrelix.community;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import com.zenrelix.reminder.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrelix.common.ItemData;

import java.util.ArrayList;


public class CommunityAdapter extends RecyclerView.Adapter {

    /**
     * View type ids that getItemViewType and onCreateViewHolder must agree on; a null row maps to
     * 0, the same value as the post type.
     */
    private static int VIEW_TYPE_POST = 0;
    private static int VIEW_TYPE_LOAD_MORE = 1;
    private static int VIEW_TYPE_PROGRESS = 2;
    /**
     * Raw list holding ListEntry objects or null; every reader casts its elements, so any other
     * element type throws ClassCastException.
     */
    public ArrayList rows;
    Context context;
    /**
     * Supplies the row click listener, the retry listener and the activity that Glide binds to.
     */
    ForumFragment listener;

    public CommunityAdapter(Context context, ForumFragment listener)
    {
        this.context = context;
        this.listener = listener;
        rows = new ArrayList();
    }

    /**
     * Removes at most one progress row, checking the last position before the first to match where
     * addProgress inserts. It does not notify the adapter, so the caller must refresh the view;
     * failures are only logged.
     */
    public void removeProgress() {
        try {
            int size = rows.size();
            if (size == 0) {
                return;
            }
            ListEntry enry = (ListEntry)rows.get(size - 1);
            if (enry != null && enry.isProgress) {
                rows.remove(enry);
                return;
            }

            // Reached only when the last row is not a progress row; in a one-row list the same row
            // is checked twice.
            enry = (ListEntry)rows.get(0);
            if (enry != null && enry.isProgress) {
                rows.remove(enry);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same end-first search as removeProgress, but it notifies the adapter on both paths, even
     * when no load-more row was found.
     */
    public void removeLoadMore() {
        try {
            int size = rows.size();
            if (size == 0) {
                return;
            }
            ListEntry entry = (ListEntry)rows.get(size - 1);
            if (entry != null && entry.isLoadMore) {
                rows.remove(entry);
                notifyDataSetChanged();
                return;
            }

            entry = (ListEntry)rows.get(0);
            if (entry != null && entry.isLoadMore) {
                rows.remove(entry);
            }
            notifyDataSetChanged();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in a new row set without notifying the adapter; a null argument leaves the rows
     * untouched. If an element is not a ListEntry the cast throws after the clear, leaving only
     * the entries copied so far.
     */
    public void replaceAll(ArrayList entries) {
        if (entries == null) {
            return;
        }
        try {
            rows.clear();
            for (int i = 0; i < entries.size(); i++) {
                ListEntry entry = (ListEntry) entries.get(i);
                rows.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first row whose itemData id matches and copies only the counters, lock state and,
     * for polls, the options into the existing ItemData, so the row object and its position stay
     * the same. Rows are read as carrying itemData; a row without it throws and the outer catch
     * ends the search.
     */
    public void updateItem(ItemData itemData) {
        try {
            for (int k = 0; k < rows.size(); k++) {
                ListEntry entry = (ListEntry) rows.get(k);
                if (entry.itemData.id == itemData.id) {
                    // replace everything important
                    entry.itemData.viewCount = itemData.viewCount;
                    entry.itemData.commentCount = itemData.commentCount;
                    entry.itemData.isLocked = itemData.isLocked;
                    try {
                        // Poll options are replaced only when the stored and incoming items are
                        // both type 1 and the stored item already has a poll list; for example a
                        // stored type 0 post keeps its data even if the update is a poll.
                        if (entry.itemData.type == 1 && entry.itemData.pollList != null
                        && itemData.type == 1) {
                            entry.itemData.pollList = itemData.pollList;
                        }

                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Progress is tested before load-more, so an entry with both flags is shown as a progress
        // row.
        ListEntry entry = (ListEntry) rows.get(position);
        if (entry == null) {
            return 0;
        } else if (entry.isProgress) {
            return VIEW_TYPE_PROGRESS;
        } else if (entry.isLoadMore) {
            return VIEW_TYPE_LOAD_MORE;
        } else {
            return VIEW_TYPE_POST;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every view type is created as a NotificationViewHolder, so this cast holds for all rows.
        NotificationViewHolder holder = (NotificationViewHolder)viewHolder;
        bindItem(holder, position);
    }

    /**
     * Inserts a fresh progress row at index 0 or at the end and notifies the adapter;
     * removeProgress looks for it in those same two places.
     */
    public void addProgress(boolean addToTop) {
        try {
            ListEntry entry = new ListEntry();
            entry.isProgress = true;
            if (addToTop) {
                rows.add(0, entry);
            } else {
                rows.add(entry);
            }
            notifyDataSetChanged();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors addProgress for a load-more row; its retry button is wired up in bindItem.
     */
    public void addLoadMore(boolean addToTop) {
        try {
            ListEntry entry = new ListEntry();
            entry.isLoadMore = true;
            if (addToTop) {
                rows.add(0, entry);
            } else {
                rows.add(entry);
            }
            notifyDataSetChanged();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load-more rows only get the retry listener, progress rows and selected rows bind nothing,
     * and post rows get their three text views filled before the avatar is loaded.
     */
    public void bindItem(NotificationViewHolder holder, int position) {
        ListEntry item = (ListEntry) rows.get(position);
        if (item == null) {
            return;
        }
        if (item.isLoadMore) {
            holder.retryButton.setOnClickListener(listener.retryListener);
            return;
        } else if (item.isProgress) {
            return;
        }
        if (item.selected) {
            return;
        }
        holder.titleView.setText(item.itemData.createdDate);
        holder.commentCountView.setText(item.title);
        holder.subtitleView.setText(item.subtitle);
        if (item.imageUrl != null) {
            // With no activity attached, Glide has no lifecycle to bind to, so the avatar load is
            // skipped while the texts set above stay in place.
            if (this.listener.getActivity() == null)
                return;
            Glide.with(this.listener.getActivity())
                    .load(item.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(holder.avatarView);
            // This second request for the same URL decodes a center-cropped bitmap and wraps it in
            // a circular RoundedBitmapDrawable before setting it on the avatar view; both requests
            // keep only the source data in the disk cache.
            Glide.with(this.listener.getActivity())
                    .asBitmap()
                    .load(item.imageUrl)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(new BitmapImageViewTarget(holder.avatarView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            try {
                                RoundedBitmapDrawable roundedBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(CommunityAdapter.this.context.getResources(), resource);
                                roundedBitmapDrawable.setCircular(true);
                                holder.avatarView.setImageDrawable(roundedBitmapDrawable);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Returns a NotificationViewHolder for each known type; only post rows get the fragment's item
     * click listener on their root view.
     */
    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        NotificationViewHolder viewHolder = null;
        if (itemType == VIEW_TYPE_LOAD_MORE) {
            View rowView =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.load_more_item, parent, false);

            // Return a new holder instance
            viewHolder = new NotificationViewHolder(rowView);
        } else if (itemType == VIEW_TYPE_PROGRESS) {
            View rowView =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.progress_item, parent, false);

            // Return a new holder instance
            viewHolder = new NotificationViewHolder(rowView);
        } else if (itemType == VIEW_TYPE_POST) {
            View rowView =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.post_item, parent, false);
            rowView.setOnClickListener(listener.itemClickListener);
            // Return a new holder instance
            viewHolder = new NotificationViewHolder(rowView);
        }

        return viewHolder;
    }
}
