/*
 * Draws a month grid of square day cells in seven columns, marking days of a repeating
 * active/break pill cycle, today's cell and days that have stored entries, and lets a tap open an
 * animated commands panel below the tapped row. setYearMonth and both setData overloads run
 * computeMonthLayout, which finds how many days of the previous month lead the grid. They then run
 * buildDayCells, which fills dayCells keyed from 1 for onDraw and the touch code to share. A tap
 * is hit-tested to a cell position, and TapGestureListener then toggles the expanded state and
 * animates animationOffset and alpha. Each animation step calls requestLayout, so onMeasure grows
 * the view, onLayout places the first child as the panel and onDraw shifts the rows below it.
 */
package app.calendar;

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
import app.reminder.loader.DayTableCache;
import app.reminder.loader.PillSchedule;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.zenrelix.reminder.R;
import com.zenrelix.reminder.dbmodels.DayTable;
import com.zenrelix.reminder.model.PillWizardData;
import com.zenrelix.reminder.view.CalendarCommandsHolder;

import logging.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Implements CalendarContract; the first child view, attached by showCommands, is the commands
 * panel and is the only child measured or laid out.
 */
public class CalendarView extends ViewGroup implements CalendarContract {

	private CalendarCommandsHolder commandsHolder;
	/**
	 * Side of one square cell in pixels, set in onMeasure; it is zero until the first measure,
	 * which onTouchEvent checks before hit-testing.
	 */
	private int cellSize;
	private int displayYear;
	private int displayMonth;
	private int daysInMonth;
	private int firstDayOfWeek;
	private int firstWeekday;
	/**
	 * Days of the previous month shown before the 1st, so that the 1st falls under its weekday
	 * column.
	 */
	private int leadingDays;
	/**
	 * Days of the next month that pad the last row to seven cells; zero when the month already
	 * ends a row.
	 */
	private int trailingDays;
	/**
	 * Cells keyed by 1-based grid position, row by row; position p sits at row (p-1)/7, column
	 * (p-1)%7.
	 */
	private SparseArray<DayCell> dayCells;
	private SparseIntArray selectedDaySet;
	private SparseIntArray pendingDays;
	private SparseIntArray weekDays;

	/**
	 * Overwritten with a grey in initPaints before any paint reads it.
	 */
	private int accentColor = Color.YELLOW;
	private int bgColor;
	private Rect bounds;
	private Rect textBounds = new Rect();
	private Paint dayTextPaint;
	private Paint accentPaint;
	private Paint accentBorderPaint;
	private Paint whiteTextPaint;

	private Paint otherMonthPaint;
	private boolean showBorders;
	private Paint gridPaint;
	private float textFactor = 0.5F;
	/**
	 * Text size in pixels for all day labels; a negative value makes onDraw derive it from
	 * cellSize and textFactor.
	 */
	private int textSize = 32;
	private int textColor = Color.BLACK;
	private int borderColor = Color.BLACK;
	private Paint todayBorderPaint;
	private int textPadding;
	Paint activePaint;
	Paint activeTextPaint;
	Paint todayTextPaint;
	private Paint highlightPaint;
	Paint outlinePaint;
	PillWizardData pillData;
	Calendar startDate;
	Paint breakPaint;
	Paint pastPaint;
	Paint redPaint;
	/**
	 * Lengths of the cycle's active and break parts, taken from the schedule in setData; their sum
	 * is used as a modulo in buildDayCells, so it must be nonzero once pillData is set.
	 */
	int activeDays = 0;
	int breakDays = 0;
	int pastColor = 0xFF7986CB;
	/**
	 * 1-based week of the cycle computed in setData; buildDayCells marks active days of this week
	 * that lie near today as break days.
	 */
	int breakWeek = 0;
	/**
	 * Per-day stored records; while null, no cell shows an entry dot.
	 */
	private DayTableCache dayData;

	/**
	 * The sparse arrays are created before initPaints because initPaints ends by building the
	 * cells into dayCells; 42 is six rows of seven.
	 */
	public CalendarView(Context context) {
		super(context);
		dayCells = new SparseArray<DayCell>(42);
		selectedDaySet = new SparseIntArray(4);
		pendingDays = new SparseIntArray(1);
		weekDays = new SparseIntArray(7);
		dayData = null;
		initPaints();
	}

