/*
 * Shows the store name passed in the fragment's arguments and returns to the previous screen when
 * its back button is pressed.
 */
package Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import meu.emilence.com.meu.R;

public class StoreServicesFragment extends Fragment {

  private ImageButton btnBackServices;
  private TextView tVStoreName;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    return inflater.inflate(R.layout.fragment_store_services, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    btnBackServices = (ImageButton) view.findViewById(R.id.btnBackServices);
    tVStoreName = (TextView) view.findViewById(R.id.tVStoreName);
    // Arguments must have been set before the fragment is shown, or this throws. A missing
    // "StoreName" gives null, which TextView shows as empty text.
    String StoreName = getArguments().getString("StoreName");
    tVStoreName.setText(StoreName);

    btnBackServices.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Pops the back stack, so the fragment added just before this one is shown again.
        getFragmentManager().popBackStack();
      }
    });
  }
}
