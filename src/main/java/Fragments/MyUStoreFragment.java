/*
 * Shows the user's chosen store: opening hours for each weekday, name, location and services, read
 * from a store saved as JSON in SharedPrefrence. It marks the store tab in the host activity's
 * bottom bar, then checks the location permission and, once it is granted, reads the device
 * position through GPSTracker. That position and the store's coordinates form the two ends of the
 * directions link opened by the route button. The other buttons open SearchStore or
 * StoreServicesFragment in the R.id.RLBase container. A PlacePicker result can also replace the
 * destination coordinates.
 */
package Fragments;

import Utils.GPSTracker;
import Utils.GeneralFunctions;
import Utils.PermissionUtils;
import Utils.SharedPrefrence;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import meu.emilence.com.meu.R;

import webservices.pojo.PojoGetStoresData;

public class MyUStoreFragment extends Fragment implements View.OnClickListener {

    private Button btnChangeStore, btnChangeStore2;
    /**
     * latitude and longitude hold the device position as text. Destlat and Destlan hold the
     * destination, first from the saved store and later from a picked place.
     */
    private String selectedLocation, latitude, longitude, Destlat, Destlan;
    private Button btnRoute;
    private TextView tVMondayTime, tVTuesdayTime, tVWednesdayTime, tVThrusdayTime, tVFridayTime, tVSaturdayTime, tVSundayTime, tVLocation, tVDescription;
    ImageButton imgBtnHome, imgBtnPromo, imgBtnMyUStore, imgBtnMyUCard, imgBtnMyAgenda, imgBtnMyList;
    SharedPrefrence sharedPrefrence;
    PojoGetStoresData pojoGetStoresData;
    ScrollView scrollView;
    private Button btnServices;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_u_store, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imgBtnHome = getActivity().findViewById(R.id.imgBtnHome);
        imgBtnPromo = getActivity().findViewById(R.id.imgBtnPromo);
        imgBtnMyUStore = getActivity().findViewById(R.id.imgBtnMyUStore);
        imgBtnMyUCard = getActivity().findViewById(R.id.imgBtnMyUCard);
        imgBtnMyAgenda = getActivity().findViewById(R.id.imgBtnMyAgenda);
        imgBtnMyList = getActivity().findViewById(R.id.imgBtnMyList);
        btnRoute = (Button) view.findViewById(R.id.btnRoute);
        tVMondayTime = (TextView) view.findViewById(R.id.tVMondayTime);
        btnChangeStore2 = (Button) view.findViewById(R.id.btnChangeStore2);
        tVTuesdayTime = (TextView) view.findViewById(R.id.tVTuesdayTime);
        tVWednesdayTime = (TextView) view.findViewById(R.id.tVWednesdayTime);
        tVThrusdayTime = (TextView) view.findViewById(R.id.tVThrusdayTime);
        tVFridayTime = (TextView) view.findViewById(R.id.tVFridayTime);
        tVSaturdayTime = (TextView) view.findViewById(R.id.tVSaturdayTime);
        tVSundayTime = (TextView) view.findViewById(R.id.tVSundayTime);
        scrollView = (ScrollView) view.findViewById(com.hbb20.R.id.scrollView);
        btnChangeStore = (Button) view.findViewById(R.id.btnChangeStore);
        btnServices = (Button) view.findViewById(R.id.btnServices);
        tVDescription = (TextView) view.findViewById(R.id.tVDescription);

        // All four buttons share this fragment's onClick, which tells them apart by view id.
        btnServices.setOnClickListener(this);
        btnChangeStore.setOnClickListener(this);
        btnChangeStore2.setOnClickListener(this);
        btnRoute.setOnClickListener(this);
        tVLocation = (TextView) view.findViewById(R.id.tVLocation);

        MyUstoreClicked();
        sharedPrefrence = new SharedPrefrence(getActivity());


       Gson gson = new Gson();
        // Gson returns null for a missing or empty saved store, and the check below turns that
        // into a hidden ScrollView.
        String json = SharedPrefrence.getInstance(getActivity()).getStore();
        pojoGetStoresData = gson.fromJson(json, PojoGetStoresData.class);

