/*
 * Fills the title, subtitle and two info lines of an inflated view from a PillWizardData.
 * updateViews binds the fields through ButterKnife, gets a CalendarConfig from PillAlarmScheduler,
 * and branches on cfg.getPastDays(). A positive value writes the pack texts, and zero or a
 * negative value writes the break texts. Both branches set all four text views.
 */
package com.zenrelix.reminder.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.helpers.CalendarConfig;
import app.helpers.HtmlHelper;
import app.helpers.PillAlarmScheduler;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrelix.reminder.R;
import com.zenrelix.reminder.model.PillWizardData;

import app.reminder.loader.PillSchedule;

public class PillHoverHolder
{
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.subtitle)
    TextView subtitle;
    @BindView(R.id.info1)
    TextView info1;
    @BindView(R.id.info2)
    TextView info2;

    public void updateViews(View hoverView, PillWizardData pillWizardData, Context context)
    {
        // Binding again on each call points the fields at the views of the hoverView passed now.
        ButterKnife.bind(this, hoverView);
        PillSchedule method = pillWizardData.getSchedule();
        CalendarConfig cfg = PillAlarmScheduler.getScheduleInfo(pillWizardData);
        // The current day of the pack; it is shown as the day number in the title.
        int pastDays = cfg.getPastDays();
        // Zero goes to the break branch here, while RingHoverHolder sends 0 to its first branch.
        if (pastDays > 0)
        {
            String titleText;
            // With placebo taken, the title total is cfg.getPhaseOffset(). Otherwise it is the
            // schedule's active-day count.
            if(pillWizardData.isTakePlacebo())
            {
                titleText = String.format(context.getString(R.string.day_number_total_label),
                        pastDays, cfg.getPhaseOffset());
                title.setText(titleText);
            }
            else
            {
                titleText = String.format(context.getString(R.string.day_number_total_label),
                        pastDays, pillWizardData.getActiveDays(method));
                title.setText(titleText);
            }

            // A placebo day needs placebo taken and pastDays beyond the active days. With 21
            // active days, pastDays 22 sets placeboToday and pastDays 21 does not.
            boolean placeboToday = false;
            if(pillWizardData.isTakePlacebo())
            {
                if(pastDays > pillWizardData.getActiveDays(method))
                {
                    placeboToday = true;
                }
            }

            String subtitleText;
            if(!placeboToday)
            {
                subtitleText = context.getString(R.string.active_days_label) + "  |  " +
                        String.format(context.getString(R.string.days_left),
                                cfg.getFutureDays());
            }
            else
            {
                // On a placebo day the subtitle switches to the break label and appends
                // placebo_label, while the title keeps counting pastDays.
                subtitleText = context.getString(R.string.break_days_label) + "  |  " +
                        String.format(context.getString(R.string.days_left),
                                cfg.getFutureDays()) + "  |  " + context.getString(R.string.placebo_label);
            }
            subtitle.setText(subtitleText);

            String info1Text;
            // Day 1 with cfg not enabled shows the fixed start-today text instead of the formatted
            // start date.
            if(pastDays == 1 && !cfg.isEnabled())
            {
                info1Text = context.getString(R.string.start_new_pack_today);
            }
            else
            {
                info1Text = String.format(context.getString(R.string.pack_started_on),
                        DateUtils.formatDateTime(context,
                                cfg.getPeriodStartDate().getTimeInMillis(),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            }
            info1.setText(HtmlHelper.fromHtml(info1Text));

            // Both branches take the second date from cfg.getFutureDate() but use different
            // resource strings.
            String info2Text = String.format(context.getString(R.string.pack_ends_on),
                    DateUtils.formatDateTime(context, cfg.getFutureDate().getTimeInMillis(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            info2.setText(HtmlHelper.fromHtml(info2Text));
        }
        else
        {
            // pastDays is zero or negative here, so Math.abs turns -3 into day 3 of the break-day
            // total, and 0 shows as day 0.
            String titleText = String.format(context.getString(R.string.day_number_total_label),
                    Math.abs(pastDays), pillWizardData.getBreakDays(method));
            title.setText(titleText);

            String subtitleText = context.getString(R.string.break_days_label) + "  |  " +
                    String.format(context.getString(R.string.days_left),
                            cfg.getFutureDays());
            subtitle.setText(subtitleText);

            // The finished date comes from cfg.getPastStartDate(), not from getPeriodStartDate().
            String info1Text = String.format(context.getString(R.string.pack_finished),
                    DateUtils.formatDateTime(context,
                            cfg.getPastStartDate().getTimeInMillis(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            info1.setText(HtmlHelper.fromHtml(info1Text));

            String info2Text = String.format(context.getString(R.string.start_new_pack),
                    DateUtils.formatDateTime(context, cfg.getFutureDate().getTimeInMillis(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            info2.setText(HtmlHelper.fromHtml(info2Text));
        }
    }
}
