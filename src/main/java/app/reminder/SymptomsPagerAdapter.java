/*
 * Supplies the two pages of the symptoms pager for one DayRecord: a BasicSymptomsFragment and a
 * SymptomsFragment. The constructor fills the page titles from string resources in page order.
 * getItem builds a new page fragment from the shared record each time it is called.
 */
package app.reminder;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenrelix.reminder.BasicSymptomsFragment;
import com.zenrelix.reminder.R;
import com.zenrelix.reminder.ReminderApp;
import com.zenrelix.reminder.SymptomsFragment;
import com.zenrelix.reminder.util.DayRecord;

import logging.Logger;

import java.util.ArrayList;

class SymptomsPagerAdapter extends FragmentPagerAdapter {

    private final int pageCount = 2;
    /**
     * Index 0 holds the cycle notes title and index 1 the symptoms title, matching the page order
     * in getItem.
     */
    private final ArrayList titles = new ArrayList(pageCount);
    private DayRecord dayRecord;

    public SymptomsPagerAdapter(FragmentManager fm, DayRecord dayRecord) {
        super(fm);
        this.dayRecord = dayRecord;
        // The titles come from the application instance rather than from a fragment context.
        Context context = ReminderApp.getInstance();
        titles.add(context.getString(R.string.cycle_notes));
        titles.add(context.getString(R.string.symptoms));
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "UNKNOWN";
        // Positions 0 to 2 pass this check, and the modulo folds 2 back to index 0, so position 2
        // gets the cycle notes title. A larger position gets UNKNOWN and a warning in the log.
        if (pageCount >= position) {
            title = (String) titles.get(position % 2);
        } else {
            Logger.warn("getPageTitle - Invalid position: " + position);
        }

        return title;

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Position 0 is the basic page; any other position gets the full symptoms page.
        if (position == 0) {
            fragment = BasicSymptomsFragment.newInstance(dayRecord);
        } else {
            fragment = SymptomsFragment.newInstance(dayRecord);
        }

        return fragment;
    }


}
