/*
 * Fills a RecyclerView with promotion cards, each showing picture, name, validity range, a
 * struck-through list price, the discount and a computed current price. notifyList swaps in a new
 * list and redraws every row. Tapping a card packs its shown texts, plus the raw price, discount
 * and picture path, into a Bundle and opens PreviewPromotionDetail on the back stack. The share
 * button turns the card's image into a local Uri through GeneralFunctions and sends it with a text
 * summary through the system chooser, showing a short-lived dialog meanwhile.
 */
package Adapters;

import Fragments.PreviewPromotionDetail;

import Utils.GeneralFunctions;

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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

import meu.emilence.com.meu.R;

import webservices.api.UrlConstants;
import webservices.pojo.PojoGetAllPromoNewData;

public class PromoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced as a whole by notifyList; every bind and both click handlers index into whichever
     * list is current at that moment.
     */
    List<PojoGetAllPromoNewData> list;
    private Activity activity;
    private FragmentManager fragmentManager;
    String Category;
    /**
     * Holds the dialog of the latest share tap so that the delayed dismiss runnable can reach it.
     */
    private Dialog dialog;

    public PromoDetailAdapter(Activity activity, List<PojoGetAllPromoNewData> list, FragmentManager fragmentManager) {
        this.list = list;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Keeps the given list reference rather than copying it, and redraws all rows because
     * notifyDataSetChanged carries no per-item change information.
     */
    public void notifyList(List<PojoGetAllPromoNewData> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_promo_detail, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder vh = (ViewHolder) holder;
        // The picture path is appended to the image base URL, followed by w=120 and h=72 query
        // parameters.
        String url =UrlConstants.URL_GET_Image_Thimbthumb+list.get(position).getPromoPicture()+"&w=120&h=72";
        // ORing the strike-through flag into the existing paint flags keeps the other flags, and
        // repeating it on a recycled row changes nothing.
        vh.tVActualPrice.setPaintFlags(vh.tVActualPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        vh.tVActualPrice.setText("Prix:"+list.get(position).getPromoPrice()+"FCFA");
        vh.tVDiscount.setText("Remise:"+list.get(position).getPromoDiscount()+"FCFA");
        // Price and discount arrive as strings and are parsed here; a non-numeric or empty value
        // leaves the current price empty. Example: price "5000" and discount "1200" show a
        // current price of 3800.
        try {
            int current = Integer.valueOf(list.get(position).getPromoPrice())-Integer.valueOf(list.get(position).getPromoDiscount());
            vh.tvCurrentprice.setText("Prix:"+String.valueOf(current)+"FCFA");
        } catch (NumberFormatException e) {
            vh.tvCurrentprice.setText("");
        }
        Uri uri = Uri.parse(url);
        Picasso.with(activity).load(uri).into(vh.imageViewAgenda);

        vh.tVTitle.setText(list.get(position).getPromoName());
        vh.tVDate.setText("Date "+list.get(position).getPromoValidFrom()+ " To "+ list.get(position).getPromoValidDate());
        // INVISIBLE hides the description view but keeps its space in the layout.
        vh.tVAgenda.setVisibility(View.INVISIBLE);
        vh.rlPromoDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Validity, title and description are read back from the bound views, so they
                // carry the prefixes added during binding, while price, discount and picture come
                // raw from the data item. The description is whatever text the hidden tVAgenda
                // view holds, because this adapter sets none.
                bundle.putString("Valid", vh.tVDate.getText().toString());
                bundle.putString("ImagePath",list.get(position).getPromoPicture());
                bundle.putString("Title",vh.tVTitle.getText().toString());
                bundle.putString("Description",vh.tVAgenda.getText().toString());
                bundle.putString("price",list.get(position).getPromoPrice());
                bundle.putString("discount",list.get(position).getPromoDiscount());
                PreviewPromotionDetail mPreviewPromotionDetail = new PreviewPromotionDetail();
                mPreviewPromotionDetail.setArguments(bundle);
                // The preview replaces the content of R.id.RLBase and is added to the back stack,
                // so Back returns to this list.
                GeneralFunctions.startFragmentTransaction(fragmentManager,
                        mPreviewPromotionDetail, null, R.id.RLBase,
                        false, true,
                        3).addToBackStack(null).commit();
            }
        });

        vh.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri=null;
                // On API 23 and up the storage permission is checked at run time. If it is
                // missing, the request is made and uri stays null, so this tap ends with the
                // failure toast and the user must tap again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) //Marshmallow
                {
                    if(ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                            ==PackageManager.PERMISSION_GRANTED)
                    {
                        Log.e("MainActivity ","P granted");

                        uri=GeneralFunctions.getLocalBitmapUri(activity,vh.imageViewAgenda);

                    }
                    else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 1);
                    }
                }else {
                    Log.e("MainActivity","Lower Than MarshMallow");
                    //permission is automatically granted on sdk<23 upon installation
                    uri=GeneralFunctions.getLocalBitmapUri(activity,vh.imageViewAgenda);
                }
//Share image URI via intent

                if(uri!=null)
                {
                    String description="";
                    // Joins the trimmed title, the current price and the validity with newlines,
                    // e.g. "Title\nPrix:3800FCFA\nDate A To B".
                    description=vh.tVTitle.getText().toString().trim()+"\n"+vh.tvCurrentprice.getText().toString().trim()+"\n"+vh.tVDate.getText().toString();
                    dialog = GeneralFunctions.dialog(activity);
                    dialog.show();
                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    };
                    // Dismisses the dialog 800 ms later on the thread that created the Handler,
                    // here the UI thread, independently of the chooser.
                    handler.postDelayed(runnable, 800);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // Lets the app picked in the chooser read the image Uri.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    share.putExtra(Intent.EXTRA_TEXT, description);
                    share.setType("image/*");

                    activity.startActivity(Intent.createChooser(share, "Share Image"));
                }
                else {
                    Toast.makeText(activity,"Sharing Failed !!",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row's child views once per inflated row, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvCurrentprice,tVTitle, tVAgenda, tVActualPrice, tVDate,tVDiscount;
        ImageView imageViewAgenda;
        RelativeLayout rlPromoDetail;
        ImageButton btnShare;
        public ViewHolder(View itemView) {
            super(itemView);
            imageViewAgenda=(ImageView)itemView.findViewById(R.id.imgViewAgenda);
            tVAgenda=(TextView)itemView.findViewById(R.id.tVAgenda);
            tVDate=(TextView)itemView.findViewById(R.id.tVDate);
            tVTitle=(TextView)itemView.findViewById(R.id.tVTitle);
            tVActualPrice=(TextView)itemView.findViewById(R.id.tVActualPrice);
            rlPromoDetail=(RelativeLayout)itemView.findViewById(R.id.rlPromoDetail);
            btnShare=(ImageButton)itemView.findViewById(R.id.btnShare);
            tVDiscount=(TextView)itemView.findViewById(R.id.tVDiscount);
            tvCurrentprice=(TextView)itemView.findViewById(R.id.tvCurrentprice);
        }
    }
}
