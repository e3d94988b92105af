/*
 * Draws one month as a seven-column grid of circular day cells, colouring each by whether it falls
 * in the active or break part of a repeating pill cycle and marking today, the pressed cell, days
 * with extra entries and pill state. init, setYearMonth and both setData overloads call
 * computeMonthLayout before buildDayCells, which fills dayCells under keys 1..N. onDraw and touch
 * handling both map an index i to row (i-1)/7 and column (i-1)%7. A single tap on a pressed cell
 * toggles a commands panel: animated animationStep and animationAlpha values make onMeasure grow
 * the height, onLayout place the first child below the tapped row and onDraw push later rows down.
 */
package app.calendar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;

import app.helpers.DateUtils;
import app.helpers.DensityUtil;
import logging.Logger;
import app.reminder.loader.DayTableCache;
import app.reminder.loader.PillSchedule;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.zenrelix.reminder.R;
import com.zenrelix.reminder.dbmodels.DayTable;
import com.zenrelix.reminder.model.PillWizardData;
import com.zenrelix.reminder.view.CalendarCommandsHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The CalendarContract overrides let a caller switch months, push day results into the cells and
 * collapse the commands panel.
 */
public class RingTableView extends ViewGroup implements CalendarContract {

    private Paint textPaint;
    private Paint dimTextPaint;
    private Paint selectedTextPaint;
    /**
     * Used for the day numbers of in-cycle days that belong to the shown month.
     */
    Paint activeTextPaint;
    Paint activePaint;
    /**
     * Fills the circles of days outside the active part of the cycle.
     */
    Paint breakPaint;
    Paint indicatorPaint;
    private Paint pillStrokePaint;
    private Paint pressedPaint;

    private Paint gridPaint;
    private Paint highlightPaint;
    private Paint highlightStrokePaint;
    private Paint bgFillPaint;
    private GestureDetectorCompat gestureDetector = null;

    PillWizardData pillData;
    private Drawable pillDrawable;
    private Drawable takenPillDrawable;
    Calendar startDate;
    /**
     * Active and break lengths of the cycle, set by setData(PillWizardData); buildDayCells uses
     * their sum as the cycle period only when pillData is set.
     */
    int pillCycleOn = 0;
    int pillCycleOff = 0;

    /**
     * Computed in onMeasure and zero before the first measure, so touch handling checks it before
     * dividing by the cell pitch.
     */
    private int cellSize;
    int cellRadius;
    /**
     * One pixel between cells, used by drawing, measuring and hit testing alike so that all three
     * agree on each cell's position.
     */
    private int cellSpacing = 1;
    /**
     * 1-based index of the pressed cell, or -1 for none; onDraw paints it with the pressed
     * overlay.
     */
    private int selectedIndex = -1;
    /**
     * Copy of the pressed index that the tap listener reads, because the panel toggle needs it
     * after the press itself is handled.
     */
    private int savedSelectedIndex = -1;
    /**
     * Row number derived from the tapped index; onDraw compares it with its 0-based row, so the
     * rows after the tapped one move down.
     */
    int commandsRow = -1;
    /**
     * Current pixel height of the commands panel, animated between 0 and calendar_commands_height.
     */
    int animationStep = 0;
    /**
     * 255 when the panel is closed and 130 when it is open, applied to most paints to dim the
     * grid.
     */
    int animationAlpha = 255;
    private DayTapListener tapListener = null;

    private boolean showBorders = false;
    private float textFactor = 0.5f;
    /**
     * Pixel size for day numbers; onDraw derives it from the cell size only when it is negative.
     */
    private int textSize = 32;
    private int bgColor = 0;
    private int gridColor = 0xffbababa;
    private int textColor = 0xff000000;
    private int pillStrokeColor = 0xff000000;
    private int highlightColor = 0xffffff00;
    private int textPadding = 0;
    /**
     * Starts as an empty rect and is replaced in onSizeChanged; onDraw and onLayout take their
     * origin from it.
     */
    private Rect bounds;
    private Rect textBounds = new Rect();

    private int year = 0;
    private int month = 0;
    private int daysInMonth = 0;
    private int firstDayOfWeek = 0;
    private int firstWeekday = 0;
    /**
     * Number of previous-month days shown before day 1 in the first row, 0..6.
     */
    private int leadingDays = 0;
    /**
     * Next-month days that fill the last row, 0..6.
     */
    private int trailingDays = 0;

