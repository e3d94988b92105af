/*
 * Retained fragment that runs SaveDayEntriesTask for its host MoreSymptomsDialogActivity and hands
 * the result back through onSaveFinished. onAttach and onDetach set and clear the host reference.
 * Because the fragment survives recreation, a finished save reaches whichever activity is attached
 * at that moment, or is dropped if none is.
 */
package app.helpers;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenrelix.reminder.MoreSymptomsDialogActivity;

public class MoreSymptomsFragment extends Fragment {

    private MoreSymptomsDialogActivity activity;
    static MoreSymptomsDialogActivity getHostActivity(MoreSymptomsFragment fragment) {
        return fragment.activity;
    }
    public void saveSymptoms(int currentIdent, String note, int intercourse, int pms, int headache, long symptoms, long mood) {
        new SaveDayEntriesTask(note, intercourse, pms, headache, symptoms, mood) {
            protected void onSaveResult(Long result) {
                // The host is null between onDetach and the next onAttach, so a result arriving
                // then is discarded.
                if (getHostActivity(MoreSymptomsFragment.this) != null) {
                    getHostActivity(MoreSymptomsFragment.this).onSaveFinished(result);
                }
            }

            @Override
            protected void onPostExecute(Long result) {
                onSaveResult(result);
            }
        }.execute(currentIdent);
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        this.activity = (MoreSymptomsDialogActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes lets a running save task report to the
        // recreated activity.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }


}
