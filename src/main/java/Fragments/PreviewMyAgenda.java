/*
 * Shows a full-screen preview of one item whose image path, title and display type come from the
 * fragment arguments, loading an image URL built with width and height parameters through Picasso
 * and showing the signed-in user's first name from SharedPrefrence. All setup happens in
 * onViewCreated, which binds the views and installs click handlers; the handlers read the bound
 * view fields later, when tapped. Type 1 shows a validity date and a description treated as a web
 * link, which opens from either the image or the text, and hides sharing. Any other type hides the
 * date and description and keeps a share button that sends the displayed image and the title
 * through a chooser.
 */
package Fragments;

import Utils.GeneralFunctions;
import Utils.SharedPrefrence;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

import meu.emilence.com.meu.R;

import webservices.api.UrlConstants;

public class PreviewMyAgenda extends Fragment {


    private ImageView imgPreview;
    private ImageButton btnBack, imgBtnShare;
    private TextView tVTitle, tVUserName, tVDescription, tVDate;
    private SharedPrefrence sharedPrefrence;
    /**
     * Shared by every share tap: each tap replaces it with a new dialog, and the delayed dismiss
     * closes whichever dialog the field holds 800 ms later.
     */
    private Dialog dialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_preview_my_agenda, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the physical screen width in pixels so the requested image width follows the
        // device; for example, a 1080 px wide screen gives 980 px after the 100 px margin, which
        // pxToDp then converts before it goes into the URL.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);


        int width = Math.round(displayMetrics.widthPixels);
        int reduced_width = width - 100;
        int converted_width = GeneralFunctions.pxToDp(reduced_width);

        String imagespath = getArguments().getString("ImagePath");

        // The image path is appended as is after the constant, with no encoding, followed by the w
        // and h parameters; the height is always 200.
        String uri = UrlConstants.URL_GET_Image_Thimbthumb + imagespath + "&w=" + converted_width + "&h=" + 200;

        String title = getArguments().getString("Title");


        tVDate = (TextView) view.findViewById(R.id.tVDate);
        tVTitle = (TextView) view.findViewById(R.id.tVTitle);
        tVDescription = (TextView) view.findViewById(R.id.tVDescription);
        tVUserName = (TextView) view.findViewById(R.id.tVUserName);
        imgPreview = (ImageView) view.findViewById(R.id.imgPreview);
        btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        imgBtnShare = (ImageButton) view.findViewById(R.id.imgBtnShare);


        imgBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stays null unless the image could be turned into a local URI; a null here ends
                // in the failure toast below.
                Uri bmpUri = null;
                // From API 23 storage access is a runtime permission, so it is checked first; on
                // older versions the URI is built directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED){
                        Log.e("MainActivity ","P granted");
                        bmpUri = GeneralFunctions.getLocalBitmapUri(getActivity(),imgPreview);
                    }else {
                        // Asks for both read and write storage with request code 1, but this tap
                        // does not wait for the answer, so bmpUri stays null, the failure toast
                        // shows, and the user must tap share again once access is granted.
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }else {
                    Log.e("MainActivity","Lower Than MarshMallow");
                    bmpUri = GeneralFunctions.getLocalBitmapUri(getActivity(),imgPreview);
                }
                if (bmpUri != null) {



                    // The shared text is the trimmed title, a newline, then the date text; for
                    // types other than 1 this code never fills the date view.
                    String text = tVTitle.getText().toString().trim() +
                            "\n" +
                            tVDate.getText().toString();




                    // Shows the GeneralFunctions dialog for 800 ms; the dismiss is posted to this
                    // thread's looper and runs whether or not the chooser opens.
                    dialog = GeneralFunctions.dialog(getActivity());
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 800);
                    // Construct a ShareIntent with link to image
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    // Lets the app picked in the chooser read the image URI, which belongs to this
                    // app.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    shareIntent.setType("image/*");
                    // Launch sharing dialog for image
                    getActivity().startActivity(Intent.createChooser(shareIntent, "Share Image"));
                } else {
                    // sharing failed
                    Toast.makeText(getActivity(),"Sharing Failed !!",Toast.LENGTH_SHORT).show();
                }
            }
        });
        //-------------------get user details and show the first name, if any -------------------
        sharedPrefrence = new SharedPrefrence(getContext().getApplicationContext());
        // A NullPointerException while reading the stored user details is only logged, and the
        // name view keeps its layout text.
        try {
            HashMap<String, String> user = sharedPrefrence.getUserDetails();
            tVUserName.setText(user.get("firstName"));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous fragment on the back stack; nothing from this screen is
                // saved.
                getFragmentManager().popBackStack();
            }
        });
        tVTitle.setText(title);

        Uri myUri = Uri.parse(uri);

        // fit() sizes the loaded image to imgPreview's laid-out bounds, and centerCrop() fills
        // them without distortion by cropping the overflow.
        Picasso.with(view.getContext()).load(myUri).fit().centerCrop().into(imgPreview);
        // getInt returns 0 when "type" is absent, so a missing type takes the else branch.
        int type = getArguments().getInt("type");

        // The underline is set before the branch, so it applies for every type even though the
        // description is only shown for type 1.
        tVDescription.setPaintFlags(tVDescription.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (type == 1) {
            String date = getArguments().getString("Valid");
            String description = getArguments().getString("Description");
            tVDate.setText(date);
            tVDescription.setText(description);
            // Sharing is turned off for this type; only the link actions remain.
            imgBtnShare.setVisibility(View.GONE);
            // the description holds a web link, opened by tapping the image or the text
            imgPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The description text is parsed as a URI as is; if no app can handle it, the
                    // ActivityNotFoundException is caught and a snackbar shows the
                    // not-valid-website message.
                    try {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        webIntent.setData(Uri.parse(tVDescription.getText().toString()));
                        startActivity(webIntent);
                    } catch (ActivityNotFoundException e) {
                        GeneralFunctions.showSnack(getView(), getActivity().getResources().getString(R.string.notvalidwebsite), true);

                    }

                }
            });
            // Performs the same action as the image click, so a tap on either opens the link.
            tVDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        webIntent.setData(Uri.parse(tVDescription.getText().toString()));
                        startActivity(webIntent);
                    } catch (ActivityNotFoundException e) {
                        GeneralFunctions.showSnack(getView(), getActivity().getResources().getString(R.string.notvalidwebsite), true);

                    }

                }
            });

        } else {
            // Hides both views for every type other than 1, including the default 0.
            tVDate.setVisibility(View.GONE);
            tVDescription.setVisibility(View.GONE);
        }


    }
}
