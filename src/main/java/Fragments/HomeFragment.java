/*
 * Hosts the main screen. A bar of six tab buttons swaps a child fragment inside the frameLayout
 * container, and the static strSelected records the current tab so that tapping the tab already
 * shown does nothing. On view creation it asks for location and storage permissions on Android 6.0
 * and later. It then reads the saved user to fill in the first name and to decide whether the
 * logout button shows, and selects Home. The profile and logout buttons instead start transactions
 * into the whole-screen R.id.RLBase container. Permission results are forwarded to
 * EasyPermissions, whose grant and deny callbacks here do nothing.
 */
package Fragments;

import Utils.GeneralFunctions;
import Utils.PermissionUtils;
import Utils.SharedPrefrence;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import meu.emilence.com.meu.R;

import pub.devrel.easypermissions.EasyPermissions;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class HomeFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Static, so a single value is shared by every instance and survives this fragment. Each
     * onViewCreated resets it to "Home". The values used are Home, Promo, Store, Card, Agenda and
     * List.
     */
    public static String strSelected = "";
    private ImageButton imgBtnProfile,imgBtnHome,imgBtnPromo,imgBtnMyUStore,imgBtnMyUCard,imgBtnMyAgenda,imgBtnMyList;
    private FrameLayout frameLayout;
    private SharedPrefrence sharedPrefrence;
    private TextView tVFirstName;
    private Button btnLogOut;

    /****************Request code for the storage permission request*******************/
    int STORAGE_PERMISSION = 1001;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runtime permission requests exist only from API 23 (M). Below that, permissions are
        // granted at install, so this block is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The location request is made only when the check reports the permission missing.
            if (!PermissionUtils.checkPermissoinsForLocation(this)) {
                PermissionUtils.requestPermissionForLocation(this);
            }
        }

        //Read And write External Storage Permission...
        String[] perms = {WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Unlike location, storage is requested without a prior check, each time the view is
            // created on M or later. The outcome comes back through onRequestPermissionsResult
            // with STORAGE_PERMISSION (1001) as the request code.
            EasyPermissions.requestPermissions(this, getString(R.string.strNeedPermission), STORAGE_PERMISSION, perms);
        }

        frameLayout = (FrameLayout)view.findViewById(R.id.frameLayout);
        // Built from the application context, while ChangePasswordFragment builds its
        // SharedPrefrence from the activity.
        sharedPrefrence = new SharedPrefrence(getContext().getApplicationContext());
        imgBtnProfile = (ImageButton) view.findViewById(R.id.imgBtnProfile);
        imgBtnHome = (ImageButton)view.findViewById(R.id.imgBtnHome);
        imgBtnPromo = (ImageButton)view.findViewById(R.id.imgBtnPromo);
        imgBtnMyUStore = (ImageButton)view.findViewById(R.id.imgBtnMyUStore);
        imgBtnMyUCard = (ImageButton)view.findViewById(R.id.imgBtnMyUCard);
        imgBtnMyAgenda = (ImageButton)view.findViewById(R.id.imgBtnMyAgenda);
        imgBtnMyList = (ImageButton)view.findViewById(R.id.imgBtnMyList);
        tVFirstName = (TextView)view.findViewById(R.id.tVFirstName);
        btnLogOut = (Button)view.findViewById(R.id.btnLogOut);

        btnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // logoutUser runs before the login screen opens, and that screen goes into RLBase,
                // replacing the whole screen rather than the tab frame.
                sharedPrefrence.logoutUser();
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(),new LoginFragment(),null,R.id.RLBase,true,false,5).commit();
            }
        });

        HashMap<String,String> user = sharedPrefrence.getUserDetails();
        // A null map or a missing "UserId" throws NullPointerException at the equals call. The
        // catch then hides the logout button, the same result as an empty id. setText with a null
        // first name does not throw.
        try
        {
            tVFirstName.setText(user.get("firstName"));
            if(user.get("UserId").equals(""))
            {
                btnLogOut.setVisibility(View.GONE);
            }
            else
            {
                btnLogOut.setVisibility(View.VISIBLE);
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            btnLogOut.setVisibility(View.GONE);
        }



        // The selection is forced to Home whatever the static held before, then every icon is
        // reset to match before HomeLayoutFragment loads into frameLayout.
        strSelected = "Home";
        imgBtnHome.setImageResource(R.drawable.ic_home_selected);
        imgBtnPromo.setImageResource(R.drawable.ic_promotion);
        imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store);
        imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card);
        imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda);
        imgBtnMyList.setImageResource(R.drawable.ic_mes_lists);
        // The same transaction the Home tab issues on click, so the first screen matches a manual
        // Home tap.
        GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(),new HomeLayoutFragment(),null,R.id.frameLayout,true,false,1).commit();


        imgBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tab listener follows this pattern: when the tab is not already current, it
                // sets its own icon to the selected drawable and the other five to the plain ones,
                // updates strSelected, and loads its fragment into frameLayout. For example, with
                // strSelected "Promo", tapping Home swaps the icons and loads HomeLayoutFragment,
                // and a second Home tap does nothing.
                if (!strSelected.equals("Home")) {
                    imgBtnHome.setImageResource(R.drawable.ic_home_selected);
                    imgBtnPromo.setImageResource(R.drawable.ic_promotion);
                    imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store);
                    imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card);
                    imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda);
                    imgBtnMyList.setImageResource(R.drawable.ic_mes_lists);
                    strSelected = "Home";
                    GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(),new HomeLayoutFragment(),null,R.id.frameLayout,true,false,1).commit();
                }
            }
        });

        imgBtnPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!strSelected.equals("Promo")) {
                    imgBtnHome.setImageResource(R.drawable.ic_home);
                    imgBtnPromo.setImageResource(R.drawable.ic_promotion_selected);
                    imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store);
                    imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card);
                    imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda);
                    imgBtnMyList.setImageResource(R.drawable.ic_mes_lists);
                    // Set before the transaction is committed, so a quick second tap on Promo is
                    // already ignored.
                    strSelected = "Promo";
                    GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), new PromotionDetailFragment(),null,R.id.frameLayout,true,false,1).commit();
                }
            }
        });

        imgBtnMyUStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!strSelected.equals("Store")) {
                    imgBtnHome.setImageResource(R.drawable.ic_home);
                    imgBtnPromo.setImageResource(R.drawable.ic_promotion);
                    imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store_selected);
                    imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card);
                    imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda);
                    imgBtnMyList.setImageResource(R.drawable.ic_mes_lists);
                    strSelected = "Store";
                    GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), new MyUStoreFragment(),null,R.id.frameLayout,true,false,1).commit();
                }
            }
        });

        imgBtnMyUCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!strSelected.equals("Card")) {
                    imgBtnHome.setImageResource(R.drawable.ic_home);
                    imgBtnPromo.setImageResource(R.drawable.ic_promotion);
                    imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store);
                    imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card_selected);
                    imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda);
                    imgBtnMyList.setImageResource(R.drawable.ic_mes_lists);
                    strSelected = "Card";
                    GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), new MyUCardFragment(),null,R.id.frameLayout,true,false,1).commit();
                }
            }
        });

        imgBtnMyAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!strSelected.equals("Agenda")) {
                    imgBtnHome.setImageResource(R.drawable.ic_home);
                    imgBtnPromo.setImageResource(R.drawable.ic_promotion);
                    imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store);
                    imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card);
                    imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda_selected);
                    imgBtnMyList.setImageResource(R.drawable.ic_mes_lists);
                    strSelected = "Agenda";
                    GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), new MyAgendaFragment(),null,R.id.frameLayout,true,false,1).commit();
                }
            }
        });

        imgBtnMyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!strSelected.equals("List")) {
                    imgBtnHome.setImageResource(R.drawable.ic_home);
                    imgBtnPromo.setImageResource(R.drawable.ic_promotion);
                    imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store);
                    imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card);
                    imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda);
                    imgBtnMyList.setImageResource(R.drawable.ic_mes_lists_selected);
                    strSelected = "List";
                    GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), new MyListFragment(),null,R.id.frameLayout,true,false,1).commit();
                }
            }
        });

        imgBtnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 HashMap<String,String> user = sharedPrefrence.getUserDetails();
                 try
                 {
                     // For a String, equals(null) is false, so this condition holds for any
                     // non-null id, empty included. Only a null map or a missing id reaches the
                     // catch and opens LoginFragment instead of ProfileFragment.
                     if(!user.get("UserId").equals(null))
                     {
                         GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), new ProfileFragment(),null,R.id.RLBase,false,true,3).commit();
                     }
                 }
                 catch (NullPointerException e)
                 {
                     // Opened with the same container and flags as the profile branch, but with
                     // flags different from logout's.
                     GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), new LoginFragment(),null,R.id.RLBase,false,true,3).commit();
                 }
            }
        });
    }

    /*********************Callback For Easypermissions****************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions reads the result and calls onPermissionsGranted or onPermissionsDenied
        // with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    /**
     * A grant triggers no follow-up here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * A denial is not acted on, and the screen carries on as before.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
