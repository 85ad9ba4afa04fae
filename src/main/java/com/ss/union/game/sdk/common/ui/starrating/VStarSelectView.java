/*
 * Draws a row of five star images and turns touches into a selection counted in half stars, from 0
 * (none) to 10 (all full). Attributes or setters choose size, spacing, images and the half-select
 * and clear-by-left-edge options; values from the setters take effect only when init() rebuilds
 * the row. Touches and setSelectHalfStarCount both go through updateSelection, which repaints
 * every star and then calls dispatchSelection. That method stores the count and reports it to one
 * listener, with a flag marking finger-up, cancel or a programmatic set.
 */
package com.ss.union.game.sdk.common.ui.starrating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.UIUtils;

public class VStarSelectView extends LinearLayout {
    private static final String TAG = "RatingView";
    private static final int STAR_COUNT = 5;

    public static final int NO_SELECTION = 0;

    private OnStarSelectListener listener;

    private int iconSize;
    private int iconSpace;
    private boolean selectable;//是否可选择

    private boolean clearLeft;//是否可点击清楚
    private ImageView[] starViews;
    private Drawable unselectedDrawable;
    private Drawable halfSelectedDrawable;
    private Drawable fullSelectedDrawable;
    private int selectedHalfStarCount = NO_SELECTION;   //选中星星的半颗星数
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Read only by init(). The constructor applies the XML value through a local variable of the
     * same name, so this field stays 0 unless setSsvSelectHalfStarCount is called.
     */
    private int initialHalfStarCount = 0;// just for input selectedHalfStarCount
    private boolean enableHalfSelect; // 是否能选半颗星

    public VStarSelectView(Context context) {
        this(context, null);
    }