	/**
	 * Rounds (leadingDays + daysInMonth) up to whole weeks: 2 leading days plus 31 gives 33, so 4
	 * full rows plus 1 partial row makes 5.
	 */
	private int computeRowCount() {
		return ((leadingDays + daysInMonth) / 7) + (((leadingDays + daysInMonth) % 7 > 0) ? 1 : 0);
	}

	/**
	 * Display state of one grid cell, computed in buildDayCells; afterwards only hasEntries
	 * changes, in applyDayResult.
	 */
	private class DayCell {
		public int day;
		public int month;
		public int year;
		public boolean inCurrentMonth;
		public boolean isToday;
		public boolean isFuture;
		public boolean isActive;
		public boolean isBreak;
		public boolean hasEntries;
		public String label = "";

		public DayCell(int day, int month, int year, boolean current, boolean active, boolean today, boolean future, boolean breakDay, boolean hasEntries) {
			this.day = day;
			this.month = month;
			this.year = year;
			this.inCurrentMonth = current;
			this.isActive = active;
			this.isBreak = breakDay;
			this.isToday = today;
			this.isFuture = future;
			this.hasEntries = hasEntries;
			this.label = String.format("%d", day);
		}

	}

	private void drawRoundedRect(Canvas canvas, float left, float top, float right, float bottom, float radiusX, float radiusY, Paint paint) {
		canvas.drawRoundRect(left, top, right, bottom, radiusX, radiusY, paint);
	}

	/**
	 * Creates all paints and dp-derived sizes, then shows the current month. Colour fields
	 * declared further down already hold their initial values here, because field initializers run
	 * before the constructor body.
	 */
	private void initPaints() {

		bounds = new Rect(0, 0, 0, 0);

		// ViewGroup skips onDraw by default; without this call the grid would never be painted.
		setWillNotDraw(false);

		Resources res = getResources();
		cellInset = (int) DensityUtil.dpToPx(res, 3);
		borderWidth = (int) DensityUtil.dpToPx(res, 1);
		dotRadius = (int) DensityUtil.dpToPx(res, 2);
		accentColor = 0xFFBABABA;

		// Centre alignment lets onDraw pass the cell's middle x straight to drawText.
		dayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dayTextPaint.setAntiAlias(true);
		dayTextPaint.setColor(textColor);
		dayTextPaint.setTextSize(12);
		dayTextPaint.setSubpixelText(true);
		dayTextPaint.setTextAlign(Paint.Align.CENTER);

		otherMonthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		otherMonthPaint.setAntiAlias(true);
		otherMonthPaint.setColor(Color.parseColor("#44000000"));
		otherMonthPaint.setTextSize(12);
		otherMonthPaint.setSubpixelText(true);
		otherMonthPaint.setTextAlign(Paint.Align.CENTER);

		whiteTextPaint = new Paint(dayTextPaint);
		whiteTextPaint.setColor(Color.WHITE);

		todayBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		todayBorderPaint.setAntiAlias(true);
		todayBorderPaint.setStyle(Paint.Style.STROKE);
		todayBorderPaint.setStrokeWidth(borderWidth);
		todayBorderPaint.setColor(borderColor);

		activeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		activeTextPaint.setAntiAlias(true);
		activeTextPaint.setColor(activeTextColor);
		activeTextPaint.setTextAlign(Paint.Align.CENTER);

		todayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		todayTextPaint.setAntiAlias(true);
		todayTextPaint.setColor(todayColor);
		todayTextPaint.setTextAlign(Paint.Align.CENTER);

		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setColor(0xffe0e0e0);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(borderWidth);

		activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		activePaint.setAntiAlias(true);
		activePaint.setColor(activeColor);

		redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPaint.setAntiAlias(true);
		redPaint.setColor(getResources().getColor(R.color.facebook_red));

		breakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		breakPaint.setAntiAlias(true);
		breakPaint.setColor(activeColor);

		pastPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pastPaint.setAntiAlias(true);
		pastPaint.setColor(pastColor);

		gridPaint = new Paint();
		gridPaint.setColor(gridColor);

		accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		accentPaint.setAntiAlias(true);
		accentPaint.setColor(accentColor);

		accentBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		accentBorderPaint.setAntiAlias(true);
		accentBorderPaint.setColor(accentColor);
		accentBorderPaint.setStyle(Paint.Style.STROKE);
		accentBorderPaint.setStrokeWidth(borderWidth);

		highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		highlightPaint.setAntiAlias(true);
		highlightPaint.setColor(0xfffcfcfc);

		pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pressedPaint.setAntiAlias(true);
		pressedPaint.setColor(getResources().getColor(R.color.pressed_color));

		textPadding = (int) DensityUtil.dpToPx(res, 4);

		Calendar today = Calendar.getInstance();
		displayYear = today.get(Calendar.YEAR);
		displayMonth = today.get(Calendar.MONTH);

		computeMonthLayout();
		buildDayCells();
	}

