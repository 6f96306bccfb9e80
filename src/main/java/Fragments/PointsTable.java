/*
 * Shows the user's points (earned, used and the remainder), first from the values stored in
 * SharedPrefrence and again after a server call refreshes them. onViewCreated draws the stored
 * values with setData. callingPersonalInfoAPI then sends the user id and first name to the
 * EditProfile endpoint, writes the returned profile and points back to SharedPrefrence, and calls
 * setData again. setData must run first because it creates the sharedPrefrence field that the
 * request reads.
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
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;

import meu.emilence.com.meu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import webservices.api.RestClient;
import webservices.pojo.PojoGetUserData;
import webservices.pojo.PojoSignUp;

public class PointsTable extends Fragment {

    private ImageButton btnBack;
    private TextView tVGainedPoint, tVUtilisePoint, tVRemaingPoints;

    SharedPrefrence sharedPrefrence;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_points_table, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        tVGainedPoint = (TextView) view.findViewById(R.id.tVGainedPoint);
        tVUtilisePoint = (TextView) view.findViewById(R.id.tVUtilisePoint);
        tVRemaingPoints = (TextView) view.findViewById(R.id.tVRemaingPoints);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the previous screen by popping the fragment back stack.
                getFragmentManager().popBackStack();
            }
        });


        setData();

        callingPersonalInfoAPI();
    }

    void setData()
    {
        // Each call reads the latest stored values, so calling it again after the response shows
        // the refreshed points.
        sharedPrefrence = new SharedPrefrence(getActivity());
        HashMap<String, String> hasmap = sharedPrefrence.getUserDetails();
        tVGainedPoint.setText(hasmap.get("point_earned"));
        tVUtilisePoint.setText(hasmap.get("point_used"));
        // The remainder is computed only when both counts are present. For example, 120 earned and
        // 45 used show 75, while a missing count leaves the remainder view unchanged.
        if (!TextUtils.isEmpty(tVGainedPoint.getText().toString()) && !TextUtils.isEmpty(tVUtilisePoint.getText().toString())) {
            int gainedPoint = Integer.valueOf(tVGainedPoint.getText().toString());
            int usedPoint = Integer.valueOf(tVUtilisePoint.getText().toString());

            int remainingPont = gainedPoint - usedPoint;
            tVRemaingPoints.setText(remainingPont + "");
        }
    }



    private void callingPersonalInfoAPI() {
        // The shared progress dialog stays up until either callback dismisses it.
        GeneralFunctions.createProgressDialog(getActivity());
        HashMap<String, String> userInfo = sharedPrefrence.getUserDetails();
        String user_ID = userInfo.get("UserId");

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_ID);
        // Only the id and first name are sent. The first user in the reply supplies the profile
        // and points stored below.
        params.put("firstname", userInfo.get("firstName"));

        RestClient.get().EditProfile("application/json", params).enqueue(new Callback<PojoSignUp>() {
            @Override
            public void onResponse(Call<PojoSignUp> call, Response<PojoSignUp> response) {
                GeneralFunctions.dismissProgressDialog();
                // Like onFailure, a reply that comes after the screen has been left is dropped.
                if (getView() == null) {
                    return;
                }
                if (response.body() != null) {
                    if (1 == response.body().getSuccess()) {
                        PojoGetUserData pUserData = response.body().getUser().get(0);
                        // Every stored profile field is overwritten with the reply, including the
                        // points that setData reads next.
                        sharedPrefrence.AddPersonalInfo
                                (
                                        pUserData.getUserFirstname(),
                                        pUserData.getUserLastname(),
                                        pUserData.getUserGender(),
                                        pUserData.getUserDob(),
                                        pUserData.getUserCountry(),
                                        pUserData.getUserTown(),
                                        pUserData.getUserPin(),
                                        pUserData.getUserAddress(),
                                        response.body().getUser().get(0).getPoint_earned(),
                                        response.body().getUser().get(0).getPoint_used(),
                                        response.body().getUser().get(0).getUser_phone_number()

                                );

                        setData();

                    } else {
                        GeneralFunctions.showSnack(getView(), response.body().getMessage(), true);
                    }
                } else {
                    // A reply without a body shows a snackbar with empty text.
                    GeneralFunctions.showSnack(getView(), "", true);
                }
            }

            @Override
            public void onFailure(Call<PojoSignUp> call, Throwable t) {
                if (getView() != null) {
                    GeneralFunctions.showSnack(getView(), getString(R.string.strPlzcheckInternetConnection), true);
                }
                GeneralFunctions.dismissProgressDialog();
            }
        });
    }

}
