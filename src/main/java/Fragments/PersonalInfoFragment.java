/*
 * Personal details form shared by sign-up and profile editing. onViewCreated reads the arguments:
 * with none it swaps itself for SignUpFragment; otherwise it binds the views, fills a French
 * country spinner and, in login mode, preloads the stored profile. Save runs validationChecking,
 * which either names the first empty field or calls the sign-up or edit endpoint. Both requests
 * share the Reply callback, which closes the progress dialog opened before the call and passes the
 * first returned user to done. Each done stores the server's copy of the personal fields through
 * storePersonalInfo before navigating away.
 */
package Fragments;

import Adapters.CountryAdapter;

import Utils.GeneralFunctions;
import Utils.SharedPrefrence;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.Gson;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import meu.emilence.com.meu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import webservices.api.RestClient;
import webservices.pojo.PojoGetUserData;
import webservices.pojo.PojoSignUp;
import webservices.pojo.PojoSignUpParam;

/**
 * Personal details form. Without arguments it hands over to SignUpFragment; with "login" false it
 * registers the "email" and "password" it was given; with "login" true it edits the stored profile.
 */
public class PersonalInfoFragment extends Fragment {

    private ImageButton btnBack;
    private EditText ETFirstName, ETLastName, ETDob, ETTown, ETPostalCode, ETAddress, ETPhone;
    private RadioGroup rGGender;
    private RadioButton rBMale, rBFemale;
    private Spinner spinnerCountry;
    private Button btnSave;
    private SharedPrefrence sharedPrefrence;
    /**
     * Country display names in spinner order. A spinner position indexes this list, and the chosen
     * name itself is what is sent and what is matched on reload.
     */
    private List<String> countries;
    /**
     * Set from the "login" argument; it makes validationChecking choose the edit endpoint instead
     * of sign-up.
     */
    private boolean login;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() == null) {
            // A sign-up starts with email and password: SignUpFragment takes over this screen's
            // back-stack entry (pop it, push the new one), so Back returns to the caller.
            // The push waits for the pop (and what the restored caller commits) to run first.
            final FragmentManager fm = getActivity().getSupportFragmentManager();
            fm.popBackStack();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    GeneralFunctions.startFragmentTransaction(fm, new SignUpFragment(), null,
                            R.id.RLBase, true, true, 3).commit();
                }
            });
            // Nothing below runs in this case, so the view fields stay unbound and this instance
            // only hands over to SignUpFragment.
            return;
        }
        // getBoolean gives false when the key is absent, so any arguments without "login" take the
        // sign-up path, which later reads "email" and "password" from the same bundle.
        login = getArguments().getBoolean("login");

        btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        ETFirstName = (EditText) view.findViewById(R.id.ETFirstName);
        ETLastName = (EditText) view.findViewById(R.id.ETLastName);
        rGGender = (RadioGroup) view.findViewById(R.id.rGGender);
        rBMale = (RadioButton) view.findViewById(R.id.rBMale);
        rBFemale = (RadioButton) view.findViewById(R.id.rBFemale);
        ETDob = (EditText) view.findViewById(R.id.ETDob);
        spinnerCountry = (Spinner) view.findViewById(R.id.spinnerCountry);
        ETTown = (EditText) view.findViewById(R.id.ETTown);
        ETPostalCode = (EditText) view.findViewById(R.id.ETPostalCode);
        ETAddress = (EditText) view.findViewById(R.id.ETAddress);
        ETPhone = (EditText) view.findViewById(R.id.ETPhone);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        sharedPrefrence = new SharedPrefrence(getContext().getApplicationContext());

        // The JDK's country names in French, in French alphabetical order.
        countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new Locale("", code).getDisplayCountry(Locale.FRENCH));
        }
        Collections.sort(countries, Collator.getInstance(Locale.FRENCH));
        spinnerCountry.setAdapter(new CountryAdapter(countries));
        // The default selection is France. indexOf gives -1 when no name equals "France", and
        // Math.max turns that into the first entry.
        spinnerCountry.setSelection(Math.max(0, countries.indexOf("France")));

        if (login) {
            // Runs after the adapter is set, so a stored country can override the France default.
            setData();
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralFunctions.hidekeyboard(getActivity());
                // Pops this screen's entry, and the form is discarded without saving.
                getFragmentManager().popBackStack();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validationChecking();
            }
        });
    }

    /** Fills the form from the stored profile. */
    private void setData() {
        HashMap<String, String> user = sharedPrefrence.getUserDetails();
        ETFirstName.setText(user.get("firstName"));
        ETLastName.setText(user.get("lastName"));
        // Gender is stored and sent as the radio button's label text, so a match needs the stored
        // value to equal a label exactly. With no match, neither button is checked and validation
        // will ask for one.
        if (rBMale.getText().toString().equals(user.get("Gender"))) {
            rBMale.setChecked(true);
        } else if (rBFemale.getText().toString().equals(user.get("Gender"))) {
            rBFemale.setChecked(true);
        }
        ETDob.setText(user.get("DOB"));
        // A stored country that is not in the list gives -1 and leaves the France default.
        int position = countries.indexOf(user.get("Country"));
        if (position >= 0) {
            spinnerCountry.setSelection(position);
        }
        ETTown.setText(user.get("Town"));
        ETPostalCode.setText(user.get("PostalCode"));
        ETAddress.setText(user.get("Address"));
        ETPhone.setText(user.get("phoneNo"));
    }

    /**
     * The text is trimmed, so a field holding only spaces counts as empty in validationChecking,
     * and values are sent without surrounding spaces.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private String gender() {
        // Precondition: a button is checked. validationChecking only reaches the API calls after
        // ruling out -1, an id that would find no view here.
        return ((RadioButton) getView().findViewById(rGGender.getCheckedRadioButtonId())).getText().toString();
    }

    private void snack(int stringId) {
        GeneralFunctions.showSnack(getView(), getContext().getString(stringId), true);
    }

    /** Checks the fields in order; the first empty one is named in a snackbar. */
    private void validationChecking() {
        if (text(ETFirstName).length() == 0) {
            snack(R.string.strPlzEnterFirstName);
        } else if (text(ETLastName).length() == 0) {
            snack(R.string.strPlzEnterLastName);
        } else if (rGGender.getCheckedRadioButtonId() == -1) {
            snack(R.string.strPlzSelectGender);
        } else if (text(ETDob).length() == 0) {
            snack(R.string.strPlzEnterDob);
        } else if (text(ETTown).length() == 0) {
            snack(R.string.strPlzEnterTown);
        } else if (text(ETPostalCode).length() == 0) {
            snack(R.string.strPlzEnterPostalCode);
        } else if (text(ETAddress).length() == 0) {
            snack(R.string.strPlzEnterAddress);
        } else if (text(ETPhone).length() == 0) {
            snack(R.string.strPlzEnterPhone);
        } else if (login) {
            callingEditProfileAPI();
        } else {
            callingSignUpAPI();
        }
    }

    private void callingSignUpAPI() {
        // Reply closes this dialog in every outcome. createProgressDialog first dismisses any
        // dialog still open, so only one is ever shown.
        GeneralFunctions.createProgressDialog(getActivity());
        GeneralFunctions.hidekeyboard(getActivity());
        // Declared final because done later uses it to open the sign-up session.
        final String email = getArguments().getString("email");
        PojoSignUpParam param = new PojoSignUpParam();
        param.setEmail(email);
        param.setPassword(getArguments().getString("password"));
        param.setFirstname(text(ETFirstName));
        param.setLastname(text(ETLastName));
        param.setGender(gender());
        param.setDob(text(ETDob));
        // The country is sent as its French display name, taken from the list entry at the
        // selected position.
        param.setCountry(countries.get(spinnerCountry.getSelectedItemPosition()));
        param.setTown(text(ETTown));
        param.setPin(text(ETPostalCode));
        param.setAddress(text(ETAddress));
        param.setPhone(text(ETPhone));

        RestClient.get().postSignUp("application/json", param).enqueue(new Reply() {
            @Override
            void done(PojoGetUserData user) {
                // The session is stored as LoginFragment stores it; a new user has no categories.
                String category = user.getUserCategory();
                // A comma list with any spaces around the commas is split, so "a, b ,c" gives [a,
                // b, c]. Null or blank gives an empty list instead of a one-element list.
                List<String> list = category == null || category.trim().length() == 0
                        ? new ArrayList<String>() : Arrays.asList(category.split("\\s*,\\s*"));
                sharedPrefrence.AddUserId(String.valueOf(user.getUserId()));
                sharedPrefrence.save("ArrayList", list);
                sharedPrefrence.addPreString(new Gson().toJson(user));
                sharedPrefrence.AddCode(user.getGencode());
                sharedPrefrence.createSignupSession(email);
                // Stores the server's reply, not the form values.
                storePersonalInfo(user);

                // The sign-up screens are done with: clear them from the back stack.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Bundle bundle = new Bundle();
                bundle.putBoolean("back", true);
                CategorySelectionFragment fragment = new CategorySelectionFragment();
                fragment.setArguments(bundle);
                // The replace is made without a back-stack entry, so after the clear Back has no
                // sign-up screen to return to. "back" is true here, whereas ProfileFragment passes
                // false.
                GeneralFunctions.startFragmentTransaction(fm, fragment, null,
                        R.id.RLBase, true, false, 3).commit();
            }
        });
    }

    private void callingEditProfileAPI() {
        GeneralFunctions.createProgressDialog(getActivity());
        GeneralFunctions.hidekeyboard(getActivity());
        HashMap<String, String> map = new HashMap<>();
        // The user id comes from the stored session, not from the form.
        map.put("user_id", sharedPrefrence.getUserDetails().get("UserId"));
        map.put("firstname", text(ETFirstName));
        map.put("lastname", text(ETLastName));
        map.put("gender", gender());
        map.put("dob", text(ETDob));
        map.put("country", countries.get(spinnerCountry.getSelectedItemPosition()));
        map.put("town", text(ETTown));
        map.put("pin", text(ETPostalCode));
        map.put("address", text(ETAddress));
        map.put("phone", text(ETPhone));

        RestClient.get().EditProfile("application/json", map).enqueue(new Reply() {
            @Override
            void done(PojoGetUserData user) {
                storePersonalInfo(user);
                // Returns to the screen beneath. ProfileFragment adds this screen over itself and
                // refreshes its text when this back-stack change happens.
                getFragmentManager().popBackStack();
            }
        });
    }

    /** Closes the progress dialog; on success 1 hands on the first user, else shows the refusal. */
    private abstract class Reply implements Callback<PojoSignUp> {
        /**
         * Called on the main thread, only for success 1 and only while the view still exists.
         */
        abstract void done(PojoGetUserData user);

        @Override
        public void onResponse(Call<PojoSignUp> call, Response<PojoSignUp> response) {
            // The dialog is closed before the view check, so it never outlives a screen that has
            // already left.
            GeneralFunctions.dismissProgressDialog();
            // The reply can arrive after the view is destroyed. The snackbars and the navigation
            // need the view, so nothing more is done.
            if (getView() == null) {
                return;
            }
            // Retrofit leaves the body null for an unsuccessful HTTP status, and that case is
            // shown here as a connection problem.
            if (response.body() == null) {
                snack(R.string.strPlzcheckInternetConnection);
            } else if (1 == response.body().getSuccess()) {
                done(response.body().getUser().get(0));
            } else {
                // Any success value other than 1 shows the server's own message.
                GeneralFunctions.showSnack(getView(), response.body().getMessage(), true);
            }
        }

        @Override
        public void onFailure(Call<PojoSignUp> call, Throwable t) {
            // Network errors and failed conversions end here.
            GeneralFunctions.dismissProgressDialog();
            if (getView() != null) {
                snack(R.string.strPlzcheckInternetConnection);
            }
        }
    }

    /**
     * Copies the returned user's fields, including points earned and used, into storage.
     * ProfileFragment reads the name and phone back from there.
     */
    private void storePersonalInfo(PojoGetUserData user) {
        sharedPrefrence.AddPersonalInfo(user.getUserFirstname(), user.getUserLastname(),
                user.getUserGender(), user.getUserDob(), user.getUserCountry(), user.getUserTown(),
                user.getUserPin(), user.getUserAddress(), user.getPoint_earned(),
                user.getPoint_used(), user.getUser_phone_number());
    }
}
