/*
 * Shows the lists tab. It marks the lists icon in the activity's bottom bar and handles logout.
 * Logout calls SharedPrefrence.logoutUser and then replaces the content with LoginFragment.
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
import android.widget.ImageButton;

import meu.emilence.com.meu.R;

public class MyListFragment extends Fragment {

    ImageButton imgBtnHome , imgBtnPromo, imgBtnMyUStore, imgBtnMyUCard, imgBtnMyAgenda, imgBtnMyList;
    private Button btnLogout;
    private SharedPrefrence sharedPrefrence;
    public MyListFragment() {
        // Required empty public constructor
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_list,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnLogout= (Button)view.findViewById(R.id.btnLogout);
        // Found through getActivity() because the bottom bar is part of the activity's layout.
        imgBtnHome    = getActivity().findViewById(R.id.imgBtnHome);
        imgBtnPromo= getActivity().findViewById(R.id.imgBtnPromo);
        imgBtnMyUStore= getActivity().findViewById(R.id.imgBtnMyUStore);
        imgBtnMyUCard= getActivity().findViewById(R.id.imgBtnMyUCard);
        imgBtnMyAgenda= getActivity().findViewById(R.id.imgBtnMyAgenda);
        imgBtnMyList= getActivity().findViewById(R.id.imgBtnMyList);
        // Must run after the lookups above, since it sets the image on each button.
        MyListClicked();
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on click from the application context rather than when the view is
                // built.
                sharedPrefrence=new SharedPrefrence(getContext().getApplicationContext());
                // Runs before the transaction, so the stored session is logged out before
                // LoginFragment is shown.
                sharedPrefrence.logoutUser();
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(),
                        new LoginFragment(), null,
                        R.id.RLBase, true, false, 5).commit();
            }
        });
    }
    /**
     * Sets all six icons, giving only the lists icon its selected image.
     */
    public void MyListClicked()
    {
        imgBtnHome.setImageResource(R.drawable.ic_home);
        imgBtnPromo.setImageResource(R.drawable.ic_promotion);
        imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store);
        imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card);
        imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda);
        imgBtnMyList.setImageResource(R.drawable.ic_mes_lists_selected);
    }
}
