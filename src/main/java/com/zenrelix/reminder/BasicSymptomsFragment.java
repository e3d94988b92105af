/*
 * Lets the user toggle three symptom flags and see a note for one DayRecord, then copies them into
 * another record through the DayRecordFilter accepts hook. newInstance stores the record in the
 * arguments, and onCreate reads it back along with the active and inactive tint colors.
 * onCreateView binds the views with ButterKnife and tints each button from the record's flags.
 * Each click handler flips its flag on dayRecord between 0 and 1, retints the button and plays a
 * short animation only when the flag turns on.
 */
package com.zenrelix.reminder;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import app.reminder.DayRecordFilter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zenrelix.reminder.util.DayRecord;

public class BasicSymptomsFragment extends Fragment implements DayRecordFilter {

    /**
     * Null when no record was passed. In that case the tints, the handlers and the flag copy in
     * accepts are all skipped.
     */
    private DayRecord dayRecord = null;
    /**
     * Defaults that apply only until onCreate loads the resource colors.
     */
    int activeColor = 0xFFFF0000;
    int inactiveColor = 0xFF000000;
    @BindView(R.id.note_text)
    EditText noteText;
    @BindView(R.id.intercourse)
    ImageButton intercourse;
    @BindView(R.id.pms)
    ImageButton pms;
    @BindView(R.id.headache)
    ImageButton headache;

    public static BasicSymptomsFragment newInstance(DayRecord dayRec) {
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putParcelable("day_record_key", dayRec);

        BasicSymptomsFragment fragment = new BasicSymptomsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dayRecord = bundle.getParcelable("day_record_key");
        }
        activeColor = getActivity().getResources().getColor(R.color.facebook_red);
        inactiveColor = getActivity().getResources().getColor(R.color.inactive_color);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.basic_symptoms_layout, container, false);
        // Fills the @BindView fields and wires the @OnClick handlers through
        // BasicSymptomsFragment_ViewBinding.
        ButterKnife.bind(this, v);

        if (dayRecord != null) {
            // The note is loaded only on first creation. After a restore, the EditText keeps its
            // own saved text, so the record's note does not overwrite what the user typed.
            if (savedInstanceState == null) {
                if (noteText != null) {
                    if (!TextUtils.isEmpty(dayRecord.note)) {
                        noteText.setText(dayRecord.note);
                        // Puts the cursor after the loaded note.
                        noteText.setSelection(noteText.length());
                    }
                }
            }
            if (intercourse != null) {
                // Any positive value counts as on. For example, intercourse 2 gives activeColor
                // and 0 gives inactiveColor.
                int color = (dayRecord.intercourse > 0) ? activeColor : inactiveColor;
                intercourse.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
            if (pms != null) {
                int color = (dayRecord.pms > 0) ? activeColor : inactiveColor;
                pms.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }

            if (headache != null) {
                int color = (dayRecord.headache > 0) ? activeColor : inactiveColor;
                headache.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }

        }
        // Keeps the soft keyboard hidden when the screen opens, even though a note field is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @OnClick(R.id.headache)
    public void headache(View view) {
        if (dayRecord != null) {
            // Any positive value becomes 0, and 0 or a negative value becomes 1. A stored 2
            // therefore turns off on the first click.
            if (dayRecord.headache > 0) {
                dayRecord.headache = 0;
            } else {
                dayRecord.headache = 1;
            }
            int color = (dayRecord.headache > 0) ? activeColor : inactiveColor;
            headache.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            // The animation plays only when the flag turns on.
            if (dayRecord.headache > 0) {
                YoYo.with(Techniques.RotateIn)
                        .duration(600)
                        .playOn(headache);
            }
        }
    }

    @OnClick(R.id.intercourse)
    public void intercourse(View view) {
        if (dayRecord != null) {
            // Same toggle as headache, with a RubberBand animation.
            if (dayRecord.intercourse > 0) {
                dayRecord.intercourse = 0;
            } else {
                dayRecord.intercourse = 1;
            }
            int color = (dayRecord.intercourse > 0) ? activeColor : inactiveColor;
            intercourse.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            if (dayRecord.intercourse > 0) {
                YoYo.with(Techniques.RubberBand)
                        .duration(600)
                        .playOn(intercourse);
            }
        }
    }

    @OnClick(R.id.pms)
    public void pms(View view) {
        if (dayRecord != null) {
            // Same toggle as headache, with a Wave animation.
            if (dayRecord.pms > 0) {
                dayRecord.pms = 0;
            } else {
                dayRecord.pms = 1;
            }
            int color = (dayRecord.pms > 0) ? activeColor : inactiveColor;
            pms.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            if (dayRecord.pms > 0) {
                YoYo.with(Techniques.Wave)
                        .duration(600)
                        .playOn(pms);
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public boolean accepts(DayRecord record) {
        // The note is copied only while the view is bound, and it is trimmed first. The flags come
        // from dayRecord, which the buttons edit; without one they are left as they are. This
        // method always returns true.
        if (noteText != null) {
            String text = noteText.getText().toString();
            if(text != null) {
                text = text.trim();
            }
            // setNote receives the trimmed text, which may be an empty string.
            record.setNote(text);
        }
        if (dayRecord != null) {
            record.intercourse = dayRecord.intercourse;
            record.pms = dayRecord.pms;
            record.headache = dayRecord.headache;
        }
        return true;
    }
}
