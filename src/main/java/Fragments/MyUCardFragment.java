/*
 * Shows the user's card screen: it marks the card tab in the host activity's bottom bar, shows or
 * hides buttons based on the user details kept in SharedPrefrence, and draws a barcode for the
 * user's generated code. The code is read from SharedPrefrence when already stored. Otherwise
 * getHashCode asks the server for it, stores it with AddCode and draws it, so later visits skip
 * the request. The static helpers turn a string into a Bitmap: getBitmap picks a ZXing format, and
 * encodeAsBitmap encodes the string into a BitMatrix and paints it black on white. A ViewPager
 * below shows four CardImagesFragment pages.
 */
package Fragments;

import Utils.GeneralFunctions;
import Utils.SharedPrefrence;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import meu.emilence.com.meu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import webservices.api.RestClient;

public class MyUCardFragment extends Fragment{

    private ImageView barCode;
    private Button btn1,btn4,btn5;
    private ViewPager viewPager;
    private PagerAdapter mPagerAdapter;
    private SharedPrefrence sharedPrefrence;
    /**
     * These are the ARGB colours used by encodeAsBitmap: set cells of the matrix become opaque
     * black and clear cells become opaque white.
     */
    private final static int WHITE = 0xFFFFFFFF;
    private final static int BLACK = 0xFF000000;

    TextView tvGenCode;
    ImageButton imgBtnHome, imgBtnPromo, imgBtnMyUStore, imgBtnMyUCard, imgBtnMyAgenda, imgBtnMyList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_u_card, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        barCode = (ImageView) view.findViewById(R.id.barCode);
        btn1 = (Button) view.findViewById(R.id.btn1);
        btn5 = (Button) view.findViewById(R.id.btn5);
        btn4 = (Button) view.findViewById(R.id.btn4);
        tvGenCode = (TextView) view.findViewById(R.id.tvGenCode);

        // btn5 starts hidden and is shown again further down only when a stored Email is found, so
        // users without an email cannot open PointsTable from here.
        btn5.setVisibility(View.GONE);

