/*
 * Lists stores from a search result, each with its name, its location and a thumbnail loaded by
 * Picasso. Tapping a row pops the current back-stack entry, saves the chosen store as JSON in
 * SharedPrefrence and opens MyUStoreFragment in R.id.frameLayout. notifyData swaps in a new result
 * list and redraws.
 */
package Adapters;

import Fragments.MyUStoreFragment;

import Utils.GeneralFunctions;
import Utils.SharedPrefrence;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

import meu.emilence.com.meu.R;

import webservices.api.UrlConstants;
import webservices.pojo.PojoGetStoresData;

public class StoreSearchAdapter extends RecyclerView.Adapter<StoreSearchAdapter.ViewHolder> {
    List<PojoGetStoresData> pojoGetStoresDatas;
    Activity activity;
    FragmentManager fragmentManager;
    SharedPrefrence sharedPrefrence;


    public StoreSearchAdapter(List<PojoGetStoresData> pojoGetStoresDatas, Activity activity, FragmentManager fragmentManager) {
        this.pojoGetStoresDatas = pojoGetStoresDatas;
        this.activity=activity;
        this.fragmentManager=fragmentManager;
    }
    /**
     * Keeps the given list reference and redraws every row.
     */
    public void notifyData(List<PojoGetStoresData> list)
    {
        this.pojoGetStoresDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvStoreName.setText(pojoGetStoresDatas.get(position).getStoreName());
        holder.tvAddress.setText(pojoGetStoresDatas.get(position).getStoreLocation());
        // The store image path goes between the image base URL and the w=140 and h=100 query
        // parameters.
        String url = UrlConstants.URL_GET_Image_Thimbthumb + pojoGetStoresDatas.get(position).getStoreImage() + "&w=140&h=100";
        Uri uri = Uri.parse(url);
        Picasso.with(activity).load(uri).into(holder.imgStore);
        // The listener is set on the topmost ancestor of the address view at bind time, not on the
        // address view itself.
        holder.tvAddress.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPrefrence = new SharedPrefrence(activity);
                // popBackStack and commit are both queued and run in the order they are called, so
                // the pop takes effect before MyUStoreFragment is added.
                fragmentManager.popBackStack();
                // The whole store object is serialized with Gson and saved before the transaction
                // is queued.
                sharedPrefrence.setStore(new Gson().toJson(pojoGetStoresDatas.get(position)));
                GeneralFunctions.startFragmentTransaction(
                        fragmentManager,
                        new MyUStoreFragment(), null,
                        R.id.frameLayout, false,
                        true, 10)
                        .commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        return pojoGetStoresDatas.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvStoreName, tvAddress;
        ImageView imgStore;

        public ViewHolder(View itemView) {
            super(itemView);
            imgStore = (ImageView) itemView.findViewById(R.id.imgStore);
            tvStoreName = (TextView) itemView.findViewById(R.id.tvStoreName);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
        }
    }
}
