/*
 * Drives the library as a caller would: a Robolectric Activity supplies the context that
 * GlobalApplicationUtils.init must receive first, then a star rating view is shown, set to seven
 * half stars and read back through its label, and device facts are printed.
 */
package com.ss.union.game.sdk.common;

import android.app.Activity;
import android.widget.TextView;

import com.ss.union.game.sdk.common.ui.starrating.VStarRatingView;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: plays the library's caller under Robolectric. Run it with
 * {@code mvn -B test -Dtest=Example}; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void rateAndReadDeviceFacts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ResourceUtils and UIUtils read this stored context, so it has to be set before either is
        // reached.
        GlobalApplicationUtils.init(activity);

        VStarRatingView rating = new VStarRatingView(activity);
        activity.setContentView(rating);
        rating.setOnStarSelectListener((halfStars, isClick) ->
                System.out.println("listener got: " + halfStars + " half stars, click " + isClick));
        rating.setSelectHalfStarCount(7);
        // The id is looked up by name in the app's package rather than through a generated R
        // field, as an outside caller would.
        TextView label = rating.findViewById(ResourceUtils.getIdByName("v_tv_star_desc"));
        System.out.println("label: " + label.getText());

        System.out.println("app name: " + DeviceUtils.getAppName());
        System.out.println("package: " + DeviceUtils.getAppPackageName());
        System.out.println("model: " + DeviceUtils.getModel());
        System.out.println("OS version: " + DeviceUtils.getOsVersion());
        System.out.println("CPU cores: " + DeviceUtils.getNumberOfCPUCores());
    }
}
