/*
 * Lets a signed-in user change their password. onViewCreated binds the three input fields and the
 * two buttons, and the done button runs isValid. Only when every check in isValid passes does
 * changePassword send the stored user id and the trimmed old and new passwords through RestClient.
 * The asynchronous reply dismisses the progress dialog opened before the call, then either returns
 * to the previous screen or shows the server's message. The fields bound in onViewCreated are read
 * again by both later methods, so those methods depend on the view having been created.
 */
package Fragments;

import Utils.GeneralFunctions;
import Utils.SharedPrefrence;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.JsonObject;

import java.util.HashMap;

import meu.emilence.com.meu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import webservices.api.RestClient;

public class ChangePasswordFragment extends Fragment {

    private Button btnDone;
    private ImageButton imgBtnBack;
    /**
     * Read in both isValid and changePassword, always after trim(), so leading or trailing spaces
     * are neither checked nor sent.
     */
    EditText ETOldPassword,ETNewPassword,ETConfirmNewPassword;
    SharedPrefrence sharedPrefrence;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built from the activity and kept so that changePassword can read the stored user details
        // later.
        sharedPrefrence = new SharedPrefrence(getActivity());
        btnDone = (Button)view.findViewById(R.id.btnDone);
        imgBtnBack = (ImageButton) view.findViewById(R.id.imgBtnBack);
        ETOldPassword = (EditText)view.findViewById(R.id.ETOldPassword);
        ETNewPassword  = (EditText)view.findViewById(R.id.ETNewPassword);
        ETConfirmNewPassword = (EditText)view.findViewById(R.id.ETConfirmNewPassword);

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hidekeyboard is called before the back stack is popped, while getActivity()
                // still refers to this screen's activity.
                GeneralFunctions.hidekeyboard(getActivity());
                // Nothing typed here is kept; the screen is simply removed and the one below it
                // returns.
                getFragmentManager().popBackStack();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite its name, isValid also starts the network request when every check
                // passes.
                isValid();
            }
        });
    }

    //Check Validation of fields...
    void isValid()
    {
        // Checks run in order and stop at the first failure, so only one message shows per tap.
        // For example, old "a", new "b " and confirm "b" pass every check, because both sides are
        // trimmed before equals.
        if(TextUtils.isEmpty(ETOldPassword.getText().toString().trim()))
        {
            GeneralFunctions.showSnack(getView(),getString(R.string.strOldPasswordNull),true);
        }
        else if(TextUtils.isEmpty(ETNewPassword.getText().toString().trim()))
        {
            GeneralFunctions.showSnack(getView(),getString(R.string.strNewPasswordNull),true);
        }
        else if(TextUtils.isEmpty(ETConfirmNewPassword.getText().toString().trim()))
        {
            GeneralFunctions.showSnack(getView(),getString(R.string.strCnfirmPasswordNull),true);
        }
        else if(!ETConfirmNewPassword.getText().toString().trim().equals(ETNewPassword.getText().toString().trim()))
        {
            // Reached only when all three fields are non-empty after trimming, so this is a pure
            // mismatch message.
            GeneralFunctions.showSnack(getView(),getString(R.string.strPasswordNotMatch),true);
        }
        else
        {
            // The only place changePassword is called, so no request is made without passing the
            // checks above.
            changePassword();
        }
    }

    void changePassword()
    {
        // Opened before the request. Each callback dismisses it, whatever the outcome.
        GeneralFunctions.createProgressDialog(getActivity());
        // The "UserId" entry is passed to the server exactly as stored.
        HashMap<String,String>user = sharedPrefrence.getUserDetails();
        // Sends the same trimmed values that isValid checked; the confirm field is not sent.
        Call<JsonObject> call = RestClient.get().changePassword(user.get("UserId"),ETOldPassword.getText().toString().trim(),ETNewPassword.getText().toString().trim());
        // enqueue returns at once and the callbacks run later, possibly after the user has left,
        // which is why both callbacks check getView().
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed before the view check, so the dialog closes even when the screen is
                // gone.
                GeneralFunctions.dismissProgressDialog();
                // Nothing is shown once the screen has been left.
                if(getView() == null)
                {
                    return;
                }
                // A "success" value of 1 means the change went through. Any other value shows the
                // server's "msg" text instead, and a reply with no body an empty message.
                if(response.body() == null)
                {
                    GeneralFunctions.showSnack(getView(),"",true);
                }
                else if(response.body().get("success").getAsInt()==1)
                {
                    GeneralFunctions.showSnack(getView(),"Mot de passe modifié avec succès",true);
                    // After a successful change the screen closes and returns to the one below it.
                    getFragmentManager().popBackStack();
                }
                else
                {
                    GeneralFunctions.showSnack(getView(),response.body().get("msg").getAsString(),true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any transport failure is reported as a connectivity problem, whatever the
                // throwable is, while the screen is still shown.
                if(getView() != null)
                {
                    GeneralFunctions.showSnack(getView(),getContext().getString(R.string.strPlzcheckInternetConnection),true);
                }
                // Here the dialog is dismissed after the message, but it is dismissed whether or
                // not the view still exists.
                GeneralFunctions.dismissProgressDialog();
            }
        });
    }
}
