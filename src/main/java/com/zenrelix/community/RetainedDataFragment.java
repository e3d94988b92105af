package com.zenrelix.community;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemDataList;
import com.zenrelix.common.ItemDetails;

/**
 * Headless fragment kept across configuration changes so the loaded list and the open item outlive
 * the activity.
 */
public class RetainedDataFragment extends Fragment {

    // data objects
    // the list of loaded items
    public ItemDataList loadedList;
    public ItemData item;
    public ItemDetails details;

    /**
     * Get the {@link RetainedDataFragment} for the tag, adding a new one if none exists.
     */
    public static RetainedDataFragment getOrCreate(FragmentManager fragmentManager, String tag) {
        // Looks the fragment up by tag; a fresh one is added under that tag only when none is
        // found.
        RetainedDataFragment retainedDataFragment =
                (RetainedDataFragment) fragmentManager.findFragmentByTag(tag);
        if (retainedDataFragment == null) {
            retainedDataFragment = new RetainedDataFragment();
            fragmentManager.beginTransaction().add(retainedDataFragment, tag).commitAllowingStateLoss();
        }
        return retainedDataFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment through configuration changes
        setRetainInstance(true);
    }
}