        if (pojoGetStoresData != null) {

            // Each day reads as "De <start> à <end>", for example "De 09:00 à 19:00" when the
            // stored times are 09:00 and 19:00.
            tVMondayTime.setText("De " + pojoGetStoresData.getMondayStartTime() + " à " + pojoGetStoresData.getMondayEndTime());
            tVTuesdayTime.setText("De " + pojoGetStoresData.getTuesdayStartTime() + " à " + pojoGetStoresData.getTuesdayEndTime());
            tVWednesdayTime.setText("De " + pojoGetStoresData.getWednesdayStartTime() + " à " + pojoGetStoresData.getWednesdayEndTime());
            tVThrusdayTime.setText("De " + pojoGetStoresData.getThursdayStartTime() + " à " + pojoGetStoresData.getThursdayEndTime());
            tVFridayTime.setText("De " + pojoGetStoresData.getFridayStartTime() + " à " + pojoGetStoresData.getFridayEndTime());
            tVSaturdayTime.setText("De " + pojoGetStoresData.getSaturdayStartTime() + " à " + pojoGetStoresData.getSaturdayEndTime());
            tVSundayTime.setText("De " + pojoGetStoresData.getSundayStartTime() + " à " + pojoGetStoresData.getSundayEndTime());

            // The store's coordinates are kept as text and become the daddr part of the route
            // link.
            Destlan = pojoGetStoresData.getStoreLong();
            Destlat = pojoGetStoresData.getStoreLat();
            // This two-line text is also what btnServices passes on as the StoreName argument.
            tVLocation.setText(pojoGetStoresData.getStoreName() + "\n" + pojoGetStoresData.getStoreLocation());

            // An empty services text hides the description view instead of leaving a blank gap.
            if(pojoGetStoresData.getStoreServices()!= null &&  !TextUtils.isEmpty(pojoGetStoresData.getStoreServices())){
                tVDescription.setText(pojoGetStoresData.getStoreServices());
            }else{
                tVDescription.setVisibility(View.GONE);
            }
            // btnChangeStore2 stays visible only when no store was saved.
            btnChangeStore2.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
        }
        // The position is looked up on every view creation, whether or not a store was found.
        validatingLocationPermission();
    }

    /* Checking permission */
    private void validatingLocationPermission() {
        // Runtime permissions exist from Android 6.0 (M). Older versions grant the permission at
        // install, so the position is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.checkPermissoinsForLocation(this)) {
                getCurrentLatLong();
            } else {
                PermissionUtils.requestPermissionForLocation(this);
            }
        } else {
            getCurrentLatLong();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The position is read once the user has granted the location permission at the prompt.
        if (requestCode == PermissionUtils.LOCATION_PERMISSION_REQUEST && PermissionUtils.checkPermissoinsForLocation(this)) {
            getCurrentLatLong();
        }
    }

    private void getCurrentLatLong() {
        GPSTracker gpsTracker = new GPSTracker(getActivity());
        // When the tracker cannot give a position, the user is shown the settings alert. latitude
        // and longitude then keep their previous values, which start as null.
        if (gpsTracker.canGetLocation()) {
            latitude = String.valueOf(gpsTracker.getLatitude());
            longitude = String.valueOf(gpsTracker.getLongitude());
            // The position is also turned into a readable place name and kept in selectedLocation.
            selectedLocation = getLocationFromLatLong(latitude, longitude);
        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    private String getLocationFromLatLong(String latitude, String longitude) {
        String strAdd = "";
        Geocoder geocoder;
        List<Address> latLongList;
        // The Geocoder is given the device locale, so place names come back in that locale.
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            // Only one result is asked for. An empty list makes get(0) throw, and the catch
            // returns the empty string.
            latLongList = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
            strAdd = latLongList.get(0).getAddressLine(0);
            strAdd = latLongList.get(0).getAddressLine(1);
            strAdd = latLongList.get(0).getAddressLine(2);
            // This last assignment decides the result: locality and admin area joined by a comma,
            // for example "Lyon, Rhône".
            strAdd = latLongList.get(0).getLocality() + ", " + latLongList.get(0).getAdminArea();
        } catch (Exception ignored) {
        }
        return strAdd;
    }

    /**
     * Puts the selected icon on the store tab and the plain icon on the five other tabs, so the
     * bottom bar marks this screen.
     */
    public void MyUstoreClicked() {
        imgBtnHome.setImageResource(R.drawable.ic_home);
        imgBtnPromo.setImageResource(R.drawable.ic_promotion);
        imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store_selected);
        imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card);
        imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda);
        imgBtnMyList.setImageResource(R.drawable.ic_mes_lists);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with RESULT_OK marks a place chosen in the PlacePicker. Only its
        // coordinates are kept, and they replace the saved store's destination.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            Place place = PlacePicker.getPlace(data, getActivity());

            if (place != null) {
                String placename = String.valueOf(place.getName());
                String placeAddress = (String) place.getAddress();
                LatLng latLng = place.getLatLng();
                Destlat = String.valueOf(latLng.latitude);
                Destlan = String.valueOf(latLng.longitude);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChangeStore:
                // Both change-store buttons open the same SearchStore screen.
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), new SearchStore(),
                        null, R.id.RLBase, false, true,3).commit();
                break;
            case R.id.btnChangeStore2:
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), new SearchStore(),
                        null, R.id.RLBase, false, true,3).commit();
                break;
            case R.id.btnRoute:
                // The route opens only when both coordinates of the destination are set.
                if (!TextUtils.isEmpty(Destlan) && !TextUtils.isEmpty(Destlat)
                        ) {
                    // The link puts the device position as saddr and the store as daddr, for
                    // example saddr=48.85,2.35&daddr=45.76,4.83. ACTION_VIEW lets the system
                    // choose an app to open it.
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?" +
                                    "saddr=" + latitude + "," + longitude +
                                    "&daddr=" + Destlat + "," + Destlan))

                    );
                } else
                    Toast.makeText(getActivity(),"Select Store First ",Toast.LENGTH_SHORT).show();

                break;
            case R.id.btnServices:
                Bundle arguments = new Bundle();
                // The store text shown above goes to StoreServicesFragment under the key
                // StoreName.
                arguments.putString("StoreName",tVLocation.getText().toString());
                StoreServicesFragment storeServicesFragment = new StoreServicesFragment();
                storeServicesFragment.setArguments(arguments);
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), storeServicesFragment,
                        null, R.id.RLBase, false, true,3).commit();
                break;

        }


    }
}
