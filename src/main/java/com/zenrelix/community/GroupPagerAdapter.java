/*
 * Turns a list of groups into swipeable pages. The list size gives the page count, each group's
 * name gives the tab title, and each page is a CommunityFragment built from that group's id and
 * name plus the stream id and key pair the adapter holds. The adapter stores the caller's list
 * reference, so changes the caller makes to that list show up here.
 */
package com.zenrelix.community;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class GroupPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Raw list whose elements are cast to GroupData on every lookup, so any other element type
     * throws ClassCastException when its page or title is requested.
     */
    ArrayList groups;
    int streamId;
    String apiKey, apiSecret;

    public GroupPagerAdapter(FragmentManager fManager, Context aContext, int aListType, String anApiKey, String anApiSecret, ArrayList aGroups) {
        super(fManager);

        streamId = aListType;
        apiKey = anApiKey;
        apiSecret = anApiSecret;
        groups = aGroups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        GroupData group = (GroupData) groups.get(position);
        return group.name;
    }

    @Override
    public Fragment getItem(int i) {
        GroupData group = (GroupData) groups.get(i);
        return CommunityFragment.newGroupInstance(group.id, group.name, streamId, 0, apiKey, apiSecret, i);
    }

    public GroupData getGroup(int position)  {
        return (GroupData) groups.get(position);
    }
}
