/*
 * Hosts a two-tab pager for viewing and saving one day's symptoms. The DayRecord and the starting
 * page come from the fragment arguments set by newInstance. onCreateView connects a
 * SymptomsPagerAdapter to the ViewPager and the tab strip. saveData shows a progress dialog and
 * finds or adds a work fragment. It passes the shared record to each page that implements
 * DayRecordFilter, then asks the work fragment to save the record's fields under that day's ident.
 */
package app.reminder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.helpers.MoreSymptomsFragment;

import com.google.android.material.tabs.TabLayout;
import com.zenrelix.reminder.R;
import com.zenrelix.reminder.dbmodels.DayTable;
import com.zenrelix.reminder.util.DayRecord;

import logging.Logger;

public class SymptomsPagerFragment extends Fragment {

    /**
     * Defaults to the first page when the fragment has no arguments.
     */
    private int activePage = 0;
    private TabLayout tabLayout;
    private ViewPager pager;
    private SymptomsPagerAdapter pagerAdapter;
    /**
     * Shared with both pages and with saveData. It stays null if the fragment was created without
     * arguments.
     */
    private DayRecord dayRecord;

    public static SymptomsPagerFragment newInstance(DayRecord dayRecord, int startPage) {
        Bundle args = new Bundle();
        args.putParcelable("day_record_key", dayRecord);
        args.putInt("active_page_key", startPage);
        SymptomsPagerFragment fragment = new SymptomsPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            activePage = bundle.getInt("active_page_key", 0);
            dayRecord = bundle.getParcelable("day_record_key");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_symptoms_layout, container, false);

        pager = view.findViewById(R.id.pager);
        // The child fragment manager keeps the page fragments nested inside this fragment.
        pagerAdapter = new SymptomsPagerAdapter(getChildFragmentManager(), dayRecord);
        pager.setAdapter(pagerAdapter);
        tabLayout = view.findViewById(R.id.page_indicator);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.accent));
        // The tabs are created from the adapter's page titles.
        tabLayout.setupWithViewPager(pager);

        // The start page is applied only on first creation. On recreation the ViewPager restores
        // its own position, so the user stays on the page they were viewing.
        if (savedInstanceState == null) {
            pager.setCurrentItem(activePage);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    public void onSaveComplete(Long aLong) {
        // Only a result of exactly 0 shows the error toast. For example, null or 5 shows nothing.
        if(aLong != null && aLong == 0) {
            Toast.makeText(getActivity(), "Error saving", Toast.LENGTH_SHORT).show();

        }
    }

    public void saveData() {
        // The activity's fragment manager is used, so the progress dialog and work fragment live
        // at the activity level, outside this fragment.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        try {
            ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(0,
                    R.string.please_wait,
                    false);
            progressDialogFragment.show(fm, "save_progress_dialog");
        } catch (Exception e) {
            Logger.error(e, "saveData - show wait dialog");
        }
        // An existing work fragment is found by its tag and reused; otherwise a new one is added.
        // commitAllowingStateLoss keeps the add from throwing after the activity has saved its
        // state.
        MoreSymptomsFragment workFragment = (MoreSymptomsFragment) fm.findFragmentByTag("MoreSymptomsTaskFragment");
        if (workFragment == null) {
            workFragment = new MoreSymptomsFragment();
            fm.beginTransaction().add(workFragment, "MoreSymptomsTaskFragment").commitAllowingStateLoss();
        }

        // instantiateItem returns the page fragment already in the pager, or creates one. Each
        // page that implements DayRecordFilter receives dayRecord before the save reads its
        // fields; the boolean result is not used.
        Fragment frag = (Fragment) pagerAdapter.instantiateItem(pager, 0);
        if (frag != null && frag instanceof DayRecordFilter) {
            ((DayRecordFilter) frag).accepts(dayRecord);
        }
        frag = (Fragment) pagerAdapter.instantiateItem(pager, 1);
        if (frag != null && frag instanceof DayRecordFilter) {
            ((DayRecordFilter) frag).accepts(dayRecord);
        }
        // The ident is built from the record's year, month and day, and the record's fields are
        // saved under it.
        int ident = DayTable.calcIdent(dayRecord.year, dayRecord.month, dayRecord.day);
        workFragment.saveSymptoms(ident, dayRecord.note, dayRecord.intercourse, dayRecord.pms,
                dayRecord.headache, dayRecord.symptoms, dayRecord.mood);
    }

}
