/*
 * Collects an email, a password and its confirmation for a new account and, once they pass
 * validation, opens PersonalInfoFragment in the RLBase container with the credentials in its
 * arguments. The Next button runs the checks and the back button hides the keyboard and pops the
 * back stack. A second path posts the credentials to the sign-up endpoint through Retrofit, stores
 * the returned user in SharedPrefrence and opens PersonalInfoFragment with the user JSON and id
 * instead. Views and preferences are bound in onViewCreated, so both paths need the view to exist.
 */
package Fragments;

import Utils.GeneralFunctions;
import Utils.SharedPrefrence;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import meu.emilence.com.meu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import webservices.api.RestClient;
import webservices.pojo.PojoGetUserData;
import webservices.pojo.PojoSignUp;
import webservices.pojo.PojoSignUpParam;

public class SignUpFragment extends Fragment {

  private Button btnNext;
  private ImageButton btnBack;
  private EditText ETEmail, ETPassword, ETConfirmPassword;
  private SharedPrefrence sharedPrefrence;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_sign_up, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);


    btnNext = (Button) view.findViewById(R.id.btnNext);
    btnBack = (ImageButton) view.findViewById(R.id.btnBack);
    ETEmail = (EditText) view.findViewById(R.id.ETEmail);
    ETPassword = (EditText) view.findViewById(R.id.ETPassword);
    ETConfirmPassword = (EditText) view.findViewById(R.id.ETConfirmPassword);
    // Built from the application context rather than the activity, so the preferences helper does
    // not keep a reference to this fragment's host.
    sharedPrefrence = new SharedPrefrence(getContext().getApplicationContext());

    btnNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        validationChecking();
      }
    });

    btnBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        GeneralFunctions.hidekeyboard(getActivity());
        getFragmentManager().popBackStack();
      }
    });

  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

  }

  /**
   * Checks that the sign-up fields are filled in and valid, then opens PersonalInfoFragment
   */
  private void validationChecking() {
    if (ETEmail.getText().toString().trim().length() == 0) {
      GeneralFunctions.showSnack(getView(), getContext().getString(R.string.strPlzenterEmailAddress), true);
    } else if (!(ETEmail.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+"))) {
      GeneralFunctions.showSnack(getView(), getContext().getString(R.string.strValidEmail), true);
    } else if (ETPassword.getText().toString().trim().length() == 0) {
      GeneralFunctions.showSnack(getView(), getContext().getString(R.string.strPlzentrthePassword), true);
    } else if (ETConfirmPassword.getText().toString().trim().length() == 0) {
      GeneralFunctions.showSnack(getView(), getContext().getString(R.string.strPlzConfirmPassword), true);
    } else if (!(ETConfirmPassword.getText().toString().equals(ETPassword.getText().toString()))) {
      // Compares the untrimmed texts, so "abc " and "abc" do not match even though both would be
      // trimmed to "abc" when sent on.
      GeneralFunctions.showSnack(getView(), getContext().getString(R.string.strPlzPassworddoesntmatch), true);
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("email", ETEmail.getText().toString().trim());
      bundle.putString("password", ETPassword.getText().toString().trim());

      PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();
      // This path sets "login" to false, while the API path below sets no "login" key.
      bundle.putBoolean("login", false);
      personalInfoFragment.setArguments(bundle);
      GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), personalInfoFragment, null, R.id.RLBase, true, true, 3).commit();
    }
  }

  private void callingSignUpAPI() {

    // Opened before the request and closed in both callbacks, so it disappears on success and on
    // failure.
    GeneralFunctions.createProgressDialog(getActivity());

    PojoSignUpParam pojoSignUpParam = new PojoSignUpParam();
    pojoSignUpParam.setEmail(ETEmail.getText().toString().trim());
    pojoSignUpParam.setPassword(ETPassword.getText().toString().trim());

    GeneralFunctions.hidekeyboard(getActivity());

    RestClient.get().postSignUp("application/json", pojoSignUpParam).enqueue(new Callback<PojoSignUp>() {
      @Override
      public void onResponse(Call<PojoSignUp> call, Response<PojoSignUp> response) {

        GeneralFunctions.dismissProgressDialog();

        ArrayList<PojoGetUserData> pojoGetUserData = new ArrayList<>();
        // Reads the body directly, so a response with no body, such as an HTTP error, throws here.
        List<PojoGetUserData> user = response.body().getUser();

        if (user != null) {
          // The whole user list goes into the bundle and into preferences as one Gson JSON string,
          // while only the first entry's id is stored separately.
          String responseData = new Gson().toJson(user);
          // Uses the untrimmed email text, unlike the trimmed value sent in the request.
          sharedPrefrence.createSignupSession(ETEmail.getText().toString());
          Bundle bundle = new Bundle();
          bundle.putString("user", responseData);
          // Takes the first user, so a non-null but empty list throws here.
          bundle.putString("User_ID", user.get(0).getUserId().toString());
          sharedPrefrence.AddUserId(user.get(0).getUserId().toString());
          sharedPrefrence.addPreString(responseData);
          PersonalInfoFragment fragment = new PersonalInfoFragment();
          fragment.setArguments(bundle);
          GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), fragment, null, R.id.RLBase, true, false, 3).commit();
        } else {
          GeneralFunctions.showSnack(getView(), "", true);
        }
      }

      @Override
      public void onFailure(Call<PojoSignUp> call, Throwable t) {
        // A failed call only closes the dialog and shows no message.
        GeneralFunctions.dismissProgressDialog();
      }
    });


  }


}
