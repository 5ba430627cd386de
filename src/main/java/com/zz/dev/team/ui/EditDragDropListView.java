package com.zz.dev.team.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zz.dev.team.util.LogUtil;

/**
 * ListView whose rows can be moved by dragging while edit mode is on. A touch on a row in edit
 * mode picks it up; an image of the row follows the finger and a line marks where it will land.
 * DragListener.drag(from, to) is told when the pick-up starts and whenever the landing row
 * changes, DropListener.drop(from, to) when the finger is lifted (from == to when it did not
 * move, or the gesture was cancelled). The list itself does not reorder the data; the drop
 * listener does.
 */
public class EditDragDropListView extends ListView {

    private static final String TAG = EditDragDropListView.class.getSimpleName();

    public interface DragListener {
        void drag(int from, int to);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    private DragListener dragListener;
    private DropListener dropListener;

    private boolean editMode = false;

    /** Adapter position of the row being dragged, -1 when no drag is running. */
    private int mDragPos = -1;
    /** Adapter position the row would be dropped at. */
    private int mTargetPos = -1;

    /** Where the last ACTION_DOWN was, the finger y now, and where the picked row is drawn from. */
    private int mDownX;
    private int mDownY;
    private int mTouchY;
    private int mDragPointOffset;
    private int mDragLeft;

    private Bitmap mDragBitmap;
    private final Paint mDragPaint = new Paint();
    private final Paint mLinePaint = new Paint();

    /** Distance from the top or bottom edge inside which the list scrolls while dragging. */
    private final int mScrollZone;
    private final int mScrollStep;

    public EditDragDropListView(Context context) {
        this(context, null);
    }

    public EditDragDropListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public EditDragDropListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        float density = context.getResources().getDisplayMetrics().density;
        mScrollZone = (int) (48 * density);
        mScrollStep = (int) (8 * density);

        mDragPaint.setAlpha(180);
        mLinePaint.setColor(Color.parseColor("#1bd6ce"));
        mLinePaint.setStrokeWidth(3 * density);

        // The adapter hides the dragged row by making it INVISIBLE and never shows rows again
        // itself, so a row leaving the screen is made visible before it is reused.
        setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Turning edit mode off also drops a drag in progress back where it started.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode && mDragPos != -1) {
            stopDrag();
        }
    }

    public int getmDragPos() {
        return mDragPos;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = (int) ev.getX();
            mDownY = (int) ev.getY();

            // Also called by the host's touch listener with the same ACTION_DOWN; a drag that is
            // already running is kept.
            if (editMode && mDragPos == -1) {
                startDrag(mDownX, mDownY);
            }
        } else if (action == MotionEvent.ACTION_MOVE && editMode && mDragPos == -1) {
            // Edit mode was switched on by a child (the move handle) that kept the ACTION_DOWN:
            // the drag starts from where the finger went down and the gesture is taken over.
            startDrag(mDownX, mDownY);
        }

        if (mDragPos != -1) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPos == -1) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchY = (int) ev.getY();
                updateTarget(mTouchY);
                autoScroll(mTouchY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mTouchY = (int) ev.getY();
                updateTarget(mTouchY);
                finishDrag(mTargetPos);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishDrag(mDragPos);
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || position < getHeaderViewsCount()
                || position >= getCount() - getFooterViewsCount()) {
            return;
        }

        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }

        mDragPos = position;
        mTargetPos = position;
        mTouchY = y;
        mDragPointOffset = y - row.getTop();
        mDragLeft = row.getLeft();

        recycleBitmap();
        if (row.getWidth() > 0 && row.getHeight() > 0) {
            try {
                mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
                row.draw(new Canvas(mDragBitmap));
            } catch (OutOfMemoryError e) {
                mDragBitmap = null;
            }
        }

        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (LogUtil.DEBUG) LogUtil.d(TAG, "startDrag::position = " + position);

        if (dragListener != null) {
            dragListener.drag(toDataPos(mDragPos), toDataPos(mTargetPos));
        }
        // Rebinds the rows so the adapter can hide the picked one.
        invalidateViews();
    }

    private void updateTarget(int y) {
        int position = pointToPosition(getWidth() / 2, y);
        if (position == INVALID_POSITION) {
            // Above the first or below the last row, or on a divider between two rows.
            if (getChildCount() > 0 && y < getChildAt(0).getTop()) {
                position = getFirstVisiblePosition();
            } else if (getChildCount() > 0 && y <= getChildAt(getChildCount() - 1).getBottom()) {
                position = mTargetPos;
            } else {
                position = getCount() - getFooterViewsCount() - 1;
            }
        }
        position = Math.max(getHeaderViewsCount(), Math.min(position, getCount() - getFooterViewsCount() - 1));

        if (position != mTargetPos) {
            mTargetPos = position;
            if (dragListener != null) {
                dragListener.drag(toDataPos(mDragPos), toDataPos(mTargetPos));
            }
        }
    }

    private void autoScroll(int y) {
        if (y < mScrollZone && canScrollVertically(-1)) {
            smoothScrollBy(-mScrollStep, 0);
        } else if (y > getHeight() - mScrollZone && canScrollVertically(1)) {
            smoothScrollBy(mScrollStep, 0);
        }
    }

    private void finishDrag(int to) {
        int from = mDragPos;
        stopDrag();

        if (LogUtil.DEBUG) LogUtil.d(TAG, "finishDrag::from = " + from + ", to = " + to);

        if (dropListener != null && from != -1) {
            dropListener.drop(toDataPos(from), toDataPos(to == -1 ? from : to));
        }
    }

    private void stopDrag() {
        mDragPos = -1;
        mTargetPos = -1;
        recycleBitmap();

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }

        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
    }

    private int toDataPos(int listPos) {
        return listPos - getHeaderViewsCount();
    }

    private void recycleBitmap() {
        if (mDragBitmap != null) {
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mDragPos == -1) {
            return;
        }

        // Landing line: above the target row when moving up, below it when moving down.
        View target = getChildAt(mTargetPos - getFirstVisiblePosition());
        if (target != null && mTargetPos != mDragPos) {
            float lineY = (mTargetPos < mDragPos) ? target.getTop() : target.getBottom();
            canvas.drawLine(getPaddingLeft(), lineY, getWidth() - getPaddingRight(), lineY, mLinePaint);
        }

        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mDragLeft, mTouchY - mDragPointOffset, mDragPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }
}