        // The bottom-bar buttons live in the host activity's layout, not in this fragment's view,
        // so they are looked up through getActivity(). MyUcardClick needs them set before it runs.
        imgBtnHome = getActivity().findViewById(R.id.imgBtnHome);
        imgBtnPromo = getActivity().findViewById(R.id.imgBtnPromo);
        imgBtnMyUStore = getActivity().findViewById(R.id.imgBtnMyUStore);
        imgBtnMyUCard = getActivity().findViewById(R.id.imgBtnMyUCard);
        imgBtnMyAgenda = getActivity().findViewById(R.id.imgBtnMyAgenda);
        imgBtnMyList = getActivity().findViewById(R.id.imgBtnMyList);
        MyUcardClick();

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms screen in the R.id.RLBase container.
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), new TermAndConditions(),null, R.id.RLBase,false,true,3).commit();

            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), new PointsTable(),null, R.id.RLBase,false,true,3).commit();

            }
        });

        sharedPrefrence = new SharedPrefrence(getContext().getApplicationContext());

        HashMap<String, String> hasmap = sharedPrefrence.getUserDetails();
        try {

            // With a stored UserId, equals(null) returns false, so btn1 is hidden. With none,
            // calling equals on the null value throws NullPointerException, and the catch block is
            // what gives btn1 its click action to open PersonalInfoFragment.
            String user_ID = hasmap.get("UserId");

            if (!user_ID.equals(null)) {
                btn1.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), new PersonalInfoFragment(),
                            null, R.id.RLBase, true, true,3).commit();
                }
            });
        }

        try {
            HashMap<String, String> hasmapemail = sharedPrefrence.getUserDetails();
            // A non-empty Email is the condition for showing the points button and the barcode.
            // When it is empty, nothing below runs and the barcode area keeps its layout defaults.
            if (!TextUtils.isEmpty(hasmapemail.get("Email"))) {

                btn5.setVisibility(View.VISIBLE);

                // The cached code avoids a network call. getHashCode is called with the stored
                // UserId only when no code is stored.
                if (TextUtils.isEmpty(sharedPrefrence.getCode()))
                    getHashCode(hasmapemail.get("UserId"));
                else {
                    // Format code 1 maps to CODE_128 in convertToZXingFormat. The image is
                    // requested at 300 by 200 pixels, the same size getHashCode uses.
                    barCode.setImageBitmap(getBitmap(sharedPrefrence.getCode(), 1, 300, 200));
                    tvGenCode.setText(sharedPrefrence.getCode());
                }
            }
        } catch (NullPointerException e) {
            // If the details map is null, the NullPointerException is only logged and the screen
            // keeps its layout defaults.
            e.printStackTrace();
        }


        //view pager

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // This fragment's child manager is passed here, so the pages go with this fragment's view
        // and are made again when the tab is opened again.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mPagerAdapter);
    }

    // Return the Bitmap
    // @param contents String to be encoded
    // @param formatCode barcode format code
    // @param imgwidth Width to be returned
    // @param imgheight Height to be returned
    // @return encoded Bitmap


    public static Bitmap getBitmap(String contents, int formatCode, int imgwidth, int imgheight) {
        // Null is returned when encoding throws WriterException. Null is also passed through from
        // encodeAsBitmap for null contents or for contents the format rejects.
        // setImageBitmap(null) then leaves the ImageView empty.
        Bitmap bitmap = null;
        BarcodeFormat barcodeFormat = convertToZXingFormat(formatCode);
        try {
            bitmap = encodeAsBitmap(contents, barcodeFormat, imgwidth, imgheight);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // Get a barcode format code, return ZXING type
    // @param type barcode format code
    // @return ZXING type

    private static BarcodeFormat convertToZXingFormat(int type) {
        // Here, just look for a few common formats for example.
        switch (type) {
            // Cases are matched on fixed format codes. Any code without a case, for example 16,
            // falls through to the CODE_128 default below, the same format as code 1.
            case 1:
                return BarcodeFormat.CODE_128;

            case 2:
                return BarcodeFormat.CODE_39;

            case 32:
                return BarcodeFormat.EAN_13;

            case 4:
                return BarcodeFormat.CODE_93;

            case 8:
                return BarcodeFormat.CODABAR;

            case 128:
                return BarcodeFormat.ITF;

            case 512:
                return BarcodeFormat.UPC_A;

            case 64:
                return BarcodeFormat.EAN_8;

            case 1024:
                return BarcodeFormat.UPC_E;
        }
        return BarcodeFormat.CODE_128;
    }

    // @param contents String to be encoded
    // @param format ZXING type
    // @param imgwidth Width to be returned
    // @param imgheight Height to be returned
    // @return encoded Bitmap

    private static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int imgwidth, int imgheight)
            throws WriterException {
        // Null contents give a null bitmap rather than an exception, so a caller passing an unset
        // code just gets no image.
        if (contents == null) {
            return null;
        }

        Map<EncodeHintType, Object> hints = null;
        // A character-set hint is added only for text with a character above 0xFF. For example,
        // "Café" gets no hints because é is 0xE9, while text containing € (0x20AC) is encoded with
        // UTF-8.
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        MultiFormatWriter writer = new MultiFormatWriter();

        BitMatrix result = null;
        try {
            // ZXing throws IllegalArgumentException for contents the chosen format cannot hold,
            // for example letters under EAN_13. That case returns null, the same as a null input.
            result = writer.encode(contents, format, imgwidth, imgheight, hints);
        } catch (IllegalArgumentException iae) {
          return null;
        }
        // The bitmap takes the matrix's own size, which ZXing may make larger than the requested
        // width and height when the code needs more room.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row, so matrix cell (x, y) sits at y * width + x. With a
            // 300 by 200 matrix the array holds 60000 entries, and cell (5, 2) is at index 605.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        // ARGB_8888 keeps the full alpha of the BLACK and WHITE constants. setPixels copies the
        // array using one row width as the stride.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            // A char above 0xFF cannot be held in a single Latin-1 byte, so the first one found
            // decides UTF-8. All-Latin-1 text returns null, so no hint is passed.
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Puts the selected icon on the card tab and the plain icon on the five other tabs, so the
     * bottom bar marks this screen whatever tab was active before.
     */
    public void MyUcardClick() {
        imgBtnHome.setImageResource(R.drawable.ic_home);
        imgBtnPromo.setImageResource(R.drawable.ic_promotion);
        imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store);
        imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card_selected);
        imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda);
        imgBtnMyList.setImageResource(R.drawable.ic_mes_lists);
    }

    void getHashCode(String iD) {
        // The dialog comes from GeneralFunctions and stays shown for the length of the request.
        // Both callbacks dismiss it.
        final Dialog dialog = GeneralFunctions.dialog(getActivity());
        dialog.show();
        RestClient.get().getGenCode(iD).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dialog.dismiss();
                try {
                    // Any missing field or null body throws into the catch below, which logs it
                    // and leaves the screen unchanged.
                    if (response.body().get("success").getAsInt() == 1) {
                        // Storing the code first means the next onViewCreated finds it in
                        // SharedPrefrence and draws it without this request.
                        sharedPrefrence.AddCode(response.body().get("gencode").getAsString());
                        barCode.setImageBitmap(getBitmap(response.body().get("gencode").getAsString(), 1, 300, 200));
                        tvGenCode.setText(response.body().get("gencode").getAsString());
                    } else {
                        // When success is not 1, the server's message is shown in a snackbar and
                        // no barcode is drawn.
                        GeneralFunctions.showSnack(getView(), response.body().get("message").getAsString(), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dialog.dismiss();
                // On a network failure nothing is shown to the user. Besides this request's
                // dialog, the shared progress dialog of GeneralFunctions is also dismissed.
                GeneralFunctions.dismissProgressDialog();
            }
        });
    }

    //view pager
    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position gets a new CardImagesFragment with no arguments, so all four pages
            // are built the same way.
            return new CardImagesFragment();
        }

        @Override
        public int getCount() {
            // The page count is fixed, so positions 0 to 3 are passed to getItem.
            return 4;

        }
    }
}
