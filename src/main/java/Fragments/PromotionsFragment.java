/*
 * Shows one promotion image across the screen and opens PromotionDetailFragment when any part of
 * it is tapped. The image file name comes from the "Imgpath" argument, is appended to
 * URL_GET_Image and is loaded with Picasso. Without arguments, no image is loaded, but the tap
 * still opens the detail screen.
 */
package Fragments;

import Utils.GeneralFunctions;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import meu.emilence.com.meu.R;

import webservices.api.UrlConstants;

public class PromotionsFragment extends Fragment {

    private RelativeLayout RLBG;
    private ImageView imgViewBG;

    public PromotionsFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_promotions, container, false);
        // The whole base layout serves as the tap target, not only the image.
        RLBG = (RelativeLayout) view.findViewById(R.id.RLPromotionBase);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "Imgpath" key gives an empty name, so the request goes to URL_GET_Image
            // alone.
            String imgpath = bundle.getString("Imgpath", "");
            imgViewBG = (ImageView) view.findViewById(R.id.imgViewBG);
            // The image is fetched by Picasso from the upload folder by appending the file name
            // passed in "Imgpath".
            Uri myUri = Uri.parse(UrlConstants.URL_GET_Image+ imgpath);
            Picasso.with(getContext()).load(myUri).into(imgViewBG);
            // Logs the full image address at error level.
            Log.e("onViewCreated: ", myUri.toString());
        }

        RLBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new PromotionDetailFragment();
                // The detail fragment gets no arguments (null), so it picks its categories itself;
                // the transaction places it in R.id.frameLayout.
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(),fragment,null, R.id.frameLayout,true,false,1).commit();
            }
        });
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