    public VStarSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, getStyleableIndices("VStarSelectView"));
        iconSize = a.getDimensionPixelSize(getStyleableIndex("VStarSelectView_v_ssvIconSize"), UIUtils.dip2Px(32f));
        iconSpace = a.getDimensionPixelSize(getStyleableIndex("VStarSelectView_v_ssvIconSpace"), UIUtils.dip2Px(16f));
        selectable = a.getBoolean(getStyleableIndex("VStarSelectView_v_ssvSelectable"), true);
        enableHalfSelect = a.getBoolean(getStyleableIndex("VStarSelectView_v_ssvEnableHalfSelect"), false);
        clearLeft = a.getBoolean(getStyleableIndex("VStarSelectView_v_ssvClearLeft"), false);
        unselectedDrawable = a.getDrawable(getStyleableIndex("VStarSelectView_v_ssvUnselectedDrawable"));
        if (unselectedDrawable == null) {
            unselectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_gray");
        }
        halfSelectedDrawable = a.getDrawable(getStyleableIndex("VStarSelectView_v_ssvHalfSelectedDrawable"));
        if (halfSelectedDrawable == null) {
            halfSelectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_half");
        }
        fullSelectedDrawable = a.getDrawable(getStyleableIndex("VStarSelectView_vss_vFullSelectedDrawable"));
        if (fullSelectedDrawable == null) {
            fullSelectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_full");
        }
        int initialHalfStarCount = a.getInt(getStyleableIndex("VStarSelectView_vss_vSelectHalfStarCount"), 0);
        a.recycle();
        createStarViews();
        setSelectHalfStarCount(initialHalfStarCount);
    }

    private int getStyleableIndex(String name) {
        return ResourceUtils.getStyleableInt("styleable", name);
    }

    private int[] getStyleableIndices(String name) {
        return ResourceUtils.getStyleableInts("styleable", name);
    }

    /**
     * The size, space and drawable setters only store values; call init() afterwards to rebuild
     * the stars with them.
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setIconSpace(int iconSpace) {
        this.iconSpace = iconSpace;
    }

    public void setEnableHalfSelect(boolean enableHalfSelect) {
        this.enableHalfSelect = enableHalfSelect;
    }

    public void setClearLeft(boolean clearLeft) {
        this.clearLeft = clearLeft;
    }

    public void setCanSelect(boolean canSelect) {
        this.selectable = canSelect;
    }

    public void setUnselectedDrawable(Drawable unselectedDrawable) {
        this.unselectedDrawable = unselectedDrawable;
    }

    public void setHalfSelectedDrawable(Drawable halfSelectedDrawable) {
        this.halfSelectedDrawable = halfSelectedDrawable;
    }

    public void setFullSelectedDrawable(Drawable fullSelectedDrawable) {
        this.fullSelectedDrawable = fullSelectedDrawable;
    }

    public void setSsvSelectHalfStarCount(int ssvSelectHalfStarCount) {
        this.initialHalfStarCount = ssvSelectHalfStarCount;
    }

    /**
     * Restores the default image for any drawable set to null, discards the old star views and
     * recreates them. It then reapplies initialHalfStarCount, which also calls the listener with
     * isClick true.
     */
    public void init() {
        if (unselectedDrawable == null) {
            unselectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_gray");
        }
        if (halfSelectedDrawable == null) {
            halfSelectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_half");
        }
        if (fullSelectedDrawable == null) {
            fullSelectedDrawable = ResourceUtils.getDrawable("v_star_view_rating_full");
        }
        removeAllViews();
        createStarViews();
        setSelectHalfStarCount(initialHalfStarCount);
    }

    /**
     * Each star is a square iconSize box, and every star after the first gets iconSpace as its
     * left margin. The gaps therefore sit between stars, and the hit test in onTouchEvent treats
     * them as no star.
     */
    private void createStarViews() {
        starViews = new ImageView[STAR_COUNT];
        for (int i = 0; i < STAR_COUNT; ++i) {
            ImageView starView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            if (i > 0) {
                layoutParams.leftMargin = iconSpace;
            }
            starView.setLayoutParams(layoutParams);
            if (unselectedDrawable != null) {
                starView.setImageDrawable(unselectedDrawable);
            }
            addView(starView);
            starViews[i] = starView;
        }
    }

    /**
     * Claims every touch event for this view, so the child images never receive them and
     * onTouchEvent sees the whole gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Non-selectable views, and actions other than down, move, up and cancel (such as extra
        // pointers), fall back to default handling.
        if (!selectable) {
            return super.onTouchEvent(event);
        }
        if (!isTouchAction(event)) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        // The previous event's position is kept so that each event is compared with the one right
        // before it, not with where the gesture began.
        float lastX = lastTouchX;
        float lastY = lastTouchY;
        lastTouchX = x;
        lastTouchY = y;

        // CANCEL skips both release checks, so a cancelled gesture always ends in the selection
        // code below with isClick true.
        if (event.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            float offsetY = Math.abs(y - lastY);
            float offsetX = Math.abs(x - lastX);
            // If the finger moved more than 20px further vertically than horizontally since the
            // last event of this gesture, it is treated as a scroll. The parent is allowed to take
            // the gesture back. A DOWN starts a new gesture, so it is never a scroll.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN && offsetY - offsetX > 20f) {
                requestDisallowInterceptTouchEvent(false);
                return super.onTouchEvent(event);
            }
            // A point above or below the row releases the gesture to the parent. Points to the
            // left or right of the stars are handled further down instead.
            if (y < 0 || y > getHeight()) {
                requestDisallowInterceptTouchEvent(false);
                return super.onTouchEvent(event);
            }
        }

        // From here on the parent may not intercept, so dragging along the row keeps updating the
        // selection.
        requestDisallowInterceptTouchEvent(true);
        boolean isClick = event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
        boolean used = false;
        for (int index = 0; index < starViews.length; index++) {
            ImageView starView = starViews[index];
            // The bounds are strict, so a point exactly on a star's edge or in a gap matches no
            // star. With half-select on, the left half of a star gives an odd count; for example,
            // the left half of the third star (index 2) yields 2*2+1 = 5.
            if (starView.getLeft() < x && starView.getRight() > x) {
                if (enableHalfSelect && (x - starView.getLeft() < starView.getWidth() / 2f)) {
                    updateSelection(index, false, isClick);
                } else {
                    updateSelection(index, true, isClick);
                }
                used = true;
                break;
            }
        }
        // Outside every star, only a touch left of the first star can clear, and only with
        // clearLeft on. Gaps and the right side re-send the current count, so the listener still
        // learns of the finger-up.
        if (!used) {
            if (x < starViews[0].getLeft()) {
                if (clearLeft) {
                    updateSelection(-1, false, isClick);
                } else {
                    dispatchSelection(getSelectHalfStarCount(), isClick);
                }
            } else {
                dispatchSelection(getSelectHalfStarCount(), isClick);
            }
        }
        return true;
    }

    private boolean isTouchAction(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Clamps to 0..10, then splits the count into a star index and a full/half flag. For 7 (odd),
     * the index is 7/2-0 = 3 with a half star: three full stars and one half, reported as 3*2+1 =
     * 7. For 6, the index is 6/2-1 = 2 with a full star, reported as 2*2+2 = 6. For 0, the index
     * is -1, which clears. The listener is told isClick true.
     */
    public void setSelectHalfStarCount(int selectHalfStarCount) {
        selectHalfStarCount = Math.min(selectHalfStarCount, STAR_COUNT * 2);
        selectHalfStarCount = Math.max(selectHalfStarCount, 0);
        boolean halfStar = (selectHalfStarCount & 0x1) != 0;
        updateSelection((selectHalfStarCount / 2) - (halfStar ? 0 : 1), !halfStar, true);
    }

    /**
     * Stars before selectedIndex get the full image, the selected one gets the full or half image,
     * and the rest get the unselected image; index -1 clears instead. The notify argument does not
     * gate the callback: it is passed on as the listener's isClick value.
     */
    private void updateSelection(int selectedIndex, boolean selectedFull, boolean notify) {
        if (selectedIndex == -1) {
            clearSelection(notify);
            return;
        }
        for (int i = 0; i < starViews.length; i++) {
            ImageView imageView = starViews[i];
            if (i < selectedIndex) {
                imageView.setImageDrawable(fullSelectedDrawable);
            } else if (i == selectedIndex) {
                imageView.setImageDrawable(selectedFull ? fullSelectedDrawable : halfSelectedDrawable);
            } else {
                imageView.setImageDrawable(unselectedDrawable);
            }
        }
        dispatchSelection(selectedIndex * 2 + (selectedFull ? 2 : 1), notify);
    }

    /**
     * Resets every star image and reports NO_SELECTION; the argument becomes the listener's
     * isClick value.
     */
    public void clearSelection(boolean notify) {

        for (ImageView imageView : starViews) {
            if (unselectedDrawable != null) {
                imageView.setImageDrawable(unselectedDrawable);
            }

        }
        dispatchSelection(NO_SELECTION, notify);

    }

    /**
     * The stored count is updated before the callback, so a listener that reads
     * getSelectHalfStarCount sees the new value.
     */
    private void dispatchSelection(int selectedHalfStarCount, boolean isClick) {
        this.selectedHalfStarCount = selectedHalfStarCount;
        if (listener != null) {
            listener.onStarSelect(selectedHalfStarCount, isClick);
        }
    }

    public void setOnStarSelectListener(OnStarSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectHalfStarCount() {
        return selectedHalfStarCount;
    }

    public interface OnStarSelectListener {
        void onStarSelect(int selectedHalfStarCount, boolean isClick);
    }
}
