package com.evdaro.ms.smf.services.activation.gsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;
import com.valsaro.ms.smf.carrierhub.R;
import gsg.ui.GsgActivateFragment;
import gsg.ui.GsgAppFragment;
import gsg.ui.GsgHomeFragment;
import gsg.ui.GsgSetupFragment;
import gsg.ui.GsgSupportFragment;
import gsg.ui.GsgSwitchFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GsgActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        ShadowLog.clear();
    }

    private GsgActivity launch(boolean provisioned) {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, provisioned ? 1 : 0);
        // Started the way AccessActivity starts it: an explicit intent with no extras.
        return Robolectric.buildActivity(GsgActivity.class, new Intent(context, GsgActivity.class)).setup().get();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Fragment page(GsgActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static void press(GsgActivity activity, int buttonId) {
        page(activity).requireView().findViewById(buttonId).performClick();
        settle();
    }

    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ErrorReporter")) {
            events.add(item.msg.substring(item.msg.lastIndexOf('/') + 1));
        }
        return events;
    }

    @Test
    public void nextWalksThroughThePagesAndDoneCloses() {
        GsgActivity activity = launch(true);
        settle();
        assertEquals(GsgHomeFragment.class, page(activity).getClass());
        assertTrue(page(activity).requireView().isShown());
        FragmentManager fm = activity.getSupportFragmentManager();
        assertEquals(0, fm.getBackStackEntryCount());
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        Class<?>[] pages = {GsgActivateFragment.class, GsgSwitchFragment.class, GsgSetupFragment.class,
                GsgAppFragment.class, GsgSupportFragment.class};
        for (int i = 0; i < pages.length; i++) {
            press(activity, R.id.next);
            assertEquals(pages[i], page(activity).getClass());
            assertEquals(i + 1, fm.getBackStackEntryCount());
            assertEquals(pages[i].getName(), fm.getBackStackEntryAt(i).getName());
            TextView body = page(activity).requireView().findViewById(R.id.body);
            assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
            assertEquals(1, ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class).length);
        }
        assertNull(page(activity).requireView().findViewById(R.id.next));

        // Back returns to the previous page; next brings the last one back.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertEquals(GsgAppFragment.class, page(activity).getClass());
        press(activity, R.id.next);
        assertFalse(activity.isFinishing());

        press(activity, R.id.done);
        assertTrue(activity.isFinishing());
        assertEquals(List.of("gsg_home", "gsg_new_line", "gsg_switch", "gsg_setup", "gsg_sprint_app",
                "gsg_finish", "gsg_finish", "gsg_close"), events());
    }

    @Test
    public void linksStayPlainTextDuringDeviceSetup() {
        GsgActivity activity = launch(false);
        press(activity, R.id.next);
        TextView body = page(activity).requireView().findViewById(R.id.body);
        assertFalse(body.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void callbackWithAnotherPagesStateIsIgnored() {
        GsgActivity activity = launch(true);
        settle();
        activity.onNewLine(GsgActivity.GsgState.STATE_SWITCH);
        activity.onFinish(GsgActivity.GsgState.STATE_SUPPORT);
        settle();
        assertEquals(GsgHomeFragment.class, page(activity).getClass());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
        assertEquals(List.of("gsg_home"), events());
    }

    @Test(expected = RuntimeException.class)
    public void pageRefusesAHostWithoutItsListener() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(new GsgSupportFragment(), null).commitNow();
    }
}