    private int activeColor = 0xff0000ff;
    private int activeTextColor = 0xff0000ff;
    private int breakColor = 0xffffffff;
    private int strokeWidth = 3;
    /**
     * Inset of 3dp between a cell's edge and its filled circle, also used to place the indicator
     * and the pills.
     */
    int smallGap = 0;
    int rowCount = 0;
    int indicatorRadius = 0;
    boolean commandsOpen = false;

    private CalendarCommandsHolder commandsHolder;
    private SparseIntArray selectedDays = new SparseIntArray(4);
    private SparseIntArray extraDays = new SparseIntArray(1);
    private SparseIntArray markedDays = new SparseIntArray(7);
    /**
     * Keys run from 1 to leadingDays + daysInMonth + trailingDays, which is always a multiple of
     * 7.
     */
    private SparseArray<DayCell> dayCells = new SparseArray<>(42);

    /**
     * Per-date records; while null, every cell's hasMore and pillTaken stay false.
     */
    private DayTableCache dayTables = null;
    private boolean showPills = false;
    private int pillRadius = 0;
    private int takenPillRadius = 0;


    /**
     * Snapshot of one grid position. Its day, month and year are the actual date, so they differ
     * from the view's year and month in padding cells. The label is formatted once here rather
     * than on each draw.
     */
    private class DayCell {
        public String label = "";
        public int day;
        public int month;
        public int year;
        public boolean inMonth;
        public boolean inCycle;
        public boolean isToday;
        public boolean isPast;
        public boolean hasMore;
        public boolean pillTaken;

        public DayCell(int day, int month,
                       int year, boolean inMonth,
                       boolean inCycle, boolean isToday,
                       boolean isPast, boolean hasMore,
                       boolean pillTaken) {
            this.day = day;
            this.month = month;
            this.year = year;
            this.inMonth = inMonth;
            this.inCycle = inCycle;
            this.isToday = isToday;
            this.isPast = isPast;
            this.hasMore = hasMore;
            this.pillTaken = pillTaken;
            this.label = String.format("%d", day);
        }

    }

