/*
 * Pages through ads the same way CustomPagerAdapter pages through promotions, sizing and loading
 * each ad picture into a fragment_promotions page. Tapping a picture opens a PreviewMyAgenda
 * fragment in R.id.RLBase with type 1. It passes the ad's validity range, picture path, name and
 * website; AgendaAdapater opens the same fragment with type 0. getItemPosition is not overridden,
 * so notifyDataSetChanged leaves pages that already exist in place.
 */
package Adapters;

import Fragments.HomeLayoutFragment;
import Fragments.PreviewMyAgenda;

import Utils.GeneralFunctions;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.List;

import meu.emilence.com.meu.R;

import webservices.api.UrlConstants;
import webservices.pojo.PojoAddsData;

public class DownViewPagerAdapter extends PagerAdapter
{
    Activity activity;
    FragmentManager fragmentManager;
    LayoutInflater layoutInflater;
    /**
     * Keeps the caller's list itself, which is read again on each getCount, page build and tap.
     */
    List<PojoAddsData> list;
    HomeLayoutFragment homeLayoutFragment;

    public DownViewPagerAdapter(Activity activity, List<PojoAddsData> list, FragmentManager manager, HomeLayoutFragment homeLayoutFragment)
    {
        this.activity = activity;
        this.list = list;
        fragmentManager = manager;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.homeLayoutFragment = homeLayoutFragment;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Relies on the page root being a RelativeLayout, matching the cast in destroyItem.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position)
    {
        View itemView = layoutInflater.inflate(R.layout.fragment_promotions, container, false);
        ImageView imageViewBG = (ImageView) itemView.findViewById(R.id.imgViewBG);

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Uses the same sizing as the promotion pager: width minus 100 pixels and a third of the
        // height, each through pxToDp, then doubled in resize. A 720 by 1280 screen gives 620 and
        // 426 before conversion, since integer division drops the remainder.
        int wi = Math.round(outMetrics.widthPixels) - 100;
        wi = GeneralFunctions.pxToDp(wi);
        int he = Math.round(outMetrics.heightPixels) / 3;
        he = GeneralFunctions.pxToDp(he);

        String strImageURL = UrlConstants.URL_GET_Image + list.get(position).getAdPicture();
        Uri imageUri = Uri.parse(strImageURL);
        Picasso.with(itemView.getContext()).load(imageUri).resize(wi*2, he*2).into(imageViewBG); //w is width he is height

        container.addView(itemView);

        imageViewBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                // The validity text reads "Date start To end", unlike the promotion pager's "From
                // start To end".
                bundle.putString("Valid","Date " + list.get(position).getAdValidFrom() + " To " + list.get(position).getAdValidDate());
                bundle.putString("ImagePath",list.get(position).getAdPicture());
                bundle.putString("Title",list.get(position).getAdName());
                // The ad's website is sent under the Description key.
                bundle.putString("Description",list.get(position).getAdWebsite());
                bundle.putInt("type",1);
                PreviewMyAgenda previewMyAgenda = new PreviewMyAgenda();
                previewMyAgenda.setArguments(bundle);

                FragmentTransaction fragmentTransaction = GeneralFunctions.startFragmentTransaction(fragmentManager, previewMyAgenda, null, R.id.RLBase, false, true, 3);
                fragmentTransaction.commit();
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Removes the same view that instantiateItem added to the container.
        container.removeView((RelativeLayout) object);
    }
}
