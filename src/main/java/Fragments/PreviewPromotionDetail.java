/*
 * Shows a promotion preview built from fragment arguments: image, title, validity date, price and
 * discount, plus the signed-in user's first name from SharedPrefrence. onViewCreated binds the
 * views, loads a sized image with Picasso, strikes through the original price and shows a final
 * price computed as price minus discount. A share button sends the loaded image with the title,
 * final price and date through a chooser, and a back button pops the fragment back stack. The
 * description is put into its view, but that view stays hidden.
 */
package Fragments;

import Utils.GeneralFunctions;
import Utils.SharedPrefrence;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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

public class PreviewPromotionDetail extends Fragment {


    private ImageButton btnBack, btnShare;
    private ImageView imgViewAgenda;
    private TextView tVDate, tVTitle, tvDescription, tVPrice, tVUserName, tVDiscounteRate, tVOriginalPrice;
    private SharedPrefrence sharedPrefrence;
    /**
     * Holds the dialog of the most recent share tap; the delayed dismiss closes whatever this
     * field holds 800 ms later.
     */
    private Dialog dialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_preview_promotion_deatils, container, false);

        return view;

    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);


        // The width is the screen width in pixels minus a 100 px margin, converted by pxToDp; for
        // example, 720 px becomes 620 px before conversion. The height parameter is fixed at 200.
        int width = Math.round(displayMetrics.widthPixels);
        int reduced_width = width - 100;
        int converted_width = GeneralFunctions.pxToDp(reduced_width);


        String date = getArguments().getString("Valid");
        String imagespath = getArguments().getString("ImagePath");
        // The path is appended as is, with no encoding, followed by the w and h query parameters.
        String uri = UrlConstants.URL_GET_Image_Thimbthumb + imagespath + "&w=" + converted_width + "&h=" + 200;

        String title = getArguments().getString("Title");
        String description = getArguments().getString("Description");
        String price = getArguments().getString("price");
        String discount = getArguments().getString("discount");



        tVDate = (TextView) view.findViewById(R.id.tVDate);
        tVDiscounteRate = (TextView) view.findViewById(R.id.tVDiscounteRate);
        tVUserName = (TextView) view.findViewById(R.id.tVUserName);

        btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnShare = (ImageButton) view.findViewById(R.id.btnShare);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        // Hidden here and never shown again; the same view is looked up again below and given the
        // description, which stays invisible.
        tvDescription.setVisibility(View.GONE);
        //-------------------get user details and show the first name, if any -------------------
        sharedPrefrence = new SharedPrefrence(getContext().getApplicationContext());
        try {
            HashMap<String, String> user = sharedPrefrence.getUserDetails();
            tVUserName.setText(user.get("firstName"));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        // The listener reads tVTitle, tVPrice and imgViewAgenda, which are assigned further down
        // in this method; this works because clicks only run after onViewCreated has finished
        // binding them.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other preview, the dialog appears before the permission check, so it
                // also shows for a tap that ends in the failure toast; it is closed after 800 ms
                // either way.
                dialog = GeneralFunctions.dialog(getActivity());
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 800);


                Uri bmpUri = null;
                // The runtime permission is checked on API 23 and above; older versions build the
                // URI directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED){
                        Log.e("MainActivity ","P granted");
                        bmpUri = GeneralFunctions.getLocalBitmapUri(getActivity(),imgViewAgenda);
                    }else {
                        // Requests read and write storage with code 1 without waiting for the
                        // answer, so this tap leaves bmpUri null and shows the failure toast, and
                        // sharing needs another tap once access is granted.
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }else {
                    Log.e("MainActivity","Lower Than MarshMallow");
                    bmpUri = GeneralFunctions.getLocalBitmapUri(getActivity(),imgViewAgenda);
                }
                if (bmpUri != null) {
                    // Construct a ShareIntent with link to image


                    String text = tVTitle.getText().toString().trim() + "\n" + tVPrice.getText().toString().trim() +
                            "\n" +
                            tVDate.getText().toString();


                    // The text carries the trimmed title, the trimmed final price and the date on
                    // separate lines.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    // Lets the receiving app read the image URI, which belongs to this app.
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
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });


        tVOriginalPrice = (TextView) view.findViewById(R.id.tVOriginalPrice);
        // Adds strike-through with a bitwise OR, keeping any paint flags the layout already set.
        tVOriginalPrice.setPaintFlags(tVOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tVTitle = (TextView) view.findViewById(R.id.tVTitle);
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);


        tVPrice = (TextView) view.findViewById(R.id.tVPrice);
        imgViewAgenda = (ImageView) view.findViewById(R.id.imgViewAgenda);


        tVDate.setText(date);


        tVTitle.setText(title);
        tvDescription.setText(description);
        Uri myUri = Uri.parse(uri);

        Picasso.with(view.getContext()).load(myUri).fit().centerCrop().into(imgViewAgenda);

        // The labels join the raw argument text with no spaces; for example, price "500" shows as
        // "Prix:500FCFA".
        tVOriginalPrice.setText("Prix:" + price + "FCFA");
        tVDiscounteRate.setText("Remise:" + discount + "FCFA");
        // If "price" or "discount" is missing or not a whole number, the final price is left
        // empty. For example, price "500" and discount "100" give a final price of 400.
        try {
            int priceValue = Integer.valueOf(price);
            int discountValue = Integer.valueOf(discount);
            // A discount larger than the price gives a negative result; for example, 100 minus 150
            // shows as "Prix:-50FCFA".
            int finavalue = priceValue - discountValue;

            tVPrice.setText("Prix:" + String.valueOf(finavalue) + "FCFA");
        } catch (NumberFormatException e) {
            // Clearing the text also leaves the price line of the shared text empty.
            tVPrice.setText("");
        }

    }
}
