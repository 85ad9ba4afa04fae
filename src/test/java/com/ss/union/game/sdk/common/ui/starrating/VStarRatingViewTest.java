/*
 * Checks the rating view that pairs a row of stars with a text label. The label's text and colour
 * follow the half-star count, whether it comes from a setter or a touch on the row. Listener
 * events carry the count and a click flag. Attributes choose the top or bottom label and its
 * prompt, and half-star counts map to star indices.
 */
package com.ss.union.game.sdk.common.ui.starrating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.R;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VStarRatingViewTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalApplicationUtils.init(activity);
    }

    @Test
    public void labelFollowsTheSelectionAndEventsArePassedOn() {
        VStarRatingView view = new VStarRatingView(activity);
        activity.setContentView(view);
        // Runs pending main-looper work, so anything posted while the view was attached has
        // happened before the label is checked.
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = view.findViewById(R.id.v_tv_star_desc);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.v_tv_star_desc1).getVisibility());
        assertEquals("点击星星评分", label.getText().toString());
        assertEquals(Color.parseColor("#4d2b2318"), label.getCurrentTextColor());

        List<String> events = new ArrayList<>();
        view.setOnStarSelectListener((count, isClick) -> events.add(count + " " + isClick));
        // Setting the count in code is reported as a click, which gives the first event "7 true".
        view.setSelectHalfStarCount(7);
        assertEquals("很不错", label.getText().toString());
        assertEquals(Color.parseColor("#fa9a00"), label.getCurrentTextColor());
        assertEquals(7, view.getSelectHalfStarCount());

        VStarSelectView row = view.findViewById(R.id.v_star_select_view);
        // ACTION_DOWN one pixel inside the first star's right edge selects that whole star, two
        // half stars. It is passed on as a preview, the "2 false" event.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getChildAt(0).getRight() - 1, 1, 0));
        assertEquals("讨厌", label.getText().toString());
        // Clearing also notifies, as a preview with count 0, and restores the default prompt.
        view.clearSelection();
        assertEquals("点击星星评分", label.getText().toString());
        assertEquals("[7 true, 2 false, 0 false]", events.toString());

        boolean[] clicked = new boolean[1];
        view.setOnDescClickListener(v -> clicked[0] = true);
        label.performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void attributesPickTheBottomLabelAndItsPrompt() {
        // v_isTextBottom swaps which of the two labels is visible, and the default-text attribute
        // replaces the built-in prompt on that label.
        VStarRatingView view = new VStarRatingView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.v_srvDefaultDescText, "Rate us")
                .addAttribute(R.attr.v_isTextBottom, "true")
                .build());
        TextView bottom = view.findViewById(R.id.v_tv_star_desc1);
        assertEquals(View.GONE, view.findViewById(R.id.v_tv_star_desc).getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals("Rate us", bottom.getText().toString());
        view.setSelectHalfStarCount(10);
        assertEquals("棒极了", bottom.getText().toString());
    }

    @Test
    public void halfStarCountsMapToTheStarTheyStandIn() {
        VStarRatingView view = new VStarRatingView(activity);
        // Each expected index equals (count - 1) / 2 under Java's truncating division, so 0 and 1
        // both give star 0 and 10 gives star 4.
        int[] expected = {0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4};
        for (int count = 0; count <= 10; count++) {
            assertEquals(expected[count], view.getIndex(count));
        }
    }
}
