/*
 * Checks where MainActivity lands after its splash: login when no session is stored, home when
 * createSignupSession has stored one. A third test checks that the splash only moves on while its
 * screen is shown, across a recreation and a stop. landsOnLoginWithoutSession also prints the
 * visible view tree under R.id.RLBase to standard output.
 */
package meu.emilence.com.meu;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import Fragments.HomeFragment;
import Fragments.LoginFragment;
import Fragments.SplashFragment;
import Utils.SharedPrefrence;

/** The splash, then login without a session or home with one. The README's start command. */
public class StartTest extends AppTest {

    @Test
    public void landsOnLoginWithoutSession() {
        launch();
        assertTrue(screen() instanceof LoginFragment);
        System.out.println("The screen after the splash:");
        print(activity.findViewById(R.id.RLBase), "  ");
    }

    @Test
    public void landsOnHomeWithStoredSession() {
        // The session is stored before launch so the splash finds it.
        new SharedPrefrence(RuntimeEnvironment.getApplication()).createSignupSession("a@b.fr");
        launch();
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test // The splash moves on only while shown: not for a rotated-away screen, nor while stopped
    public void splashWaitsThroughRotationAndStop() {
        // Built directly instead of through launch() so the controller can recreate, pause and
        // stop it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate().pause().stop();
        // The controller now holds the recreated instance, so activity is reassigned to it.
        activity = controller.get();
        idle(2100);
        assertTrue(screen() instanceof SplashFragment);
        // The move to login happens only once the activity is started and resumed again.
        controller.start().resume();
        idle(2100);
        assertTrue(screen() instanceof LoginFragment);
    }

    private static void print(View v, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (!v.isShown()) return;
        String id = "";
        try {
            // Views with no id print none; an id with no resource entry name leaves it empty.
            id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException ignored) {
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Each line is indent, class name, optional "#id" and, for a TextView, its quoted text.
        System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
