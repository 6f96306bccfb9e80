/*
 * Profile hub that shows the stored name, email and phone and opens the editing screens on top of
 * itself. open adds each screen over this one in RLBase with a back-stack entry, so this view is
 * kept rather than rebuilt. A back-stack listener, registered in onViewCreated and removed in
 * onDestroyView, reloads the text from storage whenever an opened screen is pushed or popped.
 */
package Fragments;

import Utils.GeneralFunctions;
import Utils.SharedPrefrence;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;

import meu.emilence.com.meu.R;

/**
 * Shows the stored name, email and phone and opens the screens that edit the profile, the
 * password and the chosen categories.
 */
public class ProfileFragment extends Fragment {

    private ImageButton btnBack;
    private TextView tVName, tVEmail, tVPhone;
    private Button btnEditProfile, btnChangePassword, btnMyCategories;
    private SharedPrefrence sharedPrefrence;

    // The screens open over this one, so it is not recreated when they close: refresh on return.
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Reads storage again, so edits saved by PersonalInfoFragment appear as soon as its
            // entry is popped.
            setData();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        tVName = (TextView) view.findViewById(R.id.tVName);
        tVEmail = (TextView) view.findViewById(R.id.tVEmail);
        tVPhone = (TextView) view.findViewById(R.id.tVPhone);
        btnEditProfile = (Button) view.findViewById(R.id.btnEditProfile);
        btnChangePassword = (Button) view.findViewById(R.id.btnChangePassword);
        btnMyCategories = (Button) view.findViewById(R.id.btnMyCategories);
        sharedPrefrence = new SharedPrefrence(getContext().getApplicationContext());
        setData();
        // Registered after the first setData. onDestroyView removes it, so the listener does not
        // write to the views of a destroyed layout.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // login true makes PersonalInfoFragment preload the stored profile and save
                // through the edit endpoint.
                bundle.putBoolean("login", true);
                PersonalInfoFragment fragment = new PersonalInfoFragment();
                fragment.setArguments(bundle);
                open(fragment);
            }
        });
        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new ChangePasswordFragment());
            }
        });
        btnMyCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // false here, whereas the sign-up flow passes true.
                bundle.putBoolean("back", false);
                CategorySelectionFragment fragment = new CategorySelectionFragment();
                fragment.setArguments(bundle);
                open(fragment);
            }
        });
    }

    @Override
    public void onDestroyView() {
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    private void setData() {
        HashMap<String, String> user = sharedPrefrence.getUserDetails();
        tVName.setText(user.get("firstName") + " " + user.get("lastName"));
        tVEmail.setText(user.get("Email"));
        tVPhone.setText(user.get("phoneNo"));
    }

    private void open(Fragment fragment) {
        // replace false adds the screen over this fragment, addToBackStack true lets Back or a pop
        // remove it, and 3 picks the open transition.
        GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), fragment, null,
                R.id.RLBase, false, true, 3).commit();
    }
}
