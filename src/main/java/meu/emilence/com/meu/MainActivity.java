package meu.emilence.com.meu;

import Fragments.SplashFragment;

import Utils.GeneralFunctions;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The activity Android starts. Every screen is a fragment swapped into R.id.RLBase, starting with
 * the splash.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the screens itself. Adding the splash again
        // would stack a second one.
        if (savedInstanceState == null) {
            // The splash fades in and has no back-stack entry.
            GeneralFunctions.startFragmentTransaction(getSupportFragmentManager(), new SplashFragment(), null,
                    R.id.RLBase, true, false, 1).commit();
        }
    }
}
