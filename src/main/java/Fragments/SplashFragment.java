package Fragments;

import Utils.GeneralFunctions;
import Utils.SharedPrefrence;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import meu.emilence.com.meu.R;

public class SplashFragment extends Fragment {

  private TextView tVNewTraders, tVNewTraders2;
  private SharedPrefrence sharedPrefrence;
  private final Handler handler = new Handler();
  private Runnable next;
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    sharedPrefrence = new SharedPrefrence(getContext().getApplicationContext());
    return inflater.inflate(R.layout.fragment_splash, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    init();
  }

  /**
   * After a short delay, navigates to HomeFragment if logged in, otherwise to LoginFragment
   */
  private void init() {
    // Started from onActivityCreated, so the 2000 ms delay begins once the host activity exists.
    // onStop cancels the Runnable and onStart posts it again, so it never fires for a fragment
    // that is stopped or removed.
    handler.postDelayed(next = new Runnable() {
      @Override
      public void run() {
        // Login state is read when the delay ends, not when the splash opens.
        if(!sharedPrefrence.isLoggedIn())
        {
          // Neither branch adds to the back stack, so Back does not return to the splash.
          GeneralFunctions.startFragmentTransaction(getFragmentManager(), new LoginFragment(), null, R.id.RLBase, true, false, 3).commit();
        }
        else
        {
          GeneralFunctions.startFragmentTransaction(getFragmentManager(), new HomeFragment(), null, R.id.RLBase, true, false, 3).commit();
        }

      }
    }, 2000);
  }

  @Override
  public void onStart() {
    super.onStart();
    handler.removeCallbacks(next);
    handler.postDelayed(next, 2000);
  }

  @Override
  public void onStop() {
    super.onStop();
    handler.removeCallbacks(next);
  }

}
