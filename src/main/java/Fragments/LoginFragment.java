/*
 * Runs the sign-in screen. The login button checks the email and password in validationChecking,
 * and only then does callingLoginAPI post them asynchronously. A reply with success 1 has its
 * first user record written into SharedPrefrence, and the screen is then replaced by HomeFragment.
 * The other buttons open HomeFragment without signing in, start sign-up at PersonalInfoFragment,
 * or open a forgot-password dialog whose email goes through the same checks before forgotPassword
 * sends it. Each request shows a progress dialog, and every callback dismisses it before doing
 * anything else.
 */
package Fragments;

import Utils.GeneralFunctions;
import Utils.SharedPrefrence;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import meu.emilence.com.meu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import webservices.api.RestClient;
import webservices.pojo.PojoGetUserData;
import webservices.pojo.PojoSignUp;
import webservices.pojo.PojoSignUpParam;

public class LoginFragment extends Fragment {

    /**
     * Bound in onViewCreated; the two text fields are read again when the request is built, so
     * edits made after validation but before the call are what get sent.
     */
    private Button btnLogin,btnSignup,btnContinueWithoutLogin,btnForgotPassword;
    private EditText ETEmail,ETPassword;
    /**
     * Created in onViewCreated and written to only after a login reply reports success.
     */
    private SharedPrefrence sharedPrefrence;
    /**
     * Replaced each time showDialogForgotPassword runs, so forgotPassword dismisses the most
     * recently opened dialog.
     */
    private Dialog dialogForgotPassword;

