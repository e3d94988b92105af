/*
 * Shows a day's symptoms and moods as two tag clouds of icon-and-text chips and edits the day's
 * two bit masks as the user taps chips. The DayRecord arrives as a parcelable argument from
 * newInstance and is read back in onCreate. onCreateView then binds the views, builds one
 * LabeledValue per entry of the parallel label, flag and icon arrays, and preselects each chip
 * whose bits are all set in the record. Selection listeners set or clear those bits in the same
 * record, and accepts copies both masks into another record.
 */
package com.zenrelix.reminder;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.fragment.app.Fragment;

import app.helpers.DensityUtil;

import app.reminder.DayRecordFilter;
import app.reminder.loader.Symptoms;
import app.reminder.loader.Moods;
import app.reminder.loader.LabeledValue;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.greenfrvr.hashtagview.HashtagView;
import com.zenrelix.reminder.util.DayRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a DayRecordFilter so that its edited masks can be merged into a caller's record.
 */
public class SymptomsFragment extends Fragment implements DayRecordFilter {
    /**
     * Stays null when the fragment was created without arguments; preselection then marks nothing.
     */
    private DayRecord dayRecord = null;
    @BindView(R.id.symptoms)
    protected HashtagView symptomsView;
    @BindView(R.id.moods)
    protected HashtagView moodsView;


    /**
     * Static accessor used by the anonymous adapters below to reach the current record, which may
     * be null.
     */
    static DayRecord getDayRecord(SymptomsFragment fragment) {
        return fragment.dayRecord;
    }

