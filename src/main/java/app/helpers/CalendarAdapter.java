package app.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reminder.loader.Symptoms;
import app.reminder.loader.Moods;
import app.reminder.loader.PillSchedule;

import com.zenrelix.reminder.R;
import com.zenrelix.reminder.dbmodels.DayTable;
import com.zenrelix.reminder.model.PillWizardData;
import com.zenrelix.reminder.util.DayRecord;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Adapter for a scrolling list of days, one row per day counted forward from the data's current
 * date, with a single loading row until data is set.
 */
public class CalendarAdapter extends RecyclerView.Adapter {
    private View.OnClickListener clickListener = null;
    private CalendarData data = null;
    private Calendar calendar;
    private Context context = null;
    private DateFormat dateFormat = null;
    private int activeDays = 0;
    private int breakDays = 0;
    private Calendar startCalendar;


    /**
     * The start date comes from the wizard and is cleared to midnight, so day counts against it
     * are whole days.
     */
    public CalendarAdapter(Context context, View.OnClickListener clickListener, PillWizardData wizardData) {
        super();
        this.clickListener = clickListener;
        this.calendar = Calendar.getInstance();
        this.context = context;
        dateFormat = MonthTitles.monthFormat(this.context.getResources());
        startCalendar = new GregorianCalendar(wizardData.getStartYear(), wizardData.getStartMonth(), wizardData.getStartDay());

        // always set to midnight
        DateUtils.clearTime(startCalendar);

        PillSchedule methodType = wizardData.getSchedule();
        activeDays = wizardData.getActiveDays(methodType);
        breakDays = wizardData.getBreakDays(methodType);
    }