    /**
     * Receives taps from the gesture detector that onTouchEvent feeds. It acts only when a press
     * inside the grid has left savedSelectedIndex set.
     */
    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger.d("onSingleTapUp: " + e.toString());
            // While the panel is open the selection is not cleared, so a later tap reaches this
            // branch again and toggles the panel closed.
            if (savedSelectedIndex > -1) {
                animationStep = 0;
                commandsOpen = !commandsOpen;
                // Example: index 9 gives (8 / 7) + 1 = 2, so 0-based rows 2 and beyond move down
                // and the panel opens under the second row.
                commandsRow = ((savedSelectedIndex - 1) / 7)
                              + 1;
                final int MAX_STEP = getResources().getDimensionPixelOffset
                                             (R.dimen.calendar_commands_height);
                AnimatorSet set = new AnimatorSet();
                Animator bounceAnim;
                // Opening runs the step from 0 up to the panel height and fades alpha from 255 to
                // 130; closing runs both the other way.
                if (commandsOpen) {
                    PropertyValuesHolder pvh1 = PropertyValuesHolder
                            .ofInt("animationStep", 0, MAX_STEP);
                    PropertyValuesHolder pvhAlpha = PropertyValuesHolder
                            .ofInt("alpha", 255, 130);
                    ValueAnimator anim = ValueAnimator
                            .ofPropertyValuesHolder(pvh1, pvhAlpha);
                    // Each frame copies both animated values into fields and requests layout, so
                    // onMeasure, onLayout and onDraw all see the new height.
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            animationStep = (Integer) animation.getAnimatedValue
                                    ("animationStep");
                            animationAlpha = (Integer) animation.getAnimatedValue
                                    ("alpha");
                            requestLayout();
                        }
                    });
                    // Glider wraps the animator with an easing curve over 200 ms: linear for
                    // opening, cubic ease-out for closing.
                    bounceAnim = Glider.glide(Skill.Linear, 200, anim);

                } else {
                    PropertyValuesHolder pvh1 = PropertyValuesHolder
                            .ofInt("animationStep", MAX_STEP, 0);
                    PropertyValuesHolder pvhAlpha = PropertyValuesHolder
                            .ofInt("alpha", 130, 255);
                    ValueAnimator anim = ValueAnimator
                            .ofPropertyValuesHolder(pvh1, pvhAlpha);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            animationStep = (Integer) animation.getAnimatedValue
                                    ("animationStep");
                            animationAlpha = (Integer) animation.getAnimatedValue
                                    ("alpha");
                            requestLayout();
                        }
                    });
                    bounceAnim = Glider.glide(Skill.CubicEaseOut, 200, anim);
                }
                set.playTogether(
                        bounceAnim
                );
                set.setDuration(200);
                set.start();

                // Only opening loads the tapped day; closing just collapses.
                DayCell day = dayCells.get(savedSelectedIndex);
                if (commandsOpen && day != null && (day.day > 0 || day.day < 32)) {
                    // Without a cache the panel is not filled, but the tap listener is still told
                    // which day was chosen.
                    if (dayTables != null) {
                        DayTable table = dayTables
                                                 .getTableForDate(day.day, day
                                                                           .month,
                                                                  day.year);
                        // commandsHolder is created in setCommandsView, so showCommands or
                        // setCommandsView must have run before a tap opens the panel while a cache
                        // is set.
                        commandsHolder
                                .showDay(table, day.inCycle,
                                         savedSelectedIndex);
                    }
                    // The listener is the one passed to setTapListener, which is the only place
                    // the gesture detector is created. The month is the 0-based Calendar month.
                    tapListener
                            .onDaySelected(day.year, day.month, day.day);
                }

            }
            return super.onSingleTapUp(e);
        }
    }

    /**
     * Ceiling of (leadingDays + daysInMonth) / 7. Example: 3 leading days and 31 days give 34,
     * that is 4 full rows plus 1, so 5.
     */
    private int computeRowCount() {
        int lines = ((leadingDays + daysInMonth) / 7);
        int extra = (leadingDays + daysInMonth) % 7 > 0 ? 1 : 0;
        return lines + extra;
    }

    /**
     * Sets up all paints and shows the current month, so the view can draw before any setter is
     * called.
     */
    public RingTableView(Context context) {
        super(context);
        init();
    }

    /**
     * Becomes true as soon as an opening tap starts its animation, not when the animation ends.
     */
    @Override
    public boolean isExpanded() {
        return commandsOpen;
    }

    /**
     * month is a 0-based Calendar month. The layout must be computed first because buildDayCells
     * reads leadingDays and daysInMonth.
     */
    @Override
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        computeMonthLayout();
        buildDayCells();

    }

    /**
     * Inflating with this view as root attaches the layout as a child and returns the root, and
     * that return value is what setCommandsView receives.
     */
    @Override
    public void showCommands() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        setCommandsView(inflater.inflate(R.layout.calendar_actions, this));
    }

    /**
     * Collapses whatever the current state is, running the closing animation. It clears both
     * selection indices so the next press starts fresh, while keeping commandsRow so the panel
     * shrinks in place.
     */
    @Override
    public void close() {
        commandsOpen = false;
        final int MAX_STEP = getResources().getDimensionPixelOffset(R.dimen.calendar_commands_height);
        PropertyValuesHolder pvh1 = PropertyValuesHolder
                .ofInt("animationStep", MAX_STEP, 0);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder
                .ofInt("alpha", 130, 255);
        ValueAnimator anim = ValueAnimator
                .ofPropertyValuesHolder(pvh1, pvhAlpha);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationStep = (Integer) animation.getAnimatedValue("animationStep");
                animationAlpha = (Integer) animation.getAnimatedValue("alpha");
                requestLayout();
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                Glider.glide(Skill.CubicEaseOut, 200, anim)
        );
        set.setDuration(200);
        set.start();
        selectedIndex = -1;
        savedSelectedIndex = -1;
    }

    @Override
    public void refresh() {
        requestLayout();

    }

    @Override
    public void forwardCommandIntent(Intent data) {
        if (commandsHolder != null) {
            commandsHolder.refreshFromIntent(data);
        }
    }

    /**
     * The parameter hides the field of the same name. An extra value of -1 means that the extra is
     * absent and leaves the stored value unchanged.
     */
    @Override
    public void applyDayResult(int savedSelectedIndex, Intent data) {
        DayCell day = dayCells.get(savedSelectedIndex);
        if (dayTables != null && day != null) {
            DayTable table = dayTables.getTableForDate(day.day, day.month, day.year);
            if (data != null) {
                long symptoms = data.getLongExtra("symptoms_key", -1);
                if (symptoms != -1) {
                    table.setSymptoms(symptoms);
                }
                long moods = data.getLongExtra("moods_key", -1);
                if (moods != -1) {
                    table.setMood(moods);
                }
            }

            // The cell flags are refreshed from the table so that the next draw shows the
            // indicator and the pill state.
            day.hasMore = table.hasMore();
            day.pillTaken = table.getPillTaken() > 0;
            postInvalidate();
        }
    }

    /**
     * The day is set to 1 so that a current day such as 31 cannot roll over into the next month
     * once the month is set. The time fields keep the current time.
     */
    @Override
    public Calendar getCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        return cal;
    }

    /**
     * strokeWidth is converted before the stroke paints are built, and highlightColor is copied
     * from gridColor before the highlight paints use it.
     */
    private void init() {
        bounds = new Rect(0, 0, 0, 0);

        setWillNotDraw(false);
        Resources res = getResources();
        smallGap = (int) DensityUtil.dpToPx(res, 3);
        strokeWidth = (int) DensityUtil.dpToPx(res, 1);
        indicatorRadius = (int) DensityUtil.dpToPx(res, 2);
        highlightColor = gridColor;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(12f);
        textPaint.setSubpixelText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        dimTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimTextPaint.setAntiAlias(true);
        dimTextPaint.setColor(Color.parseColor("#44000000"));
        dimTextPaint.setTextSize(12f);
        dimTextPaint.setSubpixelText(true);
        dimTextPaint.setTextAlign(Paint.Align.CENTER);

        // Copies the text paint's settings, then switches to the selected colour.
        selectedTextPaint = new Paint(textPaint);
        selectedTextPaint.setColor(0xffffffff);

        pillStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pillStrokePaint.setAntiAlias(true);
        pillStrokePaint.setStyle(Paint.Style.STROKE);
        pillStrokePaint.setStrokeWidth(strokeWidth);
        pillStrokePaint.setColor(pillStrokeColor);

        activeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activeTextPaint.setAntiAlias(true);
        activeTextPaint.setColor(activeTextColor);
        activeTextPaint.setTextAlign(Paint.Align.CENTER);
        activeTextPaint.setTextAlign(Paint.Align.CENTER);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setAntiAlias(true);
        activePaint.setColor(activeColor);

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(getResources().getColor(R.color.facebook_red));

        breakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        breakPaint.setAntiAlias(true);
        breakPaint.setColor(activeColor);

        gridPaint = new Paint();
        gridPaint.setColor(gridColor);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(highlightColor);

        highlightStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightStrokePaint.setAntiAlias(true);
        highlightStrokePaint.setColor(highlightColor);
        highlightStrokePaint.setStyle(Paint.Style.STROKE);
        highlightStrokePaint.setStrokeWidth(strokeWidth);

        bgFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgFillPaint.setAntiAlias(true);
        bgFillPaint.setColor(0xffFCFCFC);

        pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressedPaint.setAntiAlias(true);
        pressedPaint.setColor(getResources().getColor(R.color.pressed_color));

        textPadding = (int) DensityUtil.dpToPx(res, 4);

        // Starts on the current month, so the grid is valid before setYearMonth is called.
        Calendar today = Calendar.getInstance();
        this.year = today.get(Calendar.YEAR);
        this.month = today.get(Calendar.MONTH);
        computeMonthLayout();
        buildDayCells();
    }

    /**
     * Walks one day per cell from the first padding day. Example: 3 leading days and 31 days give
     * 34, and 34 % 7 = 6, so there is 1 trailing day and 35 cells. A sum divisible by 7 gives 7,
     * which is reset to 0.
     */
    private void buildDayCells() {
        dayCells.clear();
        Calendar day = new GregorianCalendar(year, month, 1);
        day.add(Calendar.DATE, -leadingDays);
        trailingDays = 7 - ((leadingDays + daysInMonth) % 7);
        if (trailingDays > 6) {
            trailingDays = 0;
        }
        DateUtils.clearTime(day);
        Calendar today = Calendar.getInstance();
        DateUtils.clearTime(today);
        for (int i = 1; i <= leadingDays + daysInMonth + trailingDays; i++) {
            boolean inMonth = (day.get(Calendar.MONTH) == month);
            // Calendar.compareTo is documented to return -1, 0 or 1, so comparing against 1 here
            // is exact: today is after the day. Both calendars have their time cleared above so
            // that equal dates compare as 0.
            int compareDates = today.compareTo(day);
            boolean isPast = compareDates == 1;
            // Requiring inMonth means that today's date is not ringed when it appears only as a
            // padding cell from an adjacent month.
            boolean isToday = inMonth && compareDates == 0;
            boolean inCycle = false;
            if (pillData != null) {
                // Example with 21 active and 7 break days, a period of 28: distances 0..20 are
                // active and 21..27 are break. Going negative, -1..-7 give 1..7, which are break;
                // -8 gives 8, which is active; and -28 gives 0, which is active.
                int dayDistance = DateUtils.daysBetweenCalendars(day, startDate);
                // relative day of the cycle
                int relCycleDay = Math.abs(dayDistance % (pillCycleOn + pillCycleOff));
                if (dayDistance >= 0) {
                    inCycle = relCycleDay < pillCycleOn;
                } else {
                    inCycle = relCycleDay > pillCycleOff || relCycleDay == 0;
                }
            }

            // Taken from the walking calendar, so padding cells carry their own month and year.
            int cellDay = day.get(Calendar.DAY_OF_MONTH);
            int cellMonth = day.get(Calendar.MONTH);
            int cellYear = day.get(Calendar.YEAR);
            boolean hasMore = false;
            boolean pillTaken = false;
            if (dayTables != null) {
                // Looks up the record by the identifier of this cell's own date; a missing record
                // leaves both flags false.
                DayTable dayTable = (DayTable) dayTables.tables.get(DayTable
                                                                 .calcIdent(cellYear, cellMonth, cellDay));
                if (dayTable != null) {
                    hasMore = dayTable.hasMore();
                    pillTaken = dayTable.getPillTaken() > 0;
                }
            }

            DayCell cell = new DayCell(cellDay, cellMonth, cellYear,
                                       inMonth, inCycle,
                                       isToday, isPast,
                                       hasMore, pillTaken);
            // Keys start at 1 to match the 1-based indices used by drawing and touch.
            dayCells.put(i, cell);
            day.add(Calendar.DATE, 1);
        }
    }

    /**
     * Example: a month starting on Wednesday (4) with Monday (2) first gives 4 - 2 = 2 leading
     * days. A month starting on Sunday (1) with Monday first gives 7 + 1 - 2 = 6.
     */
    private void computeMonthLayout() {
        Calendar c = new GregorianCalendar(year, month, 1);
        // A first day of week of 0 in the pill data means no preference, so the calendar's default
        // is used.
        if (pillData != null && pillData.getFirstDayOfWeek() != 0) {
            firstDayOfWeek = pillData.getFirstDayOfWeek(); // 1 = Sunday, 2 = Monday, etc
        } else {
            firstDayOfWeek = c.getFirstDayOfWeek();        // take the phone's default
        }
        firstWeekday = c.get(Calendar.DAY_OF_WEEK);          // 1 = Sunday, ..
        // how many days in this month
        daysInMonth = DateUtils.daysInMonth(month, year);
        // where does the month start in the grid .. 0..6, relative to firstDayOfWeek
        leadingDays = (firstWeekday < firstDayOfWeek) ? 7 + firstWeekday : firstWeekday;
        leadingDays = leadingDays - firstDayOfWeek;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bgColor != 0) {
            canvas.drawColor(bgColor);
        }

        int top = bounds.top + getPaddingTop();
        int bottom = bounds.bottom - getPaddingBottom();
        int right = bounds.right - getPaddingRight();
        int left = bounds.left + getPaddingLeft();

        // grid
        int size = cellSize + cellSpacing;


        // Steps by one cell pitch, drawing 8 vertical lines and 7 horizontal ones.
        if (showBorders) {
            for (int i = 0, _x = left, _y = top; i < 8; i++, _x += size, _y += size) {
                canvas.drawLine(_x, top, _x, bottom, gridPaint);
                if (i < 7) {
                    canvas.drawLine(left, _y, right, _y, gridPaint);
                }
            }
        }

        // a negative text size is derived once from the cell size
        if (textSize < 0) {
            textSize = (int) (cellSize * textFactor - textPadding);
        }

        // Sizes are set on every draw because textSize can change. Animation alpha dims the grid
        // but not the dimmed, selected or pressed paints.
        selectedTextPaint.setTextSize(textSize);
        dimTextPaint.setTextSize(textSize);
        textPaint.setTextSize(textSize);
        textPaint.setAlpha(animationAlpha);
        activeTextPaint.setTextSize(textSize);
        activeTextPaint.setAlpha(animationAlpha);
        activePaint.setAlpha(animationAlpha);
        breakPaint.setAlpha(animationAlpha);
        pillStrokePaint.setAlpha(animationAlpha);
        indicatorPaint.setAlpha(animationAlpha);

        // offset is the x of the first column's centre; offsetV is the top of the first row.
        int offset = left + cellSpacing + cellRadius;
        int offsetV = top + cellSpacing;
        int lastDay = leadingDays + daysInMonth + trailingDays;
        final int r = cellRadius;
        for (int i = 1; i <= lastDay; i++) {
            DayCell day = dayCells.get(i);
            if (day == null) {
                // Cells run contiguously from 1, so a missing index ends the whole draw.
                return;
            }
            textPaint.getTextBounds(day.label, 0, day.label.length(), textBounds);

            // row and col
            int row = (i - 1) / 7;
            int col = (i - 1) % 7;

            int x = offset + (col * (cellSize + cellSpacing));
            int y = offsetV + ((row) * (cellSize + cellSpacing));

            // Rows at or after commandsRow move down by the panel's current height, making room
            // for the child laid out in onLayout.
            if (animationStep > 0 && row >= commandsRow) {
                y += animationStep;
            }

            // yfix is the circle centre. The baseline moves down by half the text height so that
            // the centred number sits in the middle of the circle.
            int yfix = y + r;
            int yText = yfix + ((textBounds.bottom - textBounds.top) / 2);

            if (day.inCycle) {
                canvas.drawCircle(x, yfix, cellRadius - smallGap, activePaint);
            } else {
                canvas.drawCircle(x, yfix, cellRadius - smallGap, breakPaint);
            }

            if (day.inCycle && day.inMonth) {
                canvas.drawText(day.label, x, yText, activeTextPaint);
            } else if (day.inMonth && !day.inCycle) {
                canvas.drawText(day.label, x, yText, textPaint);
            } else {
                canvas.drawText(day.label, x, yText, dimTextPaint);
            }

            // Radius cellRadius - smallGap + strokeWidth puts the ring just outside the filled
            // circle.
            if (day.isToday) {
                canvas.drawCircle(x, yfix, cellRadius - (smallGap - strokeWidth), pillStrokePaint);
            }

            // indicator
            if (day.hasMore) {
                // The dot sits near the circle's bottom, three gaps above the cell's lower edge.
                canvas.drawCircle(x, yfix + r - smallGap * 3, indicatorRadius, indicatorPaint);
            }

            // Drawn after the other marks so the full-radius pressed circle covers them, with the
            // number repeated on top.
            if (selectedIndex == i) {
                canvas.drawCircle(x, yfix, cellRadius, pressedPaint);
                canvas.drawText(day.label, x, yText, selectedTextPaint);
            }


            // Pills show on active days, and on break days only when the pill data asks for
            // placebo pills.
            if (showPills && (day.inCycle || !day.inCycle && pillData.isTakePlacebo())) {

                // An untaken pill is a square 2 * pillRadius wide at the top of the cell, centred
                // on x.
                if (!day.pillTaken) {
                    int startX = x - pillRadius;
                    int startY = y + strokeWidth + smallGap;
                    pillDrawable.setBounds(startX, startY,
                                           x + pillRadius,
                                           startY + pillRadius * 2);
                    startX = x - pillRadius;
                    startY = y + strokeWidth + smallGap;
                    pillDrawable.setBounds(startX, startY,
                                           x + pillRadius,
                                           y + strokeWidth + smallGap + pillRadius * 2);
                    pillDrawable.draw(canvas);
                } else {
                    // A taken pill is smaller and sits one stroke lower.
                    int startX = x - takenPillRadius;
                    int startY = y + strokeWidth * 2 + smallGap;
                    takenPillDrawable.setBounds(startX, startY,
                                                x + takenPillRadius,
                                                startY + takenPillRadius * 2);
                    takenPillDrawable.draw(canvas);
                }
            }
        }
    }

    /**
     * Places the first child across the padded width at the top of row commandsRow with the
     * panel's current height; when collapsed it gets zero size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            int startX = getPaddingLeft();
            int endX = getMeasuredWidth() - getPaddingRight();

            int offsetV = bounds.top + getPaddingTop();
            // Example: with cellSize 100 and commandsRow 2, the top is offsetV + 1 + 202.
            int _top = offsetV + 1 + (commandsRow * (cellSize + cellSpacing));
            View v = getChildAt(0);
            if (animationStep > 0) {
                v.layout(startX, _top, endX, _top + animationStep);
            } else {
                v.layout(startX, 0, endX, 0);
            }
        }
    }

    /**
     * Eight pixels are reserved for the grid's one-pixel lines. Example: 708 px after padding
     * gives cellSize 100, radius 50 and a width of 708; five rows give 500 + 6 = 506 px of height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        width -= getPaddingLeft();
        width -= getPaddingRight();
        cellSize = (width - 8) / 7;
        cellRadius = cellSize / 2;
        int _width = cellSize * 7 + 8;
        _width += getPaddingLeft() + getPaddingRight();
        rowCount = computeRowCount();
        // A row count below 2 falls back to a full six-row grid.
        if (rowCount < 2) {
            rowCount = 6;
        }
        int height = rowCount * cellSize + ((rowCount + 1) * cellSpacing);
        height += getPaddingTop() + getPaddingBottom();
        int commandsHeight = 0;
        // While the panel is open or animating, its height is added so the shifted rows still fit.
        if (animationStep > 0) {
            commandsHeight = animationStep;
            height += commandsHeight;
        }
        if (getChildCount() > 0) {
            View v = getChildAt(0);
            // The child is measured exactly to the grid width and the current panel height.
            v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(commandsHeight, MeasureSpec.EXACTLY));
        }

        // The reported width is rounded down to seven whole cells plus the line pixels.
        setMeasuredDimension(_width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        bounds = new Rect(0, 0, w, h);
    }

    /**
     * Touches are handled only after setTapListener has created the gesture detector; until then
     * the default handling applies.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.d("RingTableView - onTouchEvent: " + event.toString());
        if (gestureDetector != null) {
            // The detector is fed first so that on ACTION_UP the tap reaches onSingleTapUp while
            // savedSelectedIndex is still set.
            gestureDetector.onTouchEvent(event);

            Point posT = new Point();
            posT.x = (int) event.getX();
            posT.y = (int) event.getY();
            int start = getPaddingLeft();         // x
            int top = getPaddingTop();            // y
            int end = start + (7 * cellSize) + 8;  // width = row * 7days, (+8 px borders)
            // The extra rowCount + 1 pixels match the spacing in the height from onMeasure.
            int bottom = top + (rowCount * cellSize) + (rowCount + 1); // rows * #px + borders

            // While the panel is open, presses do not change the selection, so the kept index lets
            // the next tap close it.
            if (!commandsOpen) {
                // create and set selected
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (cellSize > 0 &&
                        posT.x < end &&
                        posT.y < bottom) {
                        // take a correction akin to the drawing routine
                        int row = ((posT.y - top - 1) / (cellSize + cellSpacing));
                        int col = ((posT.x - start - 1) / (cellSize + cellSpacing));

                        selectedIndex = ((row) * 7) + col + 1;
                        savedSelectedIndex = selectedIndex;
                        postInvalidate();
                    }
                } else if (selectedIndex > -1) {
                    // commandsOpen is checked after the detector runs, so a tap that just opened
                    // the panel skips this branch and keeps the selection.
                    if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                        selectedIndex = -1;
                        savedSelectedIndex = -1;
                        postInvalidate();
                    }
                }
            }
            Logger.d("RingTableView - openCommands: " + commandsOpen + " -- indexSelected: " +
                     selectedIndex + " -- indexSelectedSaved: " + savedSelectedIndex);
            // Every event is consumed so that the rest of the gesture keeps arriving here.
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * The paint is updated too, so the colour applies on the next draw without rebuilding
     * anything.
     */
    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        if (activePaint != null) {
            activePaint.setColor(activeColor);
        }
    }

    public void setActiveTextColor(int activeTextColor) {
        this.activeTextColor = activeTextColor;
        if (activeTextPaint != null) {
            activeTextPaint.setColor(activeTextColor);
        }
    }

    /**
     * A value of 0 means onDraw does not fill the background.
     */
    public void setBgColor(int color) {
        bgColor = color;
    }

    public void setBorders(boolean borders) {
        this.showBorders = borders;
    }

    public void setBreakColor(int breakColor) {
        this.breakColor = breakColor;
        if (breakPaint != null) {
            breakPaint.setColor(breakColor);
        }
    }

    /**
     * The holder is created once and reinitialised on each call with the current pillData, so
     * calling this after setData hands the holder the data.
     */
    public void setCommandsView(View view) {
        if (commandsHolder == null) {
            commandsHolder = new CalendarCommandsHolder(this);
        }
        commandsHolder.init(view, getContext(), pillData);

    }

    /**
     * The start date has its time cleared so that day distances to it count whole dates.
     */
    public void setData(PillWizardData data) {
        pillData = data;
        startDate = new GregorianCalendar(data.getStartYear(), data
                                                                       .getStartMonth(),
                                          data.getStartDay());
        DateUtils.clearTime(startDate);
        PillSchedule schedule = data.getSchedule();
        pillCycleOn = data.getActiveDays(schedule);
        pillCycleOff = data.getBreakDays(schedule);

        // The month layout and the cells are rebuilt so that the first day of the week and inCycle
        // reflect the new data.
        computeMonthLayout();
        buildDayCells();
    }

    /**
     * SparseIntArray.append is cheapest when keys arrive in ascending order.
     */
    public void setSelectedDays(int[] days) {
        selectedDays.clear();
        for (int i = 0; i < days.length; i++) {
            selectedDays.append(days[i], days[i]);
        }
    }

    /**
     * Drawables and radii are loaded whatever the flag is; each radius is half of a 11dp or 9dp
     * diameter.
     */
    public void setShowPills(boolean showPills) {

        Resources res = getResources();
        pillDrawable = res.getDrawable(R.drawable.pill_simple);
        takenPillDrawable = res.getDrawable(R.drawable.pill_taken);
        pillRadius = (int) DensityUtil.dpToPx(res, 11) / 2;
        takenPillRadius = (int) DensityUtil.dpToPx(res, 9) / 2;
        this.showPills = showPills;
    }

    /**
     * Touch handling and taps start only once this has been called.
     */
    public void setTapListener(DayTapListener listener) {
        tapListener = listener;
        gestureDetector = new GestureDetectorCompat(getContext(), new TapGestureListener());
    }

    /**
     * Only the colour is stored here; onDraw overwrites the alpha with the animation value.
     */
    public void setTextColor(int color) {
        textColor = color;
        textPaint.setColor(color);
    }

    public void setTextFactor(float textFactor) {
        this.textFactor = textFactor;
    }

    /**
     * Takes a dimension resource id and stores its pixel size.
     */
    public void setTextSize(int resId) {
        Resources res = getResources();
        this.textSize = res.getDimensionPixelSize(resId);
    }

    /**
     * Unlike the array overload, this rebuilds the cells afterwards.
     */
    public void setSelectedDays(ArrayList<Integer> days) {
        selectedDays.clear();
        for (int i = 0; i < days.size(); i++) {
            int selectedDay = days.get(i);
            selectedDays.append(selectedDay, selectedDay);
        }
        buildDayCells();
    }

    /**
     * The cells are rebuilt so that hasMore and pillTaken come from the new cache, and a redraw is
     * posted.
     */
    @Override
    public void setData(DayTableCache dayTableCache) {
        dayTables = dayTableCache;
        buildDayCells();
        postInvalidate();
    }
}
