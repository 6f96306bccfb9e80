/*
 * Home screen fragment that fills an upper pager with promotions and a lower pager with ads
 * fetched over REST, and highlights the home icon in the host activity's bottom bar. onViewCreated
 * binds the views, starts the ads request and chooses between the general and the per-user
 * promotions request from the stored user id and category list. Each promotions response replaces
 * the shared promo list, which the scroll listener, the arrow clicks and the inner adapter read
 * for bounds and count. The ads response starts a Timer that rotates the lower pager until
 * onDestroyView cancels it.
 */
package Fragments;

import Adapters.CustomPagerAdapter;
import Adapters.DownViewPagerAdapter;

import Utils.BubblePageIndicator;
import Utils.GeneralFunctions;
import Utils.SharedPrefrence;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import meu.emilence.com.meu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import webservices.api.RestClient;
import webservices.pojo.PojoAdds;
import webservices.pojo.PojoGetAllPromo;
import webservices.pojo.PojoGetAllPromoNewData;

public class HomeLayoutFragment extends Fragment implements View.OnClickListener {


    /**
     * The six bottom-bar buttons are found in the activity's layout, not this fragment's, so they
     * exist only while attached to an activity that has them; the two swipe arrows belong to this
     * fragment.
     */
    ImageButton imgBtnHome, imgBtnSwipeRight, imgBtnSwipeLeft,
            imgBtnPromo, imgBtnMyUStore,
            imgBtnMyUCard, imgBtnMyAgenda, imgBtnMyList;
    BubblePageIndicator indicator;

    private PromotionsFragment promotionsFragment;

    private PagerAdapter mPagerAdapter;
    private RelativeLayout RLCard, RLViewPager;

    private ViewPager viewPager, viewPagerscnd;
    private SharedPrefrence sharedPrefrence;
    /**
     * Starts empty, so the scroll listener and arrows see size 0 until a promotions response swaps
     * in the server list.
     */
    private List<PojoGetAllPromoNewData> promo = new ArrayList<>();
    private Handler handler, handlerscnd;
    private Timer timer;

    /**
     * pagescnd holds the index the ads rotation moves to next.
     */
    int page = 0, pagescnd = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
   
        RLCard = (RelativeLayout) view.findViewById(R.id.RLCard);
        RLViewPager = (RelativeLayout) view.findViewById(R.id.RLViewPager);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPagerscnd = (ViewPager) view.findViewById(R.id.viewPagerscnd);

        imgBtnHome = (ImageButton) getActivity().findViewById(R.id.imgBtnHome);
        imgBtnPromo = (ImageButton) getActivity().findViewById(R.id.imgBtnPromo);
        imgBtnMyUStore = (ImageButton) getActivity().findViewById(R.id.imgBtnMyUStore);
        imgBtnMyUCard = (ImageButton) getActivity().findViewById(R.id.imgBtnMyUCard);
        imgBtnMyAgenda = (ImageButton) getActivity().findViewById(R.id.imgBtnMyAgenda);
        imgBtnMyList = (ImageButton) getActivity().findViewById(R.id.imgBtnMyList);

        imgBtnSwipeRight = (ImageButton) view.findViewById(R.id.imgBtnSwipeRight);
        imgBtnSwipeLeft = (ImageButton) view.findViewById(R.id.imgBtnSwipeLeft);


        indicator = (BubblePageIndicator) view.findViewById(R.id.indicator);

        imgBtnSwipeLeft.setOnClickListener(this);
        imgBtnSwipeRight.setOnClickListener(this);

        sharedPrefrence = new SharedPrefrence(getContext().getApplicationContext());