	/**
	 * Rebuilds every cell, starting from the first shown day, so computeMonthLayout must run first
	 * whenever the month or the week start changes.
	 */
	private void buildDayCells() {
		dayCells.clear();

		Calendar cal = new GregorianCalendar(displayYear, displayMonth, 1);
		// Steps back to the first leading day: with 2 leading days the grid starts two days before
		// the 1st.
		cal.add(Calendar.DATE, -leadingDays);
		// With 2 leading days and 31 days, 33 % 7 is 5, so 2 trailing days fill the row to 35
		// cells; a total divisible by 7 gives 7 here, which is reset to 0 below.
		trailingDays = 7 - (leadingDays + daysInMonth) % 7;

		if (trailingDays > 6) {
			trailingDays = 0;
		}
		// Times are cleared on both calendars so that compareTo compares whole days only.
		DateUtils.clearTime(cal);
		Calendar dtNow = Calendar.getInstance();
		DateUtils.clearTime(dtNow);

		boolean beforeStart = false;
		int diffStartDay = -1;
		// These two values feed only the break-week check below; without a start date they stay -1
		// and false.
		if (startDate != null) {
			diffStartDay = DateUtils.daysBetweenCalendars(dtNow, startDate);
			beforeStart = dtNow.compareTo(startDate) == -1 ? true : false;
		}

		for (int i = 1; i <= leadingDays + daysInMonth + trailingDays; i++) {
			final boolean current = cal.get(Calendar.MONTH) == displayMonth;
			final boolean future = dtNow.compareTo(cal) == -1;
			final boolean today = current ? dtNow.compareTo(cal) == 0 : false;
			boolean active = false;
			boolean pastBreak = false;

			if (pillData != null) {

				// position of the day inside the repeating pill cycle
				int diffDay = DateUtils.daysBetweenCalendars(cal, startDate);
				// Java's % keeps the sign of diffDay, hence the abs below: with 21 active and 7
				// break days, diffDay 30 gives 2, and diffDay -10 gives -10, so idiff is 10.
				int diffBreakDay = diffDay % (activeDays + breakDays);
				int idiff = Math.abs(diffBreakDay);
				if (diffDay >= 0) {
					// 1-based week within the cycle: idiff 2 is week 1 and idiff 24 is week 4.
					int week = idiff / 7 + 1;
					if (idiff < activeDays) {
						// A day in the current cycle's breakWeek that lies within activeDays of
						// today is flagged as a break day rather than an active day. This check
						// never applies before the start date.
						if (breakWeek == week && Math.abs(diffStartDay - diffDay) <= activeDays && !beforeStart) {
							pastBreak = true;
						} else {
							active = true;
						}
					} else {
						active = false;
					}
				} else {
					// For a negative diffDay the offset is counted backwards through the cycle:
					// with 7 break days, idiff 3 is inactive while 10 and 0 are active.
					active = idiff > breakDays || idiff == 0;
				}
			}
			DayCell dayCell = new DayCell(cal.get(Calendar.DATE), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), current, active, today, future, pastBreak, false);
			// Looks up the cell's stored record by the identifier DayTable.calcIdent builds; when
			// no record exists, the cell keeps hasEntries false.
			if (dayData != null) {
				int ident = DayTable.calcIdent(dayCell.year, dayCell.month, dayCell.day);
				DayTable day = (DayTable) dayData.tables.get(ident);
				if (day != null) {
					dayCell.hasEntries = day.hasMore();
				}
			}
			// Keys start at 1 to match the grid positions used by onDraw and onTouchEvent.
			dayCells.put(i, dayCell);
			cal.add(Calendar.DATE, 1);
		}
	}

	/**
	 * The week start comes from pillData when it sets a non-zero one, otherwise from the locale
	 * default of GregorianCalendar.
	 */
	private void computeMonthLayout() {
		final Calendar mCal = new GregorianCalendar(displayYear, displayMonth, 1);
		if (null != pillData && pillData.getFirstDayOfWeek() != 0) {
			firstDayOfWeek = pillData.getFirstDayOfWeek();
		} else {
			firstDayOfWeek = mCal.getFirstDayOfWeek();
		}
		firstWeekday = mCal.get(Calendar.DAY_OF_WEEK);
		daysInMonth = DateUtils.daysInMonth(displayMonth, displayYear);
		// Computes (firstWeekday - firstDayOfWeek) mod 7 with Calendar's 1..7 weekdays: a month
		// starting on Wednesday (4) with Monday (2) as week start gives 2, and one starting on
		// Sunday (1) gives 8 - 2 = 6.
		leadingDays = firstWeekday < firstDayOfWeek ? firstWeekday + 7 : firstWeekday;
		leadingDays -= firstDayOfWeek;
	}

	@Override
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void setYearMonth(int year, int month) {
		displayYear = year;
		displayMonth = month;
		computeMonthLayout();
		buildDayCells();
	}

	@Override
	public void showCommands() {
		LayoutInflater inflate = LayoutInflater.from(getContext());
		View convertView = inflate.inflate(R.layout.calendar_actions, this);
		setCommandsView(convertView);
	}

	@Override
	public void close() {
		expanded = false;
		final Resources res = getResources();

		int commandsHeight = res.getDimensionPixelOffset(R.dimen.calendar_commands_height);
		int toHeight = 0;
		int toAlpha = 255;

		int[] intArray = new int[2];
		intArray[0] = commandsHeight;
		intArray[1] = toHeight;

		AnimatorSet animatorSet = new AnimatorSet();

		PropertyValuesHolder offsetHolder = PropertyValuesHolder.ofInt("animationStep", intArray);
		PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofInt("alpha", 130, toAlpha);

		ValueAnimator animation = ValueAnimator.ofPropertyValuesHolder(offsetHolder, alphaHolder);
		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				animationOffset = (int) animation.getAnimatedValue("animationStep");
				alpha = (int) animation.getAnimatedValue("alpha");
				// requestLayout is used rather than only invalidate because onMeasure adds
				// animationOffset to the view height and onLayout sizes the panel by it.
				requestLayout();
			}
		});

		animatorSet.playTogether(Glider.glide(Skill.CubicEaseOut, 200, animation));

		animatorSet.setDuration(200);
		animatorSet.start();
		// Clearing both positions drops the cell highlight, and a later onSingleTapUp ignores taps
		// until a new ACTION_DOWN hits a cell.
		selectedPosition = -1;
		pressedPosition = -1;
	}

	/**
	 * First grid row pushed down by the panel; rows from this one on are drawn animationOffset
	 * pixels lower, and the panel is placed at this row's top.
	 */
	int animatedRow = -1;
	/**
	 * Current panel height in pixels during and after an expand; 0 means collapsed.
	 */
	int animationOffset = 0;
	/**
	 * Alpha applied to the cell paints in onDraw; it is dimmed to 130 while the panel is open.
	 */
	int alpha = 255;

	@Override
	public void refresh() {
		requestLayout();
	}

	@Override
	public void forwardCommandIntent(Intent intent) {
		if (null != commandsHolder) {
			commandsHolder.refreshFromIntent(intent);
		}
	}

	@Override
	public void applyDayResult(int position, Intent intent) {
		DayCell dayCell = dayCells.get(position);
		if (null != dayData && null != dayCell) {
			DayTable dayTable = dayData.getTableForDate(dayCell.day, dayCell.month, dayCell.year);
			if (null != intent) {
				long symptoms_key = intent.getLongExtra("symptoms_key", -1);
				if (symptoms_key != -1) {
					dayTable.setSymptoms(symptoms_key);
				}

				long moods_key = intent.getLongExtra("moods_key", -1);
				if (moods_key != -1) {
					dayTable.setMood(moods_key);
				}
			}
			dayCell.hasEntries = dayTable.hasMore();
			// An invalidate is enough here because only the cell's appearance changes, not the
			// view's size.
			postInvalidate();
		}
	}

	@Override
	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.YEAR, displayYear);
		calendar.set(Calendar.MONTH, displayMonth);
		return calendar;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A colour of 0 is fully transparent, so 0 also serves as no background.
		if (bgColor != 0) {
			canvas.drawColor(bgColor);
		}

		int top = bounds.top + getPaddingTop();
		int right = bounds.right - getPaddingRight();
		int bottom = bounds.bottom - getPaddingBottom();
		int left = bounds.left + getPaddingLeft();
		// Each cell is cellSize wide plus a 1 px grid line, the same pitch that onMeasure
		// reserves.
		int shift = cellSize + 1;
		int x = left;
		int y = top;
		if (showBorders) {
			// Eight vertical lines bound seven columns; the seven horizontal lines cover up to six
			// rows.
			for (int i = 0; i < 8; i++) {
				canvas.drawLine(x, top, x, bottom, gridPaint);
				x += shift;
				if (i < 7) {
					canvas.drawLine(left, y, right, y, gridPaint);
					y += shift;
				}
			}
		}

		// For example, cellSize 100, textFactor 0.5 and textPadding 12 give 38; the result is
		// stored, so later size changes keep it.
		if (textSize < 0) {
			textSize = (int) (cellSize * textFactor - textPadding);
		}

		dayTextPaint.setTextSize(textSize);
		whiteTextPaint.setTextSize(textSize);
		otherMonthPaint.setTextSize(textSize);
		activeTextPaint.setTextSize(textSize);
		todayTextPaint.setTextSize(textSize);
		// The paints below follow the animated alpha so that cells dim while the panel is open;
		// otherMonthPaint and todayTextPaint are not faded.
		todayBorderPaint.setAlpha(alpha);
		activePaint.setAlpha(alpha);
		pastPaint.setAlpha(alpha);
		breakPaint.setAlpha(alpha);
		activeTextPaint.setAlpha(alpha);
		dayTextPaint.setAlpha(alpha);
		redPaint.setAlpha(alpha);

		// The +1 skips past the first grid line.
		top = bounds.top + getPaddingTop() + 1;
		left = bounds.left + getPaddingLeft() + 1;
		int cellSize2 = cellSize / 2;
		int cellCount = leadingDays + daysInMonth + trailingDays;

		for (int i = 1; i <= cellCount; i++) {
			DayCell dayCell = dayCells.get(i);

			// A missing cell stops the whole pass, leaving the later cells undrawn.
			if (null == dayCell) {
				return;
			}

			dayTextPaint.getTextBounds(dayCell.label, 0, dayCell.label.length(), textBounds);

			// Position 10, for example, is column 2 of row 1.
			int column = (i - 1) % 7;
			int row = (i - 1) / 7;

			int cellLeft = left + column * (cellSize + 1);
			int cellTop = top + row * (cellSize + 1);
			if (animationOffset > 0) {
				if (row >= animatedRow) {
					cellTop += animationOffset;
				}
			}
			int cellMiddleX = cellLeft + cellSize2;
			// The baseline sits half the text height below the cell centre, so centre-aligned
			// digits look vertically centred.
			int cellMiddleY = cellTop + cellSize2 + (textBounds.bottom - textBounds.top) / 2;

			if (dayCell.isToday) {
				drawRoundedRect(canvas, cellLeft + borderWidth, cellTop + borderWidth, cellLeft + cellSize - borderWidth, cellTop + cellSize - borderWidth, borderWidth, borderWidth, todayBorderPaint);
			}

			// Break cells take pastPaint and every other non-active cell takes breakPaint, which
			// setBreakColor controls.
			if (dayCell.isActive) {
				drawRoundedRect(canvas, cellLeft + cellInset, cellTop + cellInset, cellLeft + cellSize - cellInset, cellTop + cellSize - cellInset, cellInset, cellInset, activePaint);
			} else if (dayCell.isBreak) {
				drawRoundedRect(canvas, cellLeft + cellInset, cellTop + cellInset, cellLeft + cellSize - cellInset, cellTop + cellSize - cellInset, cellInset, cellInset, pastPaint);
			} else {
				drawRoundedRect(canvas, cellLeft + cellInset, cellTop + cellInset, cellLeft + cellSize - cellInset, cellTop + cellSize - cellInset, cellInset, cellInset, breakPaint);
			}
			final boolean isBreak = dayCell.isBreak;
			final boolean inCurrentMonth = dayCell.inCurrentMonth;
			final boolean isActive = dayCell.isActive;
			// Cells outside the displayed month always use the faint otherMonthPaint, whatever
			// their cycle state.
			if (isBreak && inCurrentMonth) {
				canvas.drawText(dayCell.label, cellMiddleX, cellMiddleY, todayTextPaint);
			} else if (isActive && inCurrentMonth) {
				canvas.drawText(dayCell.label, cellMiddleX, cellMiddleY, activeTextPaint);
			} else if (inCurrentMonth && !isActive) {
				canvas.drawText(dayCell.label, cellMiddleX, cellMiddleY, dayTextPaint);
			} else {
				canvas.drawText(dayCell.label, cellMiddleX, cellMiddleY, otherMonthPaint);
			}

			if (dayCell.hasEntries) {
				// Puts the dot about three insets above the cell bottom: cellSize 100 and inset 9
				// give cellTop + 73.
				final int cy = cellTop + cellSize2 + (cellSize2 - cellInset * 3);
				canvas.drawCircle(cellMiddleX, cy, dotRadius, redPaint);
			}

			// The tapped cell gets the pressed overlay, and its label is redrawn on top of it.
			if (selectedPosition == i) {
				drawRoundedRect(canvas, cellLeft, cellTop, cellLeft + cellSize, cellTop + cellSize, cellInset / 2, cellInset / 2, pressedPaint);
				canvas.drawText(dayCell.label, cellMiddleX, cellMiddleY, todayTextPaint);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (0 < getChildCount()) {
			int leftpos = 0 + getPaddingLeft();
			final int widthMinusPaddings = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			int top = bounds.top + getPaddingTop() + 1 + animatedRow * (cellSize + 1);
			View child = getChildAt(0);
			if (animationOffset > 0) {
				child.layout(leftpos, top, leftpos + widthMinusPaddings, top + animationOffset);
			} else {
				child.layout(leftpos, 0, leftpos + widthMinusPaddings, 0);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int horizontalSize = widthSpecSize - getPaddingLeft() - getPaddingRight();
		int canvasWidth = horizontalSize - 8;
		cellSize = canvasWidth / 7;
		int responseWidth = 8 + cellSize * 7 + getPaddingLeft() + getPaddingRight();
		rowCount = computeRowCount();
		// A month always needs at least 4 rows, so a count below 2 falls back to a six-row grid.
		if (rowCount < 2) {
			rowCount = 6;
		}
		int drawingHeight = rowCount + 1 + cellSize * rowCount;
		int drawingTopOffset = getPaddingTop() + drawingHeight + getPaddingBottom();
		int animationSize = 0;
		if (animationOffset > 0) {
			animationSize = animationOffset;
			drawingTopOffset += animationSize;
		}
		// The panel is measured to the full inner width and to exactly the current animation
		// height.
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			child.measure(MeasureSpec.makeMeasureSpec(horizontalSize, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(animationSize, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(responseWidth, drawingTopOffset);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		bounds = new Rect(0, 0, w, h);
	}

	private DayTapListener tapListener = null;
	private GestureDetectorCompat gestureDetector = null;
	/**
	 * Grid position currently highlighted, or -1 for none.
	 */
	private int selectedPosition = -1;
	/**
	 * Grid position that onSingleTapUp acts on, or -1 for none.
	 */
	private int pressedPosition = -1;
	Paint pressedPaint;
	/**
	 * Number of grid rows, set in onMeasure and reused by onTouchEvent for its hit area.
	 */
	int rowCount;
	boolean expanded = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null != gestureDetector) {
			gestureDetector.onTouchEvent(event);

			Point touchedPoint = new Point();
			touchedPoint.x = (int) event.getX();
			touchedPoint.y = (int) event.getY();
			int paddingLeft = getPaddingLeft();
			int paddingTop = getPaddingTop();
			int right = paddingLeft + 7 * cellSize + 8;
			int drawingHeight = rowCount + 1 + cellSize * rowCount;
			int bottom = paddingTop + drawingHeight;
			// While expanded, touches are not hit-tested. The position from the expanding tap
			// stays set, so the next tap's onSingleTapUp collapses the panel, and its ACTION_UP,
			// with expanded false again, then clears the selection here.
			if (!expanded) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (cellSize <= 0) {
						return true;
					}

					if (touchedPoint.x >= right) {
						return true;
					}

					if (touchedPoint.y >= bottom) {
						return true;
					}

					// With cellSize 100 and no padding, a touch at (250, 120) gives column 249/101
					// = 2, row 119/101 = 1 and position 10.
					int touchedColumn = (touchedPoint.x - paddingLeft - 1) / (cellSize + 1);
					int touchedRow = (touchedPoint.y - paddingTop - 1) / (cellSize + 1);

					int touchedDay = touchedRow * 7 + touchedColumn + 1;
					selectedPosition = touchedDay;
					pressedPosition = touchedDay;
				} else {
					// A move during a press returns early without a redraw; only release or cancel
					// clears the highlight.
					if (selectedPosition > -1) {
						if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
							selectedPosition = -1;
							pressedPosition = -1;
						} else {
							return true;
						}
					} else {
						return true;
					}
				}
				postInvalidate();
			}
			return true;

		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Toggles the commands panel for the pressed cell and, when opening, tells the listener which
	 * day was chosen.
	 */
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			Logger.d("onSingleTapUp: " + event.toString());
			if (pressedPosition > -1) {

				animationOffset = 0;
				expanded = !expanded;
				// The row after the tapped one: position 10 is in row 1, so rows 2 and below slide
				// down and the panel opens directly under the tapped row.
				animatedRow = (pressedPosition - 1) / 7 + 1;

				final Resources res = getResources();

				int commandsHeight = res.getDimensionPixelOffset(R.dimen.calendar_commands_height);
				int fromHeight = 0;
				int fromAlpha = 130;
				int toAlpha = 255;
				Skill easing = Skill.CubicEaseOut;

				int[] intArray = new int[2];
				// Opening grows the panel linearly and fades the grid to 130; closing reverses
				// both with cubic ease-out.
				if (expanded) {
					fromHeight = 0;
					fromAlpha = 255;
					toAlpha = 130;
					easing = Skill.Linear;
					intArray[0] = fromHeight;
					intArray[1] = commandsHeight;
				} else {
					intArray[0] = commandsHeight;
					intArray[1] = fromHeight;
				}

				AnimatorSet animatorSet = new AnimatorSet();

				PropertyValuesHolder offsetHolder = PropertyValuesHolder.ofInt("animationStep", intArray);
				PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofInt("alpha", fromAlpha, toAlpha);

				ValueAnimator animation = ValueAnimator.ofPropertyValuesHolder(offsetHolder, alphaHolder);
				animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						animationOffset = (int) animation.getAnimatedValue("animationStep");
						alpha = (int) animation.getAnimatedValue("alpha");
						requestLayout();
					}
				});
				animatorSet.playTogether(Glider.glide(easing, 200, animation));

				animatorSet.setDuration(200);
				animatorSet.start();
				DayCell dayCell = dayCells.get(pressedPosition);
				if (expanded && null != dayCell) {
					boolean validDay = (dayCell.day > 0) || (dayCell.day < 32);
					if (validDay) {
						if (null != dayData) {
							// commandsHolder must already exist, from showCommands or
							// setCommandsView, whenever dayData is set; the month passed on is
							// Calendar's zero-based value.
							commandsHolder.showDay(dayData.getTableForDate(dayCell.day, dayCell.month, dayCell.year), dayCell.isActive, pressedPosition);
						}
						tapListener.onDaySelected(dayCell.year, dayCell.month, dayCell.day);
					}
				}
			}
			return super.onSingleTapUp(event);
		}
	}

	/**
	 * Changes only the fill colour; the redraw is left to the caller.
	 */
	public void setActiveColor(int activeColor) {
		this.activeColor = activeColor;
		if (null != activePaint) {
			activePaint.setColor(activeColor);
		}
	}

	public void setActiveTextColor(int textColor) {
		activeTextColor = textColor;
		if (null != activeTextPaint) {
			activeTextPaint.setColor(activeTextColor);
		}
	}

	/**
	 * Takes effect on the next draw; no invalidate is issued.
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * Takes effect on the next draw; no invalidate is issued.
	 */
	public void setBorders(boolean borders) {
		this.showBorders = borders;
	}

	/**
	 * breakPaint fills every cell that is neither active nor a break day.
	 */
	public void setBreakColor(int color) {
		breakColor = color;
		if (null != breakPaint) {
			breakPaint.setColor(color);
		}
	}

	/**
	 * Creates the holder once and re-initialises it with the given view and the current pillData
	 * on each call.
	 */
	public void setCommandsView(View view) {
		if (null == commandsHolder) {
			commandsHolder = new CalendarCommandsHolder(CalendarView.this);
		}

		commandsHolder.init(view, getContext(), pillData);
	}

	/**
	 * pillData must be non-null. The start date's time is cleared so that day counts are whole
	 * days, and the cycle lengths then come from the schedule.
	 */
	public void setData(PillWizardData pillData) {
		this.pillData = pillData;
		Calendar today = Calendar.getInstance();
		startDate = new GregorianCalendar(pillData.getStartYear(), pillData.getStartMonth(), pillData.getStartDay());
		DateUtils.clearTime(startDate);
		PillSchedule methodType = pillData.getSchedule();
		activeDays = pillData.getActiveDays(methodType);
		breakDays = pillData.getBreakDays(methodType);
		int days = DateUtils.daysBetweenCalendars(startDate, today);
		int breakIdx = 0;
		// The condition holds only for negative days. With a 28-day cycle, -30 gives index 2 and
		// week 1, and -50 gives -22, index 22 and week 4; zero or positive days give week 1.
		if (days != 0 && days <= 0) {
			breakIdx = Math.abs(days % (activeDays + breakDays));
		}
		breakWeek = breakIdx / 7 + 1;
		// Layout is recomputed because pillData may set a different first weekday.
		computeMonthLayout();
		buildDayCells();
	}

	int activeColor = Color.BLUE;
	int activeTextColor = Color.BLUE;
	int todayColor = Color.WHITE;
	private int breakColor = Color.WHITE;
	private int borderWidth = 3;
	int cellInset = 0;
	int dotRadius = 0;
	private int gridColor = 0xFFBABABA;

	/**
	 * Each number is stored as both key and value, and append replaces the entry on a repeated
	 * key, so duplicates leave one entry; unlike the list overload, this one does not rebuild the
	 * cells.
	 */
	public void setSelectedDays(int[] intArrayExtra) {
		selectedDaySet.clear();
		for (int i = 0; i < intArrayExtra.length; i++) {
			selectedDaySet.append(intArrayExtra[i], intArrayExtra[i]);
		}
	}

	/**
	 * onTouchEvent falls back to default behaviour until this method creates the gesture detector.
	 */
	public void setTapListener(DayTapListener tapListener) {
		this.tapListener = tapListener;
		gestureDetector = new GestureDetectorCompat(getContext(), new TapGestureListener());
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		dayTextPaint.setColor(textColor);
	}

	/**
	 * Used only when textSize is negative.
	 */
	public void setTextFactor(float textFactor) {
		this.textFactor = textFactor;
	}

	/**
	 * Takes a dimension resource id and converts it to pixels.
	 */
	public void setTextSize(int textRes) {
		textSize = getResources().getDimensionPixelSize(textRes);
	}

	public void setSelectedDays(ArrayList<Integer> extraDays) {
		selectedDaySet.clear();
		for (int i = 0; i < extraDays.size(); i++) {
			int day = extraDays.get(i);
			selectedDaySet.append(day, day);
		}
		buildDayCells();
	}

	@Override
	public void setData(DayTableCache daysTables) {
		dayData = daysTables;
		buildDayCells();
		postInvalidate();
	}

}
