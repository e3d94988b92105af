/*
 * Mutable row model for the community list: flags mark progress, load-more and selected rows,
 * while post rows carry display strings and their ItemData.
 */
package com.zenrelix.community;

import com.zenrelix.common.ItemData;

public class ListEntry {
    public boolean isProgress = false;
    public boolean selected = false;
    public boolean isLoadMore = false;
    public int index;
    public int kind;

    public String title;
    public String subtitle;
    public String summary;
    public String imageUrl;
    public String date;

    public boolean pinned = false;
    public ItemData itemData;

    public ListEntry()
    {

    }
}
