/*
 * A pager adapter over two parallel lists of fragments and titles, both filled by addFragment.
 * Position n serves the nth fragment added and its title.
 */
package app.reminder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Raw lists, kept the same length because addFragment always appends to both.
     */
    private final ArrayList fragments;
    private final ArrayList fragmentTitles;
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList();
        fragmentTitles = new ArrayList();

    }

    @Override
    public int getCount() {
        // The page count is the number of addFragment calls made so far.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside the added range throws IndexOutOfBoundsException from the list.
        return (CharSequence) fragmentTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    /**
     * The order of calls sets the page order; pages added later come after earlier ones.
     */
    public void addFragment(Fragment fragment, String fragmentTitle) {
        this.fragments.add(fragment);
        this.fragmentTitles.add(fragmentTitle);
    }

}