    /**
     * Builds the day's icon and label lines followed by titled mood, symptom and note sections, or
     * returns null when there is no record. Each flag adds its own line only when it is above
     * zero.
     */
    public static Spannable buildRecordWithIcons(Context context, DayRecord record) {
        if (record == null) {
            return null;
        }
        Resources resources = context.getResources();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int startIndex;
        Drawable image;

        if (record.headache > 0) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            startIndex = sb.length();
            // The five spaces are the placeholder text that the ImageSpan replaces, so the icon
            // covers exactly these characters.
            sb.append("     ");
            image = resources.getDrawable(R.drawable.ic_tablet_icon_48_pdf);
            // Icons are drawn at a fixed 14 by 14 bounds here, unlike buildRecordText, which uses
            // the drawable's intrinsic size.
            image.setBounds(0, 0, 14, 14);
            sb.setSpan(new ImageSpan(image), startIndex, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("  " + context.getString(R.string.pill_taken_label) + "  ");
        }
        if (record.intercourse > 0) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            startIndex = sb.length();
            sb.append("     ");
            image = resources.getDrawable(R.drawable.ic_heart_small_pdf);
            image.setBounds(0, 0, 14, 14);
            sb.setSpan(new ImageSpan(image), startIndex, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("  " + context.getString(R.string.intercourse) + "  ");
        }
        if (record.pillTaken > 0) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            startIndex = sb.length();
            sb.append("     ");
            image = resources.getDrawable(R.drawable.ic_headache_small_pdf);
            image.setBounds(0, 0, 14, 14);
            sb.setSpan(new ImageSpan(image), startIndex, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("  " + context.getString(R.string.headache) + "  ");
        }
        if (record.pms > 0) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            startIndex = sb.length();
            sb.append("     ");
            image = resources.getDrawable(R.drawable.ic_pms_stream_pdf);
            image.setBounds(0, 0, 14, 14);
            sb.setSpan(new ImageSpan(image), startIndex, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("  " + context.getString(R.string.pms) + "  ");
        }
        // A nonzero mood bitmask gets a colored title, then the name of every flag whose bits are
        // all set in it, separated by commas.
        if (record.mood != 0) {
            int startPos = sb.length();
            if (startPos > 0) {
                sb.append("\n\n");
            }
            sb.append(context.getString(R.string.symptoms) + "\n");
            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.card_title_text)), startPos, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            boolean comma = false;
            for (int i = 0, len = Symptoms.FLAGS.length; i < len; i++) {
                long val = Symptoms.FLAGS[i];
                // The test requires every bit of val to be set in the mask. An entry of zero would
                // therefore always match.
                if ((val & record.mood) == val) {
                    if (comma) {
                        sb.append(", ");
                    } else {
                        comma = true;
                    }
                    sb.append(context.getString(Symptoms.LABELS[i]));
                }
            }
        }

        if (record.symptoms != 0) {
            int startPos = sb.length();
            if (startPos > 0) {
                sb.append("\n");
                // A blank line is added before this section only when no mood section came before,
                // because that section already ends its block.
                if (record.mood == 0) {
                    sb.append("\n");
                }
            }
            sb.append(context.getString(R.string.moods) + "\n");
            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.card_title_text)), startPos, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            boolean comma = false;
            for (int i = 0, len = Moods.FLAGS.length; i < len; i++) {
                long val = Moods.FLAGS[i];
                if ((val & record.symptoms) == val) {
                    if (comma) {
                        sb.append(", ");
                    } else {
                        comma = true;
                    }
                    sb.append(context.getString(Moods.LABELS[i]));
                }
            }
        }

        if (!TextUtils.isEmpty(record.note)) {
            int startPos = sb.length();
            if (startPos > 0) {
                sb.append("\n");
                if (record.symptoms == 0 && record.mood == 0) {
                    sb.append("\n");
                }
            }
            sb.append(context.getString(R.string.cycle_notes) + "\n");
            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.card_title_text)), startPos, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(record.note);
        }
        return sb;
    }

    // The schedule repeats active days followed by break days, counted from the start date
    private boolean isActiveDay(int year, int month, int dayOfMonth) {
        Calendar currDate = new GregorianCalendar(year, month, dayOfMonth);
        DateUtils.clearTime(currDate);

        int daysFromStart = DateUtils.daysBetweenCalendars(currDate, startCalendar);
        if (daysFromStart >= 0) {
            // If activeDays plus breakDays is zero, the modulo throws ArithmeticException.
            return Math.abs(daysFromStart % (activeDays + breakDays)) < activeDays;
        } else {
            int activeDaysInPeriod = daysFromStart % (activeDays + breakDays);
            return Math.abs(activeDaysInPeriod) > breakDays || Math.abs(activeDaysInPeriod) == 0;
        }
    }

    /**
     * Same as buildRecordWithIcons, but the icons are optional and tinted. Here notes come before
     * the mood and symptom sections, and each section is always set off by a blank line.
     */
    public static Spannable buildRecordText(Context context, DayRecord record, boolean showBullets) {
        if (record == null) {
            return null;
        }
        Resources resources = context.getResources();
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (record.headache > 0) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            if (showBullets) {
                int startIndex = sb.length();
                sb.append("     ");
                Drawable image = AppCompatDrawableManager.get().getDrawable(context, R.drawable.ic_tablet_icon_24);
                image.setColorFilter(resources.getColor(R.color.facebook_red), PorterDuff.Mode.SRC_IN);
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                sb.setSpan(new ImageSpan(image), startIndex, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            sb.append("  " + context.getString(R.string.pill_taken_label) + "  ");
        }
        if (record.intercourse > 0) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            if (showBullets) {
                int startIndex = sb.length();
                sb.append("     ");
                Drawable image = resources.getDrawable(R.drawable.ic_heart24);
                image.setColorFilter(resources.getColor(R.color.facebook_red), PorterDuff.Mode.SRC_IN);
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                sb.setSpan(new ImageSpan(image), startIndex, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            sb.append("  " + context.getString(R.string.intercourse) + "  ");
        }
        if (record.pillTaken > 0) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            if (showBullets) {
                int startIndex = sb.length();
                sb.append("     ");
                Drawable image = resources.getDrawable(R.drawable.ic_head_24);
                image.setColorFilter(resources.getColor(R.color.facebook_red), PorterDuff.Mode.SRC_IN);
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                sb.setSpan(new ImageSpan(image), startIndex, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            sb.append("  " + context.getString(R.string.headache) + "  ");
        }
        if (record.pms > 0) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            if (showBullets) {
                int startIndex = sb.length();
                sb.append("     ");
                Drawable image = resources.getDrawable(R.drawable.ic_pms_stream);
                image.setColorFilter(resources.getColor(R.color.facebook_red), PorterDuff.Mode.SRC_IN);
                image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                sb.setSpan(new ImageSpan(image), startIndex, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            sb.append("  " + context.getString(R.string.pms) + "  ");
        }

        if (!TextUtils.isEmpty(record.note)) {
            int startPos = sb.length();
            if (startPos > 0) {
                sb.append("\n\n");
            }
            sb.append(context.getString(R.string.cycle_notes) + "\n");
            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.card_title_text)), startPos, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without bullets, the text is indented by two spaces so it lines up under its title.
            if (!showBullets) {
                sb.append("  ");
            }
            sb.append(record.note);
        }

        if (record.mood != 0) {
            int startPos = sb.length();
            if (startPos > 0) {
                sb.append("\n\n");
            }
            sb.append(context.getString(R.string.symptoms) + "\n");
            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.card_title_text)), startPos, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            boolean comma = false;
            for (int i = 0, len = Symptoms.FLAGS.length; i < len; i++) {
                long val = Symptoms.FLAGS[i];
                if ((val & record.mood) == val) {
                    if (comma) {
                        sb.append(", ");
                    } else {
                        if (!showBullets) {
                            sb.append("  ");
                        }
                        comma = true;
                    }
                    sb.append(context.getString(Symptoms.LABELS[i]));
                }
            }
        }

        if (record.symptoms != 0) {
            int startPos = sb.length();
            if (startPos > 0) {
                sb.append("\n\n");
            }
            sb.append(context.getString(R.string.moods) + "\n");
            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.card_title_text)), startPos, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            boolean comma = false;
            for (int i = 0, len = Moods.FLAGS.length; i < len; i++) {
                long val = Moods.FLAGS[i];
                if ((val & record.symptoms) == val) {
                    if (comma) {
                        sb.append(", ");
                    } else {
                        if (!showBullets) {
                            sb.append("  ");
                        }
                        comma = true;
                    }
                    sb.append(context.getString(Moods.LABELS[i]));
                }
            }
        }

        return sb;
    }

    public void setData(CalendarData data) {
        this.data = data;

        if (data != null) {
            calendar = data.getCurrentDate();
        } else {
            calendar = Calendar.getInstance();
        }
        notifyDataSetChanged();
    }

    /**
     * With no data, the only row is the loading row. Otherwise there is one row per day, so the
     * count is the dayCount, the number of days from the current date up to today.
     */
    @Override
    public int getItemCount() {
        if (data == null) {
            return 1;
        } else {
            return data.getDayCount();
        }
    }

    /**
     * The value 10 marks the loading row and must match the check in onCreateViewHolder.
     */
    @Override public int getItemViewType(int position) {
        return data == null ? 10 : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DayViewHolder) {
            DayViewHolder dayHolder = (DayViewHolder) holder;
            SparseArray<DayRecord> records = data.getRecords();

            // Move to the bound day; the shift is undone at the end
            calendar.add(Calendar.DAY_OF_MONTH, position);
            int year = calendar.get(Calendar.YEAR);
            int monthNum = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // The ident is stored as a tag on the row so that the click listener can tell which
            // day was tapped.
            Integer ident = DayTable.calcIdent(year, monthNum, dayOfMonth);
            dayHolder.mainBg.setTag(ident);

            DayRecord record = null;
            if (records != null) {
                record = records.get(ident);
            }
            Spannable spannable = buildRecordText(context, record, true);
            if (spannable != null && spannable.length() > 0) {
                dayHolder.symptomsView.setText(spannable);
                dayHolder.symptomsView.setVisibility(View.VISIBLE);
            } else {
                dayHolder.symptomsView.setVisibility(View.GONE);
            }
            if (dayOfMonth == 1) {
                String formattedDate;
                if (LocaleUtils.isRussian()) {
                    formattedDate = MonthTitles.formatMonth(calendar);
                } else {
                    formattedDate = dateFormat.format(calendar.getTime());
                }
                dayHolder.monthName.setText(formattedDate);
                dayHolder.monthName.setVisibility(View.VISIBLE);
            } else {
                dayHolder.monthName.setVisibility(View.GONE);
            }
            if (isActiveDay(year, monthNum, dayOfMonth)) {
                dayHolder.description.setTextColor(context.getResources().getColor(R.color.indigo));
                dayHolder.description.setText(R.string.active_day);
                dayHolder.mainBg.setBackgroundResource(R.drawable.selectable_active_bg);
            } else {
                dayHolder.description.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
                dayHolder.description.setText(R.string.break_day);
                dayHolder.mainBg.setBackgroundResource(R.drawable.selectable_break_bg);
            }

            Locale locale;
            // On Android N and later, a Portugal Portuguese locale uses the Brazilian locale's day
            // names.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && LocaleUtils.isPortuguesePortugal()) {
                locale = LocaleUtils.getPortugueseBrazilLocale();
            } else {
                locale = Locale.getDefault();
            }
            dayHolder.dayName.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale));
            dayHolder.dayNumber.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.DAY_OF_MONTH, -position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_row, parent, false);
            return new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stream_row, parent, false);
            DayViewHolder dayHolder = new DayViewHolder(view);
            if (null != dayHolder.mainBg) {
                if (null != clickListener) {
                    dayHolder.mainBg.setOnClickListener(clickListener);
                }
            }
            return dayHolder;
        }
    }

    public String formatDate(Calendar calendar) {
        if (LocaleUtils.isRussian()) {
            return MonthTitles.formatMonth(calendar);
        } else {
            return dateFormat.format(calendar.getTime());
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView description;
        public TextView dayNumber;
        public TextView dayName;
        public TextView monthName;
        public LinearLayout mainBg;
        public TextView symptomsView;

        public DayViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.decription);
            dayNumber = itemView.findViewById(R.id.day_number);
            dayName = itemView.findViewById(R.id.day_name);
            monthName = itemView.findViewById(R.id.month_name);
            mainBg = itemView.findViewById(R.id.main_bg);
            symptomsView = itemView.findViewById(R.id.symptoms);
        }
    }

    public CalendarData getData() {
        return data;
    }

    /**
     * Returns a copy so that callers cannot move the adapter's base date.
     */
    public Calendar getCalendar() {
        return (Calendar) calendar.clone();
    }

}
