/*
 * Draws a vertical picker from an adapter's items and turns touch gestures into a pixel offset
 * around the current item. scrollByOffset is the one place the offset moves, and each crossing of
 * half a row changes and reports the current item. Drags call it directly, while flings and the
 * final snap run through the Scroller, which computeScroll reads on every redraw; state tells
 * which of the two is running. Every gesture path ends in justify, which animates the offset back
 * to zero.
 */
package com.galdero.laidaocloud.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.galdero.laidaocloud.views.wheelview.adapter.WheelViewAdapter;

/**
 * 滚轮选择器：竖直排列各项，当前项居中并高亮；拖动或快速滑动改变当前项，停下后自动对齐到中间。
 * <p>
 * 当前项因手势改变时通过 {@link SelectDateCallBack#doSelect(int)} 报告其下标（从 0 开始）；
 * setCurrentItem 不报告。
 */
public class WheelView extends View {

    /* 默认可见行数（wrap_content 时按它计算高度） */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * IDLE means no animation runs; FLING and JUSTIFY tell computeScroll whether a finished
     * scroller is followed by a snap or by rest.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_FLING = 1;
    private static final int STATE_JUSTIFY = 2;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    private static final int NORMAL_TEXT_COLOR = 0xFF999999;

    private WheelViewAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private SelectDateCallBack listener;

    /* 内容相对居中位置的偏移（px），向下为正 */
    private float offset;
    /**
     * Scroller value already applied, so each computeScroll step adds only the difference; it is
     * reset to 0 whenever a new fling or snap starts from 0.
     */
    private int lastScrollY;
    private int state = STATE_IDLE;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                state = STATE_IDLE;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the new one, so it is negated, and
                // moving the finger down gives a positive offset.
                scrollByOffset(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                state = STATE_FLING;
                // The fling starts at 0 with bounds so wide they never stop it; it ends by slowing
                // down, or earlier in scrollByOffset at a non-cyclic end.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 是否循环滚动（最后一项之后接第一项）
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * 直接定位到 index，不通知监听；animated 仅为兼容调用方，不做动画
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scroller.forceFinished(true);
        state = STATE_IDLE;
        offset = 0;
        // Example with 5 items: index 7 becomes 2 when cyclic and 4 otherwise; index -1 becomes 4
        // or 0.
        currentItem = cyclic ? mod(index, count) : Math.max(0, Math.min(index, count - 1));
        invalidate();
    }

    public void setSelectDateListener(SelectDateCallBack listener) {
        this.listener = listener;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float getTextSizePx() {
        int sp = adapter == null ? 16 : adapter.getTextSize();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int getItemHeight() {
        // Example: 16 sp at a display scale of 2 is 32 px, so a row is 76 px (76.8 truncated).
        return (int) (getTextSizePx() * 2.4f);
    }

    private static int mod(int value, int count) {
        // Java's % keeps the sign of value, so count is added back: mod(-1, 5) is (-1 + 5) % 5 =
        // 4.
        return ((value % count) + count) % count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(getTextSizePx());
        float maxTextWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            maxTextWidth = Math.max(maxTextWidth, paint.measureText(adapter.getItemText(i).toString()));
        }
        int width = (int) maxTextWidth + getItemHeight() + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float textSize = getTextSizePx();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        // 选中行上下的分隔线
        paint.setColor(LINE_COLOR);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

        // Draws the rows that fit in half the height, plus two more each way, so rows sliding in
        // with the offset also appear; 380 px with 76 px rows gives 380 / 76 / 2 + 2 = 4, so i
        // runs from -4 to 4.
        int half = getHeight() / itemHeight / 2 + 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = mod(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // A row is highlighted while its center is within half a row of the middle;
            // scrollByOffset keeps the offset in that range, so this is normally the current item.
            boolean selected = Math.abs(y - centerY) < itemHeight / 2f;
            paint.setColor(selected ? adapter.getTextColor() : NORMAL_TEXT_COLOR);
            paint.setTextSize(selected ? textSize : textSize * 0.85f);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the mean of ascent and descent puts the text's vertical center on y,
            // rather than its baseline.
            canvas.drawText(adapter.getItemText(index).toString(), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        // The detector runs first so that onFling can set STATE_FLING before the check below;
        // otherwise the release that ends a fling would also start a snap.
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && state != STATE_FLING) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (state == STATE_IDLE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollByOffset(y - lastScrollY);
            lastScrollY = y;
            invalidate();
        } else if (state == STATE_FLING) {
            // A finished fling is followed by a snap to the row center.
            justify();
        } else {
            // A finished snap settles at exactly 0, dropping any rounding remainder.
            state = STATE_IDLE;
            offset = 0;
            invalidate();
        }
    }

    /**
     * 把偏移动画归零，使当前项回到正中
     */
    private void justify() {
        lastScrollY = 0;
        // Less than half a pixel away counts as centered, since the scroller moves in whole
        // pixels.
        if (Math.round(offset) == 0) {
            state = STATE_IDLE;
            offset = 0;
            invalidate();
            return;
        }
        state = STATE_JUSTIFY;
        scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
        invalidate();
    }

    /**
     * 内容移动 dy（px）；越过半行就换当前项，不循环时在两端停住
     */
    private void scrollByOffset(float dy) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        offset += dy;
        int item = currentItem;
        // Example with 76 px rows: an offset of 50 is past 38, so the item moves back one and the
        // offset becomes -26; the content has moved down.
        while (offset > itemHeight / 2f) {
            item--;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2f) {
            item++;
            offset += itemHeight;
        }
        if (cyclic) {
            item = mod(item, count);
        } else if (item < 0 || (item == 0 && offset > 0) || item > count - 1 || (item == count - 1 && offset < 0)) {
            // Reached past an end, or when pulled beyond the first or last item: the wheel pins to
            // that end with zero offset and stops any fling.
            item = Math.max(0, Math.min(item, count - 1));
            offset = 0;
            if (state == STATE_FLING) {
                scroller.forceFinished(true);
            }
        }
        if (item != currentItem) {
            currentItem = item;
            // Reported once per call with the final item, even if one call crossed several rows.
            if (listener != null) {
                listener.doSelect(item);
            }
        }
        invalidate();
    }

    public interface SelectDateCallBack {
        void doSelect(int index);
    }
}
