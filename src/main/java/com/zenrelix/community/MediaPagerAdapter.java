package com.zenrelix.community;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenrelix.common.ItemMediaData;

import java.util.ArrayList;

/**
 * Pages the post's media, with one PhotoFragment per ItemMediaData. The start index is stored
 * but not passed on to the superclass.
 */
public class MediaPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList items;
    int startIndex;
    public MediaPagerAdapter(FragmentManager manager, ArrayList items, int startIndex) {
        super(manager);
        this.items = items;
        this.startIndex = startIndex;
    }

    @Override
    public Fragment getItem(int i) {
        // Every entry must be an ItemMediaData; the cast is unchecked.
        ItemMediaData item = (ItemMediaData) items.get(i);
        return PhotoFragment.newInstance(item.fullPath);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
