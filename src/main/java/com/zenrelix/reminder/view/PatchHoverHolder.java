/*
 * Fills the title, subtitle, two info lines and patch label of an inflated view from a
 * PillWizardData. updateViews binds the fields through ButterKnife, gets a CalendarConfig from
 * PillAlarmScheduler, and then writes one set of texts, or another set when cfg.getExtraDays() is
 * exactly 4. Both branches set the text of title, subtitle, info1 and info2, and both set the
 * visibility of patchInfo, so the same holder can be refilled.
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

public class PatchHoverHolder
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
    @BindView(R.id.patch_title)
    TextView patchInfo;

    public void updateViews(View hoverView, PillWizardData pillWizardData, Context context)
    {
        // Binding runs on every call, so the fields point at the views inside the hoverView passed
        // this time. The returned Unbinder is not kept.
        ButterKnife.bind(this, hoverView);
        PillSchedule method = pillWizardData.getSchedule();
        CalendarConfig cfg = PillAlarmScheduler.getScheduleInfo(pillWizardData);
        // Any extraDays value other than 4, such as 1, 2 or 3, takes this branch. Exactly 4 takes
        // the else branch, which hides patchInfo.
        if(cfg.getExtraDays() != 4)
        {
            // The title passes cfg.getPeriodLength() and the schedule's active-day count as the
            // two arguments of day_number_total_label.
            String titleText = String.format(context.getString(R.string.day_number_total_label),
                    cfg.getPeriodLength(), pillWizardData.getActiveDays(method));
            title.setText(titleText);

            String subtitleText = context.getString(R.string.active_days_label) + "  |  " +
                    String.format(context.getString(R.string.days_left),
                            cfg.getCycleDays());
            subtitle.setText(subtitleText);

            String info1Text;
            // Only on day 1 with cfg not enabled is a fixed text shown instead of the start date
            // formatted by DateUtils with date and year. The else branch uses the same test for
            // its removal text.
            if(cfg.getPastDays() == 1 && !cfg.isEnabled())
            {
                info1Text = context.getString(R.string.patch_put_new_today);
            }
            else
            {
                info1Text = String.format(context.getString(R.string.patch_placed_on),
                        DateUtils.formatDateTime(context,
                                cfg.getPeriodStartDate().getTimeInMillis(),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            }
            info1.setText(HtmlHelper.fromHtml(info1Text));

            String info2Text;
            // An extraDays of 3 switches the second line from the replace text to the remove text.
            // Both texts use cfg.getFutureDate().
            if (cfg.getExtraDays() != 3)
            {
                info2Text = String.format(context.getString(R.string.replace_patch_short),
                        DateUtils.formatDateTime(context, cfg.getFutureDate().getTimeInMillis(),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            }
            else
            {
                info2Text = String.format(context.getString(R.string.remove_patch_short),
                        DateUtils.formatDateTime(context, cfg.getFutureDate().getTimeInMillis(),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            }
            info2.setText(HtmlHelper.fromHtml(info2Text));
            
            // The label is formatted from extraDays and the string "3". Visibility is set back to
            // VISIBLE because the other branch sets it to GONE on the same view.
            String patchInfoText = String.format(context.getString(R.string.patch_order_label), cfg.getExtraDays(), "3");
            patchInfo.setVisibility(View.VISIBLE);
            patchInfo.setText(patchInfoText);
        }
        else
        {
            // Here the title pairs cfg.getPastDays() with the break-day count, and the subtitle
            // below counts cfg.getFutureDays() instead of cycleDays.
            String titleText = String.format(context.getString(R.string.day_number_total_label),
                    cfg.getPastDays(), pillWizardData.getBreakDays(method));
            title.setText(titleText);

            String info1Text;
            if(cfg.getPastDays() == 1 && !cfg.isEnabled())
            {
                info1Text = context.getString(R.string.patch_remove_today);
            }
            else
            {
                info1Text = String.format(context.getString(R.string.ring_removed_date),
                        DateUtils.formatDateTime(context,
                                cfg.getPeriodStartDate().getTimeInMillis(),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            }
            info1.setText(HtmlHelper.fromHtml(info1Text));

            String subtitleText = context.getString(R.string.break_days_label) + "  |  " +
                    String.format(context.getString(R.string.days_left),
                            cfg.getFutureDays());
            subtitle.setText(subtitleText);

            // The next date comes from cfg.getOffsetDate(), not from getFutureDate() as in the
            // other branch.
            String info2Text = String.format(context.getString(R.string.patch_put_new_date),
                    DateUtils.formatDateTime(context, cfg.getOffsetDate().getTimeInMillis(),
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            info2.setText(HtmlHelper.fromHtml(info2Text));
            
            patchInfo.setVisibility(View.GONE);
        }
    }
}
