/*
 * Inflates a fixed layout and adds nothing else: it handles no data, arguments or listeners. The
 * view is not attached to the container on inflation; the fragment manager attaches it.
 */
package Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import meu.emilence.com.meu.R;

public class AllServicesDetailFragment extends Fragment {
    public AllServicesDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_services_detail, container, false);
    }

}
