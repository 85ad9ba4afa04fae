/*
 * Exercises the five-star row on its own. Taps and drags under a fixed 264px layout become preview
 * and click events, and setters clamp and redraw the count. XML attributes set icon size, spacing,
 * drawables, half selection and clearing, and init() rebuilds the children from setter values.
 * Every check reads the shared events list, which layOut rebinds and empties first.
 */
package com.ss.union.game.sdk.common.ui.starrating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
public class VStarSelectViewTest {

    private Activity activity;
    /**
     * Shared by every view a test builds; each entry is the half-star count followed by "click" or
     * "preview".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalApplicationUtils.init(activity);
    }

    /** Lays the row out 264px wide: 32px stars 16px apart, centred, so star i spans 20 + 48 * i to 52 + 48 * i. */
    private VStarSelectView layOut(VStarSelectView view) {
        view.setOnStarSelectListener((count, isClick) -> events.add(count + (isClick ? " click" : " preview")));
        // Width is exactly 264px and height unspecified, so the row picks its own height; 5 * 32 +
        // 4 * 16 = 224px of stars leaves 20px on each side.
        view.measure(View.MeasureSpec.makeMeasureSpec(264, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 264, view.getMeasuredHeight());
        // Emptied after layout, so only events from the test's own touches and setters are
        // compared.
        events.clear();
        return view;
    }

    private void touch(VStarSelectView view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private int drawableId(VStarSelectView view, int star) {
        // Reads which drawable resource the star's ImageView was created from, so the checks
        // compare resource ids rather than Drawable instances.
        return shadowOf(((ImageView) view.getChildAt(star)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void touchPicksPreviewsThenClicks() {
        VStarSelectView view = layOut(new VStarSelectView(activity));
        // x = 80 lies in star 1 (68..100), a preview of four half stars. 130 lies in star 2
        // (116..148), giving six, and lifting there confirms six as a click.
        touch(view, MotionEvent.ACTION_DOWN, 80, 10);
        touch(view, MotionEvent.ACTION_MOVE, 130, 12);
        touch(view, MotionEvent.ACTION_UP, 130, 12);
        assertEquals("[4 preview, 6 preview, 6 click]", events.toString());
        assertEquals(6, view.getSelectHalfStarCount());
        assertEquals(R.drawable.v_star_view_rating_full, drawableId(view, 2));
        assertEquals(R.drawable.v_star_view_rating_gray, drawableId(view, 3));

        events.clear();
        touch(view, MotionEvent.ACTION_DOWN, 60, 12);   // gap between the first two stars
        touch(view, MotionEvent.ACTION_MOVE, 10, 12);   // left of the first star, clearLeft off
        touch(view, MotionEvent.ACTION_MOVE, 12, 40);   // mostly vertical: a scroll
        touch(view, MotionEvent.ACTION_MOVE, 130, 60);  // below the row
        touch(view, MotionEvent.ACTION_CANCEL, 180, 60); // CANCEL clicks even below the row
        touch(view, MotionEvent.ACTION_DOWN, 180, 12);  // a new tap, 48px above where the last ended
        // DOWN in the gap and the move left of the first star both keep the current 6 as a
        // preview. The vertical move and the move below the row add nothing. CANCEL at 180, inside
        // star 3 (164..196), confirms 8.
        assertEquals("[6 preview, 6 preview, 8 click, 8 preview]", events.toString());

        events.clear();
        view.setEnableHalfSelect(true);
        view.setClearLeft(true);
        touch(view, MotionEvent.ACTION_DOWN, 120, 12);  // left half of the third star
        touch(view, MotionEvent.ACTION_UP, 140, 12);    // right half
        touch(view, MotionEvent.ACTION_UP, 10, 12);     // left of the first star clears
        // 120 is 4px into the 32px star 2, under half, so 5 half stars; 140 is 24px in, so 6.
        assertEquals("[5 preview, 6 click, 0 click]", events.toString());
        assertEquals(R.drawable.v_star_view_rating_gray, drawableId(view, 0));

        events.clear();
        view.setCanSelect(false);
        touch(view, MotionEvent.ACTION_UP, 130, 12);
        assertEquals("[]", events.toString());
    }

    @Test
    public void countIsClampedDrawnAndNotifiedAsClick() {
        VStarSelectView view = layOut(new VStarSelectView(activity));
        // Seven half stars draw stars 0 to 2 full, star 3 half and star 4 gray.
        view.setSelectHalfStarCount(7);
        assertEquals(7, view.getSelectHalfStarCount());
        assertEquals(R.drawable.v_star_view_rating_full, drawableId(view, 2));
        assertEquals(R.drawable.v_star_view_rating_half, drawableId(view, 3));
        assertEquals(R.drawable.v_star_view_rating_gray, drawableId(view, 4));
        // 15 is clamped to 10 and -3 to 0, and each set is reported as a click.
        view.setSelectHalfStarCount(15);
        view.setSelectHalfStarCount(-3);
        view.setSelectHalfStarCount(4);
        // Passing false reports the clear as a preview, the trailing "0 preview".
        view.clearSelection(false);
        assertEquals("[7 click, 10 click, 0 click, 4 click, 0 preview]", events.toString());
        assertEquals(0, view.getSelectHalfStarCount());
        assertEquals(R.drawable.v_star_view_rating_gray, drawableId(view, 0));
    }

    @Test
    public void xmlAttributesConfigureTheRow() {
        // The drawable attributes are crossed over: unselected uses the half resource,
        // half-selected the full one and full-selected the gray one, so each state maps to a
        // distinct id.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.v_ssvIconSize, "10px")
                .addAttribute(R.attr.v_ssvIconSpace, "4px")
                .addAttribute(R.attr.v_ssvEnableHalfSelect, "true")
                .addAttribute(R.attr.v_ssvClearLeft, "true")
                .addAttribute(R.attr.v_ssvUnselectedDrawable, "@drawable/v_star_view_rating_half")
                .addAttribute(R.attr.v_ssvHalfSelectedDrawable, "@drawable/v_star_view_rating_full")
                .addAttribute(R.attr.vss_vFullSelectedDrawable, "@drawable/v_star_view_rating_gray")
                .addAttribute(R.attr.vss_vSelectHalfStarCount, "3")
                .build();
        VStarSelectView view = new VStarSelectView(activity, attrs);
        // With three half stars, star 0 is full-selected (gray resource), star 1 half-selected
        // (full resource) and star 2 unselected (half resource).
        assertEquals(3, view.getSelectHalfStarCount());
        assertEquals(R.drawable.v_star_view_rating_gray, drawableId(view, 0));
        assertEquals(R.drawable.v_star_view_rating_full, drawableId(view, 1));
        assertEquals(R.drawable.v_star_view_rating_half, drawableId(view, 2));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getChildAt(1).getLayoutParams();
        assertEquals(10, params.width);
        assertEquals(4, params.leftMargin);
        // Spacing is a left margin: star 1 has 4px, the first star none.
        assertEquals(0, ((LinearLayout.LayoutParams) view.getChildAt(0).getLayoutParams()).leftMargin);

        // The row is 5 * 10 + 4 * 4 = 66px wide, centred in 264px: the first star spans 99..109.
        layOut(view);
        // x = 102 is 3px into the 10px first star, its left half, so with half selection one half
        // star is clicked. 90 is left of the row and, with clearLeft, clears to 0.
        touch(view, MotionEvent.ACTION_UP, 102, 5);
        touch(view, MotionEvent.ACTION_UP, 90, 5);
        assertEquals("[1 click, 0 click]", events.toString());

        // layOut rebinds the shared listener and empties the list, so the empty result reflects
        // only the touch on this non-selectable row.
        VStarSelectView fixed = layOut(new VStarSelectView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.v_ssvSelectable, "false").build()));
        touch(fixed, MotionEvent.ACTION_UP, 130, 12);
        assertEquals("[]", events.toString());
    }

    @Test
    public void initRebuildsFiveStarsFromTheSetters() {
        VStarSelectView view = new VStarSelectView(activity);
        Drawable full = new ColorDrawable(0xfffa9a00);
        view.setIconSize(20);
        view.setIconSpace(6);
        view.setFullSelectedDrawable(full);
        view.setSsvSelectHalfStarCount(4);
        // init() rebuilds the row from the values set before it, and exactly five children are
        // expected afterwards.
        view.init();
        assertEquals(5, view.getChildCount());
        assertEquals(20, view.getChildAt(4).getLayoutParams().width);
        assertEquals(6, ((LinearLayout.LayoutParams) view.getChildAt(4).getLayoutParams()).leftMargin);
        // Four half stars fill stars 0 and 1, so the second star shows the given drawable itself
        // and the third does not.
        assertSame(full, ((ImageView) view.getChildAt(1)).getDrawable());
        assertEquals(4, view.getSelectHalfStarCount());
        assertTrue(((ImageView) view.getChildAt(2)).getDrawable() != full);
    }
}
