package Fragments;

import Utils.GeneralFunctions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import meu.emilence.com.meu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import webservices.api.RestClient;

public class TermAndConditions extends Fragment {

  private ImageButton btnBackTerms;
  TextView tVTermsContent;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    return inflater.inflate(R.layout.fragment_term_and_conditions, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    btnBackTerms = (ImageButton)view.findViewById(R.id.btnBackTerms);
    tVTermsContent = (TextView)view.findViewById(R.id.tVTermsContent);
    // Cleared first so no placeholder text shows while the request is pending.
    tVTermsContent.setText("");
    btnBackTerms.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getFragmentManager().popBackStack();
      }
    });
    // The request starts after the views are bound, since the callback writes into tVTermsContent.
    getTerms();
  }

  void getTerms() {

    GeneralFunctions.createProgressDialog(getActivity());

    RestClient.get().getTerms().enqueue(new Callback<JsonObject>() {
      @Override
      public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        GeneralFunctions.dismissProgressDialog();
        // Nothing is shown once the screen has been left.
        if (getView() == null) {
          return;
        }
        // Expects a JSON body with an integer "success"; 1 shows the "terms" string, any other
        // value shows "message" in a snackbar. A null body shows an empty message; a missing
        // field throws.
        if (response.body() == null) {
          GeneralFunctions.showSnack(getView(), "", true);
        } else if (response.body().get("success").getAsInt() == 1) {
          tVTermsContent.setText(response.body().get("terms").getAsString());
        } else {
          GeneralFunctions.showSnack(getView(), response.body().get("message").getAsString(), true);
        }
      }

      @Override
      public void onFailure(Call<JsonObject> call, Throwable t) {
        // Network or parse failures close the dialog and show a connection message while the
        // screen is still shown.
        GeneralFunctions.dismissProgressDialog();
        if (getView() != null) {
          GeneralFunctions.showSnack(getView(), getContext().getString(R.string.strPlzcheckInternetConnection), true);
        }
      }
    });
  }
}
