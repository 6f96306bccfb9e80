/*
 * Inflates the card-images layout and, once the view exists, looks up its background ImageView;
 * this class loads no image into it.
 */
package Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import meu.emilence.com.meu.R;

public class CardImagesFragment extends Fragment {

    private ImageView imgViewBG;
    private String test;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_images,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup is done in onViewCreated, where the inflated view is passed in.
        imgViewBG = (ImageView) view.findViewById(R.id.imgViewBG);

    }
}
