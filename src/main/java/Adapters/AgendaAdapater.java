/*
 * Binds catalogue entries to agenda rows. Each row shows the catalogue name and a Picasso-loaded
 * thumbnail, keeps its date view hidden, and has two tap targets. Tapping the row opens a
 * PreviewMyAgenda fragment with type 0 in R.id.RLBase; DownViewPagerAdapter opens the same
 * fragment with type 1 for ads. Tapping the share icon turns the bitmap currently in the row's
 * ImageView into a Uri and hands it to the system share chooser. On Marshmallow and later, it
 * first checks storage permission. The Activity and FragmentManager from the constructor serve
 * image loading, dialogs, permission requests and fragment transactions.
 */
package Adapters;

import Fragments.PreviewMyAgenda;

import Utils.CropSquareTransformation;
import Utils.GeneralFunctions;
import Utils.RoundedCornersTransformation;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import meu.emilence.com.meu.R;

import webservices.api.UrlConstants;
import webservices.pojo.PojoCatalogueData;

public class AgendaAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
     /**
      * Holds its own copy of the entries, because the constructor adds the caller's items here.
      * Later changes to the caller's list are therefore not shown.
      */
     List<PojoCatalogueData> arr = new ArrayList<>();
     private Activity activity;
     /**
      * Set on each share tap that gets a Uri, and read by the delayed Runnable that dismisses it.
      */
     private Dialog dialog;
     private FragmentManager fragmentManager;

    public AgendaAdapater(List<PojoCatalogueData> arr, Activity activity, FragmentManager fragmentManager)
    {
        this.arr.addAll(arr);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_agenda, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final ViewHolder vh = (ViewHolder) holder;
        vh.tVAgenda.setText(arr.get(position).getCatalogueName());
        vh.tVDate.setVisibility(View.GONE);
        // Asks the server for a 140 by 100 version by appending width and height query parameters
        // to the catalogue image path.
        Uri uri = Uri.parse(UrlConstants.URL_GET_Image_Thimbthumb + arr.get(position).getCatalogueImage() + "&w=140&h=100");

        // Picasso runs transformations in the order they are added, so the corners are rounded
        // first and the square crop then works on that result.
        Picasso.with(activity).load(uri).transform(new RoundedCornersTransformation(20,0)).transform(new CropSquareTransformation()).into(vh.imageViewAgenda);

        vh.rlAgendaAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                bundle.putString("ImagePath",arr.get(position).getCatalogueImage());
                // The title is read back from the TextView, which this bind set to the catalogue
                // name, so it matches what the row shows.
                bundle.putString("Title",vh.tVAgenda.getText().toString());
                bundle.putInt("type",0);
                PreviewMyAgenda previewMyAgenda = new PreviewMyAgenda();
                previewMyAgenda.setArguments(bundle);

                // The transaction comes from the shared helper and is committed straight away.
                FragmentTransaction fragmentTransaction = GeneralFunctions.startFragmentTransaction(fragmentManager, previewMyAgenda, null, R.id.RLBase, false, true, 3);
                fragmentTransaction.commit();
            }
        });

        vh.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Uri uri = null;
                // Runtime permission checks exist only from API 23. Older devices were granted
                // storage access at install time, so their Uri is built directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)
                    {
                        Log.e("MainActivity ","P granted");
                        // The Uri comes from the bitmap the row's ImageView holds at tap time, not
                        // from a fresh download.
                        uri = GeneralFunctions.getLocalBitmapUri(activity,vh.imageViewAgenda);
                    }
                    else
                    {
                        // When permission is missing, only the request is made; uri stays null, so
                        // this tap falls through to the failure toast and the user has to tap
                        // again once permission is granted.
                        ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }
                else
                {
                    Log.e("MainActivity","Lower Than MarshMallow");
                    uri = GeneralFunctions.getLocalBitmapUri(activity,vh.imageViewAgenda);
                }
                if (uri != null) {
                    // The share text is the trimmed catalogue name, a newline, then whatever text
                    // the hidden date view holds.
                    String DiscriptionTitle = vh.tVAgenda.getText().toString().trim() + "\n" + vh.tVDate.getText().toString();

                    dialog = GeneralFunctions.dialog(activity);
                    dialog.show();
                    // The Handler binds to the main looper because onClick runs on the UI thread,
                    // so the dismissal 800 ms later runs there too. The chooser opens at once and
                    // does not wait for it.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 800);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Lets the app picked in the chooser read the content Uri without holding the
                    // storage permission itself.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, DiscriptionTitle);
                    shareIntent.setType("image/*");
                    activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                } else {
                    //Sharing failed, handle error
                    Toast.makeText(activity,"Sharing Failed !!",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return arr.size();
    }

    /**
     * Looks up the row views once per inflated layout, so each bind avoids repeating findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageViewAgenda, btnShare;
        TextView tVAgenda,tVContent,tVDate;
        RelativeLayout rlAgendaAdapter;

        public ViewHolder(View view)
        {
            super(view);
            imageViewAgenda = (ImageView)view.findViewById(R.id.imgViewAgenda);
            tVAgenda = (TextView)view.findViewById(R.id.tVAgenda);
            tVContent = (TextView)view.findViewById(R.id.tVContent);
            tVDate=(TextView) view.findViewById(R.id.tVDate);
            rlAgendaAdapter = (RelativeLayout)view.findViewById(R.id.rlAgendaAdapter);
            btnShare = (ImageView)view.findViewById(R.id.btnShare);
        }
    }
}
