/*
 * Fills the title, subtitle and two info lines of an inflated view from a PillWizardData.
 * updateViews binds the fields with ButterKnife, gets a CalendarConfig from PillAlarmScheduler,
 * and splits on cfg.getPastDays(). Zero or more writes the first set of texts, and a negative
 * value writes the break texts. The schedule's break-day count decides several texts in both
 * branches.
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

public class RingHoverHolder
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
        // Binding on each call points the fields at the views of the hoverView passed now.
        ButterKnife.bind(this, hoverView);
        PillSchedule method = pillWizardData.getSchedule();
        CalendarConfig cfg = PillAlarmScheduler.getScheduleInfo(pillWizardData);
        // A breakDays of 0 changes the day-1 text and how info2 is handled below.
        int breakDays = pillWizardData.getBreakDays(method);
        if (cfg.getPastDays() >= 0)
        {
            String titleText = String.format(context.getString(R.string.day_number_total_label),
                    cfg.getPastDays(), pillWizardData.getActiveDays(method));
            title.setText(titleText);

            String subtitleText = context.getString(R.string.active_days_label) + "  |  " +
                    String.format(context.getString(R.string.days_left),
                            cfg.getFutureDays());
            subtitle.setText(subtitleText);

            String info1Text;
            if(cfg.getPastDays() == 1 && !cfg.isEnabled())
            {
                // On day 1 with cfg not enabled, the put-new text is used when there are break
                // days or extraDays is 1. With no break days and any other extraDays, the replace
                // text is used.
                if(breakDays != 0 || cfg.getExtraDays() == 1)
                {
                    info1Text = context.getString(R.string.ring_put_new_today);
                }
                else
                {
                    info1Text = context.getString(R.string.ring_replace_today);
                }
            }
            else
            {
                info1Text = String.format(context.getString(R.string.ring_inserted),
                        DateUtils.formatDateTime(context,
                                cfg.getPeriodStartDate().getTimeInMillis(),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            }
            info1.setText(HtmlHelper.fromHtml(info1Text));

            // With no break days, info2 is written only when the day-1 fixed text was not chosen.
            // Otherwise info2 keeps whatever text it already held.
            if (breakDays != 0)
            {
                String info2Text = String.format(context.getString(R.string.ring_remove_date),
                        DateUtils.formatDateTime(context, cfg.getFutureDate().getTimeInMillis(),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                info2.setText(HtmlHelper.fromHtml(info2Text));
            } else if(cfg.getPastDays() != 1 || cfg.isEnabled())
            {
                String info2Text = String.format(context.getString(R.string.ring_put_new_date),
                        DateUtils.formatDateTime(context, cfg.getFutureDate().getTimeInMillis(),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                info2.setText(HtmlHelper.fromHtml(info2Text));
            }
        }
        else
        {
            // The break day number rises as futureDays falls: with 7 break days and 5 future days,
            // the title reads day 3 of 7.
            String titleText = String.format(context.getString(R.string.day_number_total_label),
                    breakDays - cfg.getFutureDays() + 1, breakDays);
            title.setText(titleText);

            String info1Text;
            // futureDays equal to breakDays is the first break day, so when cfg is not enabled the
            // fixed remove-today text replaces the date.
            if(breakDays == cfg.getFutureDays() && !cfg.isEnabled())
            {
                info1Text = context.getString(R.string.ring_remove_today);
            }
            else
            {
                // The removal date comes from cfg.getDateBefore(breakDays - futureDays), which is
                // 2 in the example above.
                info1Text = String.format(context.getString(R.string.ring_removed_date),
                        DateUtils.formatDateTime(context,
                                cfg.getDateBefore(breakDays - cfg.getFutureDays()).getTimeInMillis(),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            }
            info1.setText(HtmlHelper.fromHtml(info1Text));

            String subtitleText = context.getString(R.string.break_days_label) + "  |  " +
                    String.format(context.getString(R.string.days_left),
                            cfg.getFutureDays());
            subtitle.setText(subtitleText);

            // The reinsert date comes from cfg.getOffsetDate() rather than getFutureDate().
            String info2Text = String.format(context.getString(R.string.ring_put_new_date),
                    DateUtils.formatDateTime(context, cfg.getOffsetDate().getTimeInMillis(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            info2.setText(HtmlHelper.fromHtml(info2Text));
        }
    }
}