        // Both network calls are asynchronous, so the listener and promotion branch below are set
        // up before any response arrives.
        homeclick();
        addsApi();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge during a drag. With 5 promos, position 0
                // hides the left arrow, position 4 hides the right one, and 1 to 3 show both.
                if (position == 0) {
                    imgBtnSwipeLeft.setVisibility(View.GONE);
                    imgBtnSwipeRight.setVisibility(View.VISIBLE);
                } else if (position == promo.size() - 1) {
                    imgBtnSwipeLeft.setVisibility(View.VISIBLE);
                    imgBtnSwipeRight.setVisibility(View.GONE);
                } else {
                    imgBtnSwipeLeft.setVisibility(View.VISIBLE);
                    imgBtnSwipeRight.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });




        HashMap<String, String> userDetails = sharedPrefrence.getUserDetails();


        // Any null dereference in this block, for example a null details map, lands in the catch
        // below and falls back to the general promotions list.
        try {

            String user_Token = userDetails.get("UserToken");
            String id = userDetails.get("UserId");

            // With a stored user id, a missing stored code is fetched first; that request runs
            // alongside the promotions request, not before it.
            if (!TextUtils.isEmpty(id)) {

                if (TextUtils.isEmpty(sharedPrefrence.getCode()))
                    getHashCode(id);

                List<String> categoryIds = sharedPrefrence.getList("ArrayList");

                // Users with no saved category list get the same promotions as anonymous users;
                // only a non-empty list selects the per-user request.
                if (categoryIds == null || categoryIds.size() == 0)
                    callingGetPromotionsAPI();
                else
                    callingGetPromotionsAPIWithUserID(user_Token, id);
            } else
                callingGetPromotionsAPI();
        } catch (NullPointerException e) {
            callingGetPromotionsAPI();
        }


        // Tapping the card marks the agenda icon as selected and replaces the frameLayout content
        // with MyAgendaFragment.
        RLCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickCatalog();
                GeneralFunctions.startFragmentTransaction(getActivity().getSupportFragmentManager(), new MyAgendaFragment(), null, R.id.frameLayout, false, true, 1).commit();

            }
        });

    }

    /**
     * Stores the server's gencode only when success is 1 and the value is non-empty. A failed
     * success shows the server message as a snackbar; a failed request dismisses the progress
     * dialog.
     */
    void getHashCode(String userId) {
        RestClient.get().getGenCode(userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // Any exception here, such as a null body or a missing key, is caught and
                    // ignored, so nothing is stored and no message is shown.
                    if (response.body().get("success").getAsInt() == 1) {
                        if (!TextUtils.isEmpty(response.body().get("gencode").getAsString())) {
                            sharedPrefrence.AddCode(response.body().get("gencode").getAsString());
                        }
                    } else {
                        GeneralFunctions.showSnack(getView(), response.body().get("message").getAsString(), true);
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                GeneralFunctions.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each arrow moves the promotions pager one page with animation and updates the arrows
        // first; moving left onto page 0 hides the left arrow, for example from page 1, where 1 -
        // 1 == 0.
        switch (view.getId()) {
            case R.id.imgBtnSwipeLeft:
                imgBtnSwipeRight.setVisibility(View.VISIBLE);
                if (viewPager.getCurrentItem() - 1 == 0)
                    imgBtnSwipeLeft.setVisibility(View.GONE);

                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                break;
            case R.id.imgBtnSwipeRight:
                imgBtnSwipeLeft.setVisibility(View.VISIBLE);

                if (viewPager.getCurrentItem() == promo.size())
                    imgBtnSwipeRight.setVisibility(View.GONE);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                break;
        }
    }


    /**
     * Builds one PromotionsFragment per promotion, passing its picture path under the key
     * "Imgpath"; the page count follows the promo list.
     */
    private class ScreenSlidePagerHomeAdapter extends FragmentPagerAdapter {


        public ScreenSlidePagerHomeAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call overwrites the promotionsFragment field, so it holds only the most
            // recently built page.
            promotionsFragment = new PromotionsFragment();

            String Imgpath = promo.get(position).getPromoPicture();
            Bundle bundle = new Bundle();
            bundle.putString("Imgpath", Imgpath);
            promotionsFragment.setArguments(bundle);

            return promotionsFragment;
        }

        @Override
        public int getCount() {
            return promo.size();
        }
    }

    /**
     * Shows a progress dialog that both callbacks dismiss, then loads every promotion into the
     * upper pager.
     */
    private void callingGetPromotionsAPI() {

        GeneralFunctions.createProgressDialog(getActivity());
        RestClient.get().getAllPromotions().enqueue(new Callback<PojoGetAllPromo>() {
            @Override
            public void onResponse(Call<PojoGetAllPromo> call, Response<PojoGetAllPromo> response) {
                GeneralFunctions.dismissProgressDialog();

                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        // Replacing promo here changes the bounds used by the scroll listener and
                        // the arrow clicks.
                        promo = response.body().getPromo();

                        CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(getActivity(), promo, getFragmentManager(), HomeLayoutFragment.this);
                        viewPager.setAdapter(customPagerAdapter);


                        // The indicator is attached and the right arrow shown only when at least
                        // one promotion came back; an empty list leaves the adapter set but no
                        // indicator.
                        if (response.body().getPromo() != null && response.body().getPromo().size() != 0) {
                            indicator.setViewPager(viewPager);
                            imgBtnSwipeRight.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    GeneralFunctions.showSnack(getView(), "", true);
                }
            }

            @Override
            public void onFailure(Call<PojoGetAllPromo> call, Throwable t) {
                GeneralFunctions.dismissProgressDialog();
            }
        });

    }

    void addsApi() {
        RestClient.get().getAdds().enqueue(new Callback<PojoAdds>() {
            @Override
            public void onResponse(Call<PojoAdds> call, final Response<PojoAdds> response) {

                // Only a response with success 1 and at least one ad, while the view exists, sets
                // the adapter and starts the rotation; otherwise the second pager keeps no adapter.
                if (response.body() != null && getView() != null && response.body().getSuccess() == 1 && response.body().getAds() != null && response.body().getAds().size() != 0) {
                    DownViewPagerAdapter downViewPagerAdapter = new DownViewPagerAdapter(getActivity(), response.body().getAds(), getFragmentManager(), HomeLayoutFragment.this);
                    viewPagerscnd.setAdapter(downViewPagerAdapter);

                    // The Timer runs on its own thread, so each step is posted to this Handler,
                    // created on the thread that delivers the response, and the pager is changed
                    // there.
                    handlerscnd = new Handler();
                    viewPagerscnd.setCurrentItem(0);
                    // Advance the ads pager every two seconds, jumping back to the first page without animation
                    TimerTask timerTask = new TimerTask() {

                        @Override
                        public void run() {
                            handlerscnd.post(new Runnable() {

                                @Override
                                public void run() {
                                    int size = response.body().getAds().size();
                                    // Worked example with 3 ads: from page 0 the next is 1, from 1
                                    // it is 2, and from 2 it is (2 + 1) % 3 = 0.
                                    pagescnd = (viewPagerscnd.getCurrentItem() + 1) % size;
                                    Log.d(String.valueOf(pagescnd), String.valueOf(viewPagerscnd.getCurrentItem()));
                                    // The wrap back to the first ad is made without animation; every
                                    // other step animates.
                                    if (pagescnd == 0) {
                                        viewPagerscnd.setCurrentItem(pagescnd, false);
                                    } else {
                                        viewPagerscnd.setCurrentItem(pagescnd);
                                    }
                                }
                            });
                        }
                    };
                    // First advance after 2000 ms, then every 2000 ms; onDestroyView cancels the
                    // Timer, and the next view's addsApi starts a new one.
                    timer = new Timer();
                    timer.schedule(timerTask, 2000, 2000);

                }
            }

            @Override
            public void onFailure(Call<PojoAdds> call, Throwable t) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // timer stays null when no ads response ever started the rotation, so this check avoids
        // cancelling nothing.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Loads only the user's promotions by id; a success with a null list falls back to the general
     * request, while a non-null empty list sets an adapter with no indicator.
     */
    private void callingGetPromotionsAPIWithUserID(String user_Token, String id) {
        RestClient.get().getUserPromotions(id).enqueue(new Callback<PojoGetAllPromo>() {
            @Override
            public void onResponse(Call<PojoGetAllPromo> call, Response<PojoGetAllPromo> response) {
                // This request opens no progress dialog itself; the dismiss closes any dialog
                // still shown.
                GeneralFunctions.dismissProgressDialog();

                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        promo = response.body().getPromo();
                        if (promo != null) {
                            CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(getActivity(), promo, getFragmentManager(), HomeLayoutFragment.this);
                            viewPager.setAdapter(customPagerAdapter);

                            if (response.body().getPromo() != null && response.body().getPromo().size() != 0) {
                                indicator.setViewPager(viewPager);
                                imgBtnSwipeRight.setVisibility(View.VISIBLE);
                            }
                        } else {
                            callingGetPromotionsAPI();
                        }
                    }

                } else {
                    GeneralFunctions.showSnack(getView(), "", true);
                }
            }

            @Override
            public void onFailure(Call<PojoGetAllPromo> call, Throwable t) {
                GeneralFunctions.dismissProgressDialog();
            }
        });

    }

    /**
     * Marks the home icon as selected and resets the other five bottom-bar icons to their plain
     * images.
     */
    public void homeclick() {
        imgBtnHome.setImageResource(R.drawable.ic_home_selected);
        imgBtnPromo.setImageResource(R.drawable.ic_promotion);
        imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store);
        imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card);
        imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda);
        imgBtnMyList.setImageResource(R.drawable.ic_mes_lists);

    }

    /**
     * Marks the agenda icon as selected, the icon shown when the card opens MyAgendaFragment.
     */
    public void ClickCatalog() {


        imgBtnHome.setImageResource(R.drawable.ic_home);
        imgBtnPromo.setImageResource(R.drawable.ic_promotion);
        imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store);
        imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card);
        imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda_selected);
        imgBtnMyList.setImageResource(R.drawable.ic_mes_lists);

    }

    /**
     * Marks the promotion icon as selected and resets the rest; it is public, so code outside this
     * fragment can call it.
     */
    public void ClickViewPager() {

        imgBtnHome.setImageResource(R.drawable.ic_home);
        imgBtnPromo.setImageResource(R.drawable.ic_promotion_selected);
        imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store);
        imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card);
        imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda);
        imgBtnMyList.setImageResource(R.drawable.ic_mes_lists);


    }


}