    /**
     * Use this factory rather than the constructor so the record travels in the arguments Bundle
     * and is available again in onCreate.
     */
    public static SymptomsFragment newInstance(DayRecord dayRecord) {

        Bundle args = new Bundle();
        // The key must match the one read in onCreate.
        args.putParcelable("day_record_key", dayRecord);
        SymptomsFragment fragment = new SymptomsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Copies both bit masks into the given record; without a DayRecord of its own it leaves them
     * as they are.
     */
    @Override
    public boolean accepts(DayRecord record) {
        if (dayRecord != null) {
            record.mood = dayRecord.mood;
            record.symptoms = dayRecord.symptoms;
        }
        // Every record is accepted, so this filter only ever merges values and never rejects.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, so the record is set when the chips are
        // preselected.
        Bundle args = getArguments();
        if(args != null) {
            dayRecord = args.getParcelable("day_record_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.symptoms_fragment_layout, container, false);
        // Must run before the views are used; it assigns symptomsView and moodsView from the
        // inflated layout.
        ButterKnife.bind(this, rootView);

        {
            // LABELS sets the loop length, so FLAGS and ICONS must hold at least as many entries,
            // indexed in parallel.
            final int srcSymptomsCount = Symptoms.LABELS.length;
            List<LabeledValue> symptoms = new ArrayList<>(srcSymptomsCount);

            for (int currentSymptom = 0; currentSymptom < srcSymptomsCount; currentSymptom++) {
                LabeledValue value;

                // Each chip carries its translated label, its mask bit and its icon resource.
                value = new LabeledValue(getString(Symptoms.LABELS[currentSymptom]),
                        Symptoms.FLAGS[currentSymptom], Symptoms.ICONS[currentSymptom]);

                symptoms.add(value);
            }

            // The transform renders each chip's text and the selector decides which chips start
            // selected.
            symptomsView.setData(symptoms,
                    new HashtagView.DataTransform() {
                        @Override
                        public CharSequence prepare(Object item) {
                            return buildLabel((LabeledValue) item);
                        }

                        public CharSequence buildLabel(LabeledValue item) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            // getCode is used as a drawable resource id here.
                            Drawable d = AppCompatDrawableManager.get().getDrawable(getContext(), item.getCode());
                            Resources res = getResources();
                            // SRC_IN keeps the icon's shape and paints it entirely in the symptoms
                            // text colour.
                            d.setColorFilter(res.getColor(R.color.symptoms_text), PorterDuff.Mode.SRC_IN);
                            // The icon is drawn as a square 24dp on each side, converted to pixels
                            // for the screen density.
                            d.setBounds(0, 0, (int) DensityUtil.dpToPx(res, 24),
                                    (int) DensityUtil.dpToPx(res, 24));
                            int i = ssb.length();
                            // The ImageSpan covers these five placeholder spaces, so the icon is
                            // drawn in their place and the label follows after two more spaces.
                            ssb.append("     ");
                            ssb.setSpan(new ImageSpan(d), i, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append("  " + item.toString());
                            return ssb;
                        }

                    },
                    new HashtagView.DataSelector() {
                        @Override
                        public boolean preselect(Object item) {
                            return isSelected((LabeledValue) item);
                        }

                        public boolean isSelected(LabeledValue item) {
                            if(SymptomsFragment.getDayRecord(SymptomsFragment.this) == null) {
                                return false;
                            }
                            // A chip is preselected only when all of its id bits are set: with id
                            // 4 and symptoms 6, 4 & 6 = 4, so it is selected; with id 8, 8 & 6 =
                            // 0, so it is not. An id of 0 would always match.
                            return
                                    (item.getId() &
                                            SymptomsFragment.getDayRecord(SymptomsFragment.this).symptoms)
                                            == item.getId();
                        }

                    }
            );

            // Writes every tap straight into the fragment's record, so accepts later sees the
            // edited mask.
            symptomsView.addOnTagSelectListener(new HashtagView.TagsSelectListener() {
                @Override
                public void onItemSelected(Object object, boolean selected) {
                    LabeledValue item = (LabeledValue) object;
                    long symptoms = getDayRecord(SymptomsFragment.this).symptoms;
                    if (selected) {
                        // Setting adds the chip's bits: symptoms 2 with id 4 becomes 2 | 4 = 6.
                        symptoms = symptoms | item.getId();
                    } else {
                        // Clearing removes only the chip's bits: symptoms 6 with id 4 becomes 6 &
                        // ~4 = 2, and other chips stay unchanged.
                        symptoms = symptoms & (~item.getId());
                    }
                    getDayRecord(SymptomsFragment.this).symptoms = symptoms;
                }


            });
        } // Symptoms end


        {
            // Moods
            final int srcMoodsCount = Moods.LABELS.length;
            // Moods follow the same pattern as symptoms, but they use the Moods arrays and the
            // record's mood mask.
            List<LabeledValue> moodValues = new ArrayList<>(srcMoodsCount);

            for (int currentMood = 0; currentMood < srcMoodsCount; currentMood++) {
                LabeledValue value;

                value = new LabeledValue(getString(Moods.LABELS[currentMood]),
                        Moods.FLAGS[currentMood],
                        Moods.ICONS[currentMood]);

                moodValues.add(value);
            }

            moodsView.setData(moodValues,
                    new HashtagView.DataTransform() {
                        @Override
                        public CharSequence prepare(Object item) {
                            return buildLabel((LabeledValue) item);
                        }

                        public CharSequence buildLabel(LabeledValue item) {
                            SpannableStringBuilder ssb = new SpannableStringBuilder();
                            Drawable d = AppCompatDrawableManager.get().getDrawable(getContext(), item.getCode());
                            Resources res = getResources();
                            // Mood icons are tinted with the same colour as the symptom icons.
                            d.setColorFilter(res.getColor(R.color.symptoms_text), PorterDuff.Mode.SRC_IN);
                            d.setBounds(0, 0, (int) DensityUtil.dpToPx(res, 24),
                                    (int) DensityUtil.dpToPx(res, 24));
                            int i = ssb.length();
                            ssb.append("     ");
                            ssb.setSpan(new ImageSpan(d), i, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append("  " + item.toString());
                            return ssb;
                        }

                    },
                    new HashtagView.DataSelector() {
                        @Override
                        public boolean preselect(Object item) {
                            return isSelected((LabeledValue) item);
                        }

                        // Tests the chip's bits against the mood mask rather than the symptoms
                        // mask.
                        public boolean isSelected(LabeledValue item) {
                            if(SymptomsFragment.getDayRecord(SymptomsFragment.this) == null) {
                                return false;
                            }
                            return
                                    (item.getId() &
                                            SymptomsFragment.getDayRecord(SymptomsFragment.this).mood)
                                            == item.getId();
                        }

                    }
            );

            // Sets or clears the chip's bits in the record's mood mask, just as the symptoms
            // listener does for symptoms.
            moodsView.addOnTagSelectListener(new HashtagView.TagsSelectListener() {
                @Override
                public void onItemSelected(Object object, boolean selected) {
                    LabeledValue item = (LabeledValue) object;
                    long mood = getDayRecord(SymptomsFragment.this).mood;
                    if (selected) {
                        mood = mood | item.getId();
                    } else {
                        mood = mood & (~item.getId());
                    }
                    getDayRecord(SymptomsFragment.this).mood = mood;
                }


            });
        } // Moods end

        return rootView;
    }

}
