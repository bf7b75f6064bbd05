package com.evdaro.ms.smf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.valsaro.ms.smf.carrierhub.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallingPlusQuickStartActivityTest {
    private static CallingPlusQuickStartActivity launch() {
        Intent intent = new Intent().setClassName(HelpPages.context(),
                "com.evdaro.ms.smf.activities.CallingPlusQuickStartActivity");
        return Robolectric.buildActivity(CallingPlusQuickStartActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void next(Activity activity) {
        activity.findViewById(R.id.sprint_smf_qs_primary_action).performClick();
    }

    @Test
    public void wifiCallingPagesAdvanceWithNextAndFinishOnDone() {
        CallingPlusQuickStartActivity activity = launch();
        assertEquals("More ways to call and text", text(activity, R.id.sprint_smf_qs_content_title));
        assertEquals(activity.getString(R.string.sprint_smf_wfc_more_ways_summary),
                text(activity, R.id.sprint_smf_qs_content_desc));
        assertEquals("Next", text(activity, R.id.sprint_smf_qs_primary_action));

        next(activity);
        assertEquals("Call over Wi-Fi", text(activity, R.id.sprint_smf_qs_content_title));
        next(activity);
        next(activity);
        assertEquals("Get started", text(activity, R.id.sprint_smf_qs_content_title));
        assertEquals("Done", text(activity, R.id.sprint_smf_qs_primary_action));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sprint_smf_qs_content_skip).getVisibility());
        assertFalse(activity.isFinishing());

        next(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void callingPlusPhoneGetsFiveCards() {
        HelpPages.callingPlusPhone();
        CallingPlusQuickStartActivity activity = launch();
        assertEquals(activity.getString(R.string.sprint_smf_cp_more_ways_summary),
                text(activity, R.id.sprint_smf_qs_content_desc));

        for (int i = 0; i < 4; i++) {
            assertEquals("Next", text(activity, R.id.sprint_smf_qs_primary_action));
            next(activity);
        }
        assertEquals(activity.getString(R.string.sprint_smf_cp_get_started_summary),
                text(activity, R.id.sprint_smf_qs_content_desc));
        assertEquals("Done", text(activity, R.id.sprint_smf_qs_primary_action));
        next(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipFinishesAndBackStepsToThePreviousCardFirst() {
        CallingPlusQuickStartActivity activity = launch();
        next(activity);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("More ways to call and text", text(activity, R.id.sprint_smf_qs_content_title));

        Button skip = activity.findViewById(R.id.sprint_smf_qs_content_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
