/*
 * Vertical picker that draws the rows around a centre band and moves the selection by dragging or
 * flinging. currentItem is the selected index and scrollOffset the pixel offset within a row;
 * doScroll turns every full row height of offset into an index step. Touch-up starts a Scroller
 * fling whose positions feed doScroll once per frame until it ends or reaches the first or last
 * item, then justify snaps to the nearest row. Change listeners hear every index change through
 * changeItem; scroll listeners hear a start on touch-down and a finish after the snap.
 */
package com.norrotra.aijiatianluo.widget.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：上下拖动或快速滑动选择一项，停下后对齐到最近的一项；
 * 选中项变化时通知 OnWheelChangedListener，滚动开始/结束时通知 OnWheelScrollListener
 */
public class WheelView extends View {
	/** 可见的条目数（奇数，中间一行为选中项） */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private String label;
	/** 当前偏移（像素），正数表示内容向下移 */
	private float scrollOffset = 0;
	/**
	 * Row height is 2.4 times the text size; for example 16sp at density 2 is 32 px text and (int)
	 * 76.8 = 76 px rows.
	 */
	private int itemHeight;
	/**
	 * Last touch Y; each move scrolls by the difference from it.
	 */
	private float lastY;
	/**
	 * Guards the scroll listeners so each gesture gets one start and one finish.
	 */
	private boolean isScrolling;
	private final Scroller scroller;
	private android.view.VelocityTracker velocityTracker;
	/**
	 * Scroller position already applied; fling frames pass only the step since the previous frame.
	 */
	private int lastScrollerY;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.parseColor("#999999"));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.parseColor("#333333"));
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		itemHeight = (int) (textSize * 2.4f);
		scroller = new Scroller(context);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 换数据后回到第一项（不通知监听）
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		this.currentItem = 0;
		scrollOffset = 0;
		// Stops any fling; a pending flingRunnable then finds no more offset and just snaps at the
		// new first item.
		scroller.forceFinished(true);
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第index项（越界时取最近的一项），值变了就通知 OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// Ignored while there are no items, so selecting before setAdapter has no effect.
		if (count == 0) return;
		// Example with 5 items: 9 selects 4, -2 selects 0.
		index = Math.max(0, Math.min(count - 1, index));
		scrollOffset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height fits the visible rows plus padding; width follows the parent's spec.
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float centerY = getHeight() / 2f;
		float cx = getWidth() / 2f;
		// 选中框上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) return;
		// Rows from -3 to 3 are drawn, one beyond each visible edge, so rows sliding in during a
		// scroll are painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Shift from a row's centre to its text baseline, so each row's text is vertically centred
		// on y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) continue;
			float y = centerY + i * itemHeight + scrollOffset;
			String text = adapter.getItem(index);
			if (text == null) continue;
			// The centre row gets the darker paint and the label only while it is within half a
			// row of the centre.
			boolean selected = i == 0 && Math.abs(scrollOffset) < itemHeight / 2f;
			if (selected && label != null) text = text + label;
			canvas.drawText(text, cx, y + baseline, selected ? valuePaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An empty wheel consumes touches without scrolling.
		if (getItemsCount() == 0) return true;
		if (velocityTracker == null) velocityTracker = android.view.VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Keeps a scrolling parent from taking the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				scroller.forceFinished(true);
				// Stops pending fling frames so they do not fight the finger.
				removeCallbacks(flingRunnable);
				lastY = event.getY();
				startScrolling();
				break;
			case MotionEvent.ACTION_MOVE:
				float y = event.getY();
				doScroll(y - lastY);
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				// Positive means the finger moved down, matching doScroll, where positive offset
				// moves content down.
				int velocity = (int) velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				lastScrollerY = 0;
				// Bounds of plus or minus the whole list height; the end check in flingRunnable
				// stops sooner at the first or last item. Even zero velocity starts a fling, whose
				// runnable then only snaps.
				scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * getItemsCount(), itemHeight * getItemsCount());
				post(flingRunnable);
				break;
		}
		return true;
	}

	private final Runnable flingRunnable = new Runnable() {
		@Override
		public void run() {
			// While the scroller runs, each frame applies the step since the last frame.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollerY);
				lastScrollerY = y;
				// 到头了就停
				boolean atEnd = (currentItem == 0 && scrollOffset > 0)
						|| (currentItem == getItemsCount() - 1 && scrollOffset < 0);
				if (!atEnd) {
					postOnAnimation(this);
					return;
				}
				// Stops the scroller so this run falls through to the snap.
				scroller.forceFinished(true);
			}
			// Reached when the fling is done or cut at an end: snap, then report scrolling
			// finished.
			justify();
		}
	};

	/**
	 * 按像素移动，跨过一行时换选中项
	 */
	private void doScroll(float delta) {
		scrollOffset += delta;
		int count = getItemsCount();
		// Whole rows in the offset, truncated toward zero. Example with 76 px rows: offset 170
		// gives 2 steps, so the index moves 2 toward the start and 18 px remain.
		int steps = (int) (scrollOffset / itemHeight);
		if (steps != 0) {
			int target = currentItem - steps;
			int clamped = Math.max(0, Math.min(count - 1, target));
			float rest = scrollOffset - steps * itemHeight;
			changeItem(clamped);
			// When the target was clamped the remainder is dropped, so the wheel does not drift
			// past its first or last row.
			scrollOffset = clamped == target ? rest : 0;
		}
		invalidate();
	}

	private void changeItem(int index) {
		// No notification when the index is unchanged.
		if (index == currentItem) return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	/**
	 * 滚动停下后对齐到最近的一项
	 */
	private void justify() {
		// Example with 76 px rows: offset 40 is past 38, so the previous item is selected; offset
		// -20 stays put. The clamp keeps the index in range.
		if (Math.abs(scrollOffset) > itemHeight / 2f) {
			int target = currentItem + (scrollOffset > 0 ? -1 : 1);
			changeItem(Math.max(0, Math.min(getItemsCount() - 1, target)));
		}
		scrollOffset = 0;
		invalidate();
		finishScrolling();
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
