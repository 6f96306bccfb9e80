/*
 * Pages through promotions in a ViewPager. Each page inflates fragment_promotions, loads the
 * promotion picture into its background ImageView with Picasso, and adds itself to the container.
 * Tapping a picture first notifies the owning HomeLayoutFragment, then sets HomeFragment's static
 * strSelected to "Promo". It then opens a PromotionDetailFragment in R.id.frameLayout with the
 * title and validity range. Because getItemPosition always answers POSITION_NONE, each
 * notifyDataSetChanged rebuilds every live page from the current list.
 */
package Adapters;

import Fragments.HomeFragment;
import Fragments.HomeLayoutFragment;
import Fragments.PromotionDetailFragment;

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
import webservices.pojo.PojoGetAllPromoNewData;

public class CustomPagerAdapter extends PagerAdapter
{
    Activity activity;
    FragmentManager fragmentManager;
    LayoutInflater layoutInflater;
    /**
     * Keeps the caller's list itself, so getCount, page builds and taps all read its current
     * contents.
     */
    List<PojoGetAllPromoNewData> list;
    HomeLayoutFragment homeLayoutFragment;

    public CustomPagerAdapter(Activity activity, List<PojoGetAllPromoNewData> list, FragmentManager manager, HomeLayoutFragment homeLayoutFragment)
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
        // Works only while the root of fragment_promotions is a RelativeLayout. The page object
        // returned by instantiateItem is cast to that type here and in destroyItem.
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

        // The target size is the screen width less 100 pixels and a third of the screen height,
        // each passed through pxToDp; the resize below then doubles both. For example, a 1080 by
        // 1920 screen gives 980 and 640 before conversion.
        int wi = Math.round(outMetrics.widthPixels) - 100;
        wi = GeneralFunctions.pxToDp(wi);
        int he = Math.round(outMetrics.heightPixels) / 3;
        he = GeneralFunctions.pxToDp(he);

        String strImageURL = UrlConstants.URL_GET_Image + list.get(position).getPromoPicture();
        Uri imageUri = Uri.parse(strImageURL);
        Picasso.with(itemView.getContext()).load(imageUri).resize((wi * 2), (he * 2)).into(imageViewBG); //he is height w is width

        // PagerAdapter expects instantiateItem to attach its own view to the container before
        // returning it.
        container.addView(itemView);

        imageViewBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                homeLayoutFragment.ClickViewPager();

                String strTitle = list.get(position).getPromoName();
                // Joins the start and end validity dates as "From start To end".
                String strDate = "From " + list.get(position).getPromoValidFrom() + " To " + list.get(position).getPromoValidDate();
                Bundle bundle = new Bundle();
                bundle.putString("PromoTitle",strTitle);
                bundle.putString("Date",strDate);
                PromotionDetailFragment promotionDetailFragment = new PromotionDetailFragment();
                promotionDetailFragment.setArguments(bundle);

                HomeFragment.strSelected = "Promo";
                FragmentTransaction fragmentTransaction = GeneralFunctions.startFragmentTransaction(fragmentManager, promotionDetailFragment, null, R.id.frameLayout, true, true, 1);
                fragmentTransaction.commit();
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // The default answer would leave existing pages in place, so the pager would keep showing
        // stale promotions after the list changes.
        return POSITION_NONE; // this pages state no more exists
    }
}