    public LoginFragment() {
        // Required empty public constructor
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_login,container,false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnLogin= (Button)view.findViewById(R.id.btnLogin);
        btnSignup= (Button)view.findViewById(R.id.btnSignUp);
        btnContinueWithoutLogin = (Button)view.findViewById(R.id.btnContinueWithoutLogin);
        btnForgotPassword= (Button)view.findViewById(R.id.btnForgotPassword);
        ETEmail= (EditText)view.findViewById(R.id.ETEmail);
        ETPassword= (EditText)view.findViewById(R.id.ETPassword);

        // Built on the application context rather than the hosting activity.
        sharedPrefrence = new SharedPrefrence(getContext().getApplicationContext());


        btnContinueWithoutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves for HomeFragment without writing anything to the stored session.
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(),
                        new HomeFragment(), null,
                        R.id.RLBase, true, false, 3).commit();
            }
        });


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is made unless every check in validationChecking passes.
                validationChecking();
            }
        });
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(),
                        new PersonalInfoFragment(), null,
                        R.id.RLBase, true, true, 3).commit();
                }
        });

        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForgotPassword();
            }
        });
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void showDialogForgotPassword() {
        // A new dialog is built on every click; earlier instances are not reused.
        dialogForgotPassword = new Dialog(getActivity());
        dialogForgotPassword.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogForgotPassword.setContentView(R.layout.dialog_forgot_password);
        // Tapping outside closes the dialog without sending anything.
        dialogForgotPassword.setCanceledOnTouchOutside(true);

        final EditText editTextEmail = (EditText)dialogForgotPassword.findViewById(R.id.ETEmail);
        Button button = (Button)dialogForgotPassword.findViewById(R.id.btnDone);
        final TextView tVValidEmail = (TextView)dialogForgotPassword.findViewById(R.id.tVValidEmail);
        tVValidEmail.setText("");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextEmail.getText().toString().trim().length() == 0)
                {
                    tVValidEmail.setText(getContext().getString(R.string.strPlzenterEmailAddress));
                }
                else if (!editTextEmail.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+"))
                {
                    tVValidEmail.setText(getContext().getString(R.string.strValidEmail));
                }
                else
                {
                    // The dialog stays open here; only a successful reply in forgotPassword closes
                    // it.
                    forgotPassword(editTextEmail.getText().toString().trim());
                }
            }
        });

        dialogForgotPassword.show();


    }


    private void validationChecking() {

        // Same order as the dialog: empty email, bad email format, then empty password. The
        // password is only checked for being non-blank after trimming.
        if (ETEmail.getText().toString().trim().length() == 0)
        {
            GeneralFunctions.showSnack(getView(),getContext().getString(R.string.strPlzenterEmailAddress),true);
        }
        else if (!ETEmail.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+"))
        {
            GeneralFunctions.showSnack(getView(),getContext().getString(R.string.strPlzvalidEmailAddress),true);
        }
        else if (ETPassword.getText().toString().trim().length() == 0)
        {
            GeneralFunctions.showSnack(getView(),getContext().getString(R.string.strPlzentrthePassword),true);
        }
        else
        {
            callingLoginAPI();
        }
    }

    private void callingLoginAPI() {
        // The spinner is shown before the request; both callbacks dismiss it.
        GeneralFunctions.createProgressDialog(getContext());
        GeneralFunctions.hidekeyboard(getActivity());
        PojoSignUpParam pojoSignUpParam = new PojoSignUpParam();
        pojoSignUpParam.setEmail(ETEmail.getText().toString().trim());
        // The trimmed password is sent, so "  abc " goes out as "abc".
        pojoSignUpParam.setPassword(ETPassword.getText().toString().trim());
        HashMap<String , String> header = new HashMap<>();
        // The content-type string is passed as a call argument, and the parameter object is the
        // request body.
        Call<PojoSignUp> callLogin = RestClient.get().postLogin(
                "application/json" , pojoSignUpParam);
        callLogin.enqueue(new Callback<PojoSignUp>() {
            @Override
            public void onResponse(Call<PojoSignUp> call, Response<PojoSignUp> response) {
                // Dismissed before the view check so the spinner is closed even when the reply is
                // then dropped.
                GeneralFunctions.dismissProgressDialog();
                // A reply that comes after the screen has been left is dropped.
                if (getView() == null)
                {
                    return;
                }
                // Retrofit leaves the body null for non-2xx responses, so the 401 branch below is
                // only reached when there is no body.
                if (response.body() != null)
                {
                    // A body with any value other than 1 is reported as a wrong email or password.
                    if(1 == response.body().getSuccess())
                    {
                        // Only the first entry of the returned user list is read and stored.
                        PojoGetUserData pojoGetUserData = response.body().getUser().get(0);
                        Gson gson = new Gson();
                        // The whole user record is stored as one JSON string via addPreString.
                        String json = gson.toJson(pojoGetUserData);
						//HERE WE GET THE USER CATEGORY
                        List<String> list = Arrays.asList(response.body().getUser().get(0).getUserCategory().split("\\s*,\\s*"));
						
						
                        sharedPrefrence.AddUserId(response.body().getUser().get(0).getUserId().toString());
						
                        sharedPrefrence.save("ArrayList",list);
                        sharedPrefrence.addPreString(json);
                        sharedPrefrence.AddCode(pojoGetUserData.getGencode());
                        sharedPrefrence.createSignupSession(ETEmail.getText().toString());
                        // A field the server leaves null is stored as absent.
                        sharedPrefrence.AddPersonalInfo(response.body().getUser().get(0).getUserFirstname(),
                                response.body().getUser().get(0).getUserLastname(),response.body().getUser().get(0).getUserGender(),
                                response.body().getUser().get(0).getUserDob(),response.body().getUser().get(0).getUserCountry()
                        ,response.body().getUser().get(0).getUserTown(),response.body().getUser().get(0).getUserPin(),
                                response.body().getUser().get(0).getUserAddress(),response.body().getUser().get(0).getPoint_earned(),
                                response.body().getUser().get(0).getPoint_used(),response.body().getUser().get(0).getUser_phone_number());
                        // Navigation happens only after all preference writes above have run.
                        GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(),
                                new HomeFragment(), null,
                                R.id.RLBase, true, false, 3).commit();
                    }
                    else
                    {
                        GeneralFunctions.showSnack(getView() , getContext().getString(R.string.strInvalidEmailorPassword) , true);
                    }
                }else if (401 == response.code())
                {
                    // An HTTP 401 with no body gets the same message as a rejected login.
                    GeneralFunctions.showSnack(getView() , getContext().getString(R.string.strInvalidEmailorPassword) , true);
                }else {
                    GeneralFunctions.showSnack(getView() , "" , true);
                }

            }

            @Override
            public void onFailure(Call<PojoSignUp> call, Throwable t) {
                GeneralFunctions.dismissProgressDialog();
                if (getView() == null)
                {
                    return;
                }
                // Reached on transport or conversion errors rather than HTTP error codes, and
                // always shown as a connectivity message.
                GeneralFunctions.showSnack(getView() , getContext().getString(R.string.strPlzcheckInternetConnection) , true);
            }
        });
    }

    /**
     * Called only from the dialog's Done button, with an email that is already trimmed and has
     * passed the pattern check.
     */
    void forgotPassword(String email)
    {
        GeneralFunctions.createProgressDialog(getActivity());
        Call<JsonObject> objectCall = RestClient.get().forgotPassword(email);
        objectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                GeneralFunctions.dismissProgressDialog();
                if (getView() == null)
                {
                    return;
                }
                // A null body means a non-2xx response, which gets the generic snack.
                JsonObject respObject = response.body();
                if (respObject == null)
                {
                    GeneralFunctions.showSnack(getView() , "" , true);
                }
                else if (respObject.get("success").getAsInt() == 1)
                {
                    // The dialog closes only on success, so after an error the user can correct
                    // the email and retry.
                    dialogForgotPassword.dismiss();
                    GeneralFunctions.showSnack(getView(),getContext().getString(R.string.strYourpasswordsenttoyourEmailAddress),true);
                }else{
                    GeneralFunctions.showSnack(getView(),response.body().get("msg").getAsString(),true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                GeneralFunctions.dismissProgressDialog();
                if (getView() == null)
                {
                    return;
                }
                GeneralFunctions.showSnack(getView() , getContext().getString(R.string.strPlzcheckInternetConnection) , true);
            }
        });
    }
}
