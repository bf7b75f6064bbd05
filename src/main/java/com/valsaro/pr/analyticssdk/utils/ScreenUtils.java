package com.valsaro.pr.analyticssdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.DecimalFormat;

/**
 * ScreenUtilities
 */
public final class ScreenUtils {

    /**
     * <p>Widget's dimensions in pixels.
     *
     * @return Screen Resolution detail
     */
    public static String getScreenResolution() {
        // Gives height first, then width, for example "2400*1080", taken from the system
        // resources.
        return Resources.getSystem().getDisplayMetrics().heightPixels
                + "*"
                + Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * getScreenSize received from the device
     *
     * @param context Context
     * @return is String
     */
    public static String getScreenSize(final Context context) {

        // the pixel density of device from the display
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        final DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        final int widthInPixels = dm.widthPixels;
        final int heightInPixels = dm.heightPixels;

        // Physical size comes from the x and y dpi; for example, 1080 px at 400 dpi and 2400 px at
        // 400 dpi give 2.7 and 6.0 inches, so the diagonal is about 6.58.
        final double widthInInches = (double) widthInPixels / dm.xdpi;
        final double heightInInches = (double) heightInPixels / dm.ydpi;
        final double diagonalInches = Math.sqrt(Math.pow(widthInInches, 2) + Math.pow(heightInInches, 2));
        // Rounds to two decimals at most and drops trailing zeros, so 6.0 becomes "6".
        return new DecimalFormat("##.##").format(diagonalInches);
    }


}
