/*
 * Shows a five-star selector with a text line that names the chosen rating. The inflated layout
 * must hold the star selector and the text views that are looked up by name. This view registers
 * itself as the selector's listener and rewrites the text on each change. It then forwards the
 * same half-star count and click flag to its own listener. Selection calls pass through to the
 * selector; when the selector is absent they do nothing or report zero.
 */
package com.ss.union.game.sdk.common.ui.starrating;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.ui.starrating.VStarSelectView.OnStarSelectListener;
import com.ss.union.game.sdk.common.util.ResourceUtils;

public class VStarRatingView extends LinearLayout implements VStarSelectView.OnStarSelectListener {

    /**
     * One label per star, indexed 0..4 through getIndex, which maps a half-star count in 1..10
     * onto this array.
     */
    private static final String[] RATING_LABELS = new String[] {"讨厌", "不喜欢", "还可以", "很不错", "棒极了"};
    private static final String DEFAULT_DESC = "点击星星评分";

    private TextView descView;
    private String descText;
    private OnStarSelectListener listener;
    private VStarSelectView starSelectView;

    public VStarRatingView(Context context) {
        this(context, null);
    }

    public VStarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutIdByName("v_view_star_rating"), this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, getStyleableIndices("VStarRatingView"));
        descText = a.getString(getStyleableIndex("VStarRatingView_v_srvDefaultDescText"));
        // The attribute picks which of two text views in the layout shows the description, above
        // or below the stars; only the chosen one is made visible and updated later.
        if(a.getBoolean(getStyleableIndex("VStarRatingView_v_isTextBottom"), false)) {
            descView = findViewById(ResourceUtils.getIdByName("v_tv_star_desc1"));
            
        }else {
            descView = findViewById(ResourceUtils.getIdByName("v_tv_star_desc"));

        }

        if (descView != null) {
            descView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(descText)) {
            descText = DEFAULT_DESC;
        }
        // Paints the prompt before the selector is hooked up. The selector's own initial selection
        // fires while the layout inflates, before this view is its listener, so that event never
        // reaches here. The caller's listener is still null at this point.
        onStarSelect(0, false);
        a.recycle();
        starSelectView = findViewById(ResourceUtils.getIdByName("v_star_select_view"));
        if (starSelectView != null) {
            starSelectView.setOnStarSelectListener(this);
        }
    }

    private int getStyleableIndex(String name) {
        return ResourceUtils.getStyleableInt("styleable", name);
    }

    private int[] getStyleableIndices(String name) {
        return ResourceUtils.getStyleableInts("styleable", name);
    }

    @Override
    public void onStarSelect(int starHalfCount, boolean isClick) {
        // Zero or less means nothing is selected, so the configured or default prompt is shown.
        // Any positive count shows its rating label in the highlight color.
        if (starHalfCount <= 0) {
            if (descView != null) {
                descView.setText(descText);
                descView.setTextColor(Color.parseColor("#4d2b2318"));
            }
        } else {
            if (descView != null) {
                descView.setTextColor(Color.parseColor("#fa9a00"));
                descView.setText(RATING_LABELS[getIndex(starHalfCount)]);
            }
        }

        if (listener != null) {
            listener.onStarSelect(starHalfCount, isClick);
        }
    }

    /**
     * Half-star counts 2k-1 and 2k both land on star k-1. For example, 3 gives 1-0 = 1, 4 gives
     * 2-1 = 1, and 10 gives 5-1 = 4. Zero is special-cased to 0.
     */
    public int getIndex(int starHalfCount) {
        if (starHalfCount == 0) {
            return 0;
        } else {
            return (starHalfCount / 2) - (starHalfCount % 2 == 0 ? 1 : 0);
        }
    }

    public void setOnStarSelectListener(OnStarSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectHalfStarCount(int halfStarCount) {
        if (starSelectView != null) {
            starSelectView.setSelectHalfStarCount(halfStarCount);
        }
    }

    public int getSelectHalfStarCount() {
        if (starSelectView != null) {
            return starSelectView.getSelectHalfStarCount();
        }
        return 0;
    }

    /**
     * Clears with the click flag false, so the listener sees (0, false) and the text returns to
     * the prompt.
     */
    public void clearSelection() {
        if (starSelectView != null) {
            starSelectView.clearSelection(false);
        }
    }

    public void setOnDescClickListener(OnClickListener onClickListener) {
        if (descView != null) {
            descView.setOnClickListener(onClickListener);
        }
    }
}
