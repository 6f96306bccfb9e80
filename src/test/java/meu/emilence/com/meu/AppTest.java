package meu.emilence.com.meu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import Utils.SharedPrefrence;
import standin.StandInServer;

/**
 * Shared steps for the tests: the stand-in server, starting MainActivity, typing, tapping and
 * waiting in bounded steps for what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;
    /**
     * Kept so that rotate can recreate the same activity.
     */
    protected ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void forgetPreferencesSingleton() throws Exception {
        // One class loader serves the whole run; the singleton would keep an earlier test's file.
        Field instance = SharedPrefrence.class.getDeclaredField("instance");
        // The field is private and static. It is reached by reflection and set to null with a null
        // receiver.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the app as Android does and lets the 2 s splash pass. */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // 2100 ms is the 2 s splash plus 100 ms, so the screen that follows is in place before the
        // test reads it.
        idle(2100);
        return activity;
    }

    /** A rotation: the activity is made again from its saved state; replies already sent come after. */
    protected void rotate() {
        // Reassigned so that view, screen and snack read the new instance, not the destroyed one.
        activity = controller.recreate().get();
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Idles the main looper in 100 ms steps, letting 50 ms of real time pass for the server's and
     * timers' threads each step, for at most 150 steps, until the condition holds.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 150 steps, which is about 7.5 s of real sleep and 15 s of looper time.
        for (int i = 0; i < 150 && !condition.call(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        // Checked once more, so a timeout fails with this message instead of passing silently.
        assertTrue("condition not met in time", condition.call());
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void tap(int id) {
        view(id).performClick();
        // The 100 ms idle lets the click's posted work, such as snackbars and transactions, run
        // before the next step.
        idle(100);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected boolean shown(int id) {
        View v = view(id);
        // Null-safe, since the id may not exist in the current layout.
        return v != null && v.isShown();
    }

    /** The fragment now shown in the activity's base container. */
    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.RLBase);
    }

    /** The text of the snackbar last shown, or null. */
    protected String snack() {
        TextView found = find(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
        return found == null ? null : found.getText().toString();
    }

    private static TextView find(View v, int id) {
        // Keeps the last match in depth-first order, so a newer snackbar wins over an older one
        // still attached.
        TextView last = v.getId() == id ? (TextView) v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), id);
                if (t != null) last = t;
            }
        }
        return last;
    }
}
