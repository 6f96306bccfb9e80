/*
 * Shows promotions by category: a horizontal strip of category names above a vertical list of
 * promotions for the chosen category. When the view is created, it marks the promotion tab as
 * selected in the host activity's bottom bar. It then takes its categories either from a saved
 * selection in SharedPrefrence, when a UserId is stored, or from the getCategories request, and
 * loads the promotions of the first category. Tapping a category marks it in the strip and
 * requests that category's promotions. Each reply either replaces CatPromo and the list adapter,
 * or hides the list and shows tVNoPromo. CategoryList is shared by the tap handler and both
 * loading paths, so a tap position always indexes into whichever list was loaded last.
 */
package Fragments;

import Adapters.CategoryNameAdapter;
import Adapters.PromoDetailAdapter;

import Utils.GeneralFunctions;
import Utils.RecyclerItemClickListener;
import Utils.SharedPrefrence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import meu.emilence.com.meu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import webservices.api.RestClient;
import webservices.pojo.PojoGetAllPromo;
import webservices.pojo.PojoGetAllPromoNewData;
import webservices.pojo.PojoGetCategory;
import webservices.pojo.PojoGetCategoryData;

public class PromotionDetailFragment extends Fragment {

    private TextView tVNoPromo, tVTitle,tVDate;
    private RecyclerView.LayoutManager layoutManagerItems, layoutManagerCategories;
    private RecyclerView recyclerViewItems, recyclerViewCategories;
    private PromoDetailAdapter promoDetailAdapter;
    CategoryNameAdapter categoryNameAdapter;
    private List<PojoGetAllPromoNewData> AllPromo = new ArrayList<>();
    /**
     * Promotions of the category loaded last; each promotion reply assigns a new list here rather
     * than editing the old one.
     */
    private List<PojoGetAllPromoNewData> CatPromo = new ArrayList<>();
    private List<String> arr = new ArrayList<>();
    /**
     * Categories in strip order, handed to categoryNameAdapter through notifyList; the tap handler
     * reads a category id from it by position.
     */
    private List<PojoGetCategoryData> CategoryList = new ArrayList<>();
    private SharedPrefrence sharedPrefrence;
    ImageButton imgBtnHome, imgBtnPromo, imgBtnMyUStore, imgBtnMyUCard, imgBtnMyAgenda,
            imgBtnMyList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates; every view lookup and request starts in onViewCreated, once the view
        // exists.
        View view = inflater.inflate(R.layout.fragment_promotion_detail, container, false);
        return view;
    }
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> arr = new ArrayList<>();
        arr.add("");
        arr.add("");
        arr.add("");
        arr.add("");
        arr.add("");
        arr.add("");
        tVNoPromo = (TextView) view.findViewById(R.id.tVNoPromo);
        // The six tab buttons live in the host activity's layout, not in this fragment's view, so
        // they are found through getActivity(); backpromo needs all six to be set.
        imgBtnHome = (ImageButton) getActivity().findViewById(R.id.imgBtnHome);
        imgBtnPromo = (ImageButton) getActivity().findViewById(R.id.imgBtnPromo);
        imgBtnMyUStore = (ImageButton) getActivity().findViewById(R.id.imgBtnMyUStore);
        imgBtnMyUCard = (ImageButton) getActivity().findViewById(R.id.imgBtnMyUCard);
        imgBtnMyAgenda = (ImageButton) getActivity().findViewById(R.id.imgBtnMyAgenda);
        imgBtnMyList = (ImageButton) getActivity().findViewById(R.id.imgBtnMyList);
        // Must run after the six lookups above, since backpromo sets an icon on each button.
        backpromo();
        // Created before getUserDetails below, which reads from it.
        sharedPrefrence = new SharedPrefrence(getContext());

        // RecyclerView
        recyclerViewItems = (RecyclerView) view.findViewById(R.id.recyclerViewItems);
        layoutManagerItems = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewItems.setLayoutManager(layoutManagerItems);

        HashMap<String, String> userDetails = sharedPrefrence.getUserDetails();

        recyclerViewCategories = (RecyclerView) view.findViewById(R.id.recyclerViewCategories);
        layoutManagerCategories = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCategories.setLayoutManager(layoutManagerCategories);
        tVTitle = (TextView) view.findViewById(R.id.tVTitle);
        tVDate = (TextView) view.findViewById(R.id.tVDate);

        // Attached while still empty; it is filled by notifyList once categories come from the
        // saved selection or the server.
        categoryNameAdapter = new CategoryNameAdapter(getActivity());
        recyclerViewCategories.setAdapter(categoryNameAdapter);
        recyclerViewCategories.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerViewCategories, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View _view, int position) {
                    // The tapped position goes to the adapter so it can mark that category; for
                    // example, a category with id 7 at position 2 marks item 2 and requests
                    // promotions for "7".
                    categoryNameAdapter.notifyList(CategoryList, position);
                    recyclerViewCategories.scrollToPosition(position);
                    int value = CategoryList.get(position).getCategoryId();
                    callingGetPromotionsAPI("" + value);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        try {
            // A missing or empty UserId skips the saved selection and fetches categories from the
            // server.
            if (TextUtils.isEmpty(userDetails.get("UserId"))) {
                getCategories();
            } else {
                Gson gson = new Gson();
                // The saved selection is stored as JSON in the shape of PojoGetCategory; if it
                // parses to null, categories are fetched from the server instead.
                PojoGetCategory pojoGetCategory = gson.fromJson(SharedPrefrence.getInstance(getActivity()).getSelectedCategory(), PojoGetCategory.class);
                if (pojoGetCategory == null) {
                    getCategories();
                } else {
                    // tVNoPromo starts hidden and is shown later only if the promotion reply for
                    // the first category is empty.
                    tVNoPromo.setVisibility(View.GONE);
                    tVNoPromo.setText(getActivity().getResources().getString(R.string.strNoPromoAvailable));
                    CategoryList.addAll(pojoGetCategory.getCategory());
                    categoryNameAdapter.notifyList(CategoryList, 0);
                    // The first saved category is marked as selected (position 0) and its
                    // promotions are loaded at once.
                    callingGetPromotionsAPI(String.valueOf(CategoryList.get(0).getCategoryId()));
                }
            }
        } catch (NullPointerException e) {
            // Any NullPointerException inside the try block, for example from the user details or
            // the saved selection, falls back to fetching categories from the server.
            getCategories();
            e.printStackTrace();
        }
    }

    /**
     * Listens for local "send" broadcasts only while the fragment is resumed; see onResume and
     * onPause.
     */
    private BroadcastReceiver message = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("Value");
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so the receiver is never
        // registered twice across pause and resume cycles.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(message, new IntentFilter("send"));
    }

    /**
     * Requests the promotions of one category, with CatId as the category id in text. A reply with
     * no body changes nothing. A success of 1 with promotions attaches a new adapter and shows the
     * list. A success of 1 with no promotions, or a success of 0 with the exact message "No Promo
     * to show", hides the list and shows tVNoPromo. Any other success code shows the server
     * message in a snackbar.
     */
    private void callingGetPromotionsAPI(String CatId) {
            RestClient.get().getCatById(CatId).enqueue(new Callback<PojoGetAllPromo>() {
                @Override
                public void onResponse(Call<PojoGetAllPromo> call, Response<PojoGetAllPromo> response) {
                    if (response.body() != null) {
                        int Success = response.body().getSuccess();
                        if (Success == 1) {
                            if (response.body().getPromo() == null || response.body().getPromo().size() == 0) {
                                CatPromo = new ArrayList<>();
                                // The new adapter is not attached here; the list is hidden, so
                                // whatever adapter it still holds stays out of sight.
                                promoDetailAdapter = new PromoDetailAdapter(getActivity(), CatPromo, getFragmentManager());
                                recyclerViewItems.setVisibility(View.GONE);
                                tVNoPromo.setVisibility(View.VISIBLE);
                            } else {
                                CatPromo = response.body().getPromo();
                                recyclerViewItems.setVisibility(View.VISIBLE);
                                promoDetailAdapter = new PromoDetailAdapter(getActivity(), CatPromo, getFragmentManager());
                                recyclerViewItems.setAdapter(promoDetailAdapter);
                                tVNoPromo.setVisibility(View.GONE);
                            }
                        } else if (Success == 0) {
                            // The message must match exactly; a success of 0 with any other
                            // message leaves the screen unchanged.
                            if (response.body().getMessage().equals("No Promo to show")) {
                                CatPromo = new ArrayList<>();
                                promoDetailAdapter = new PromoDetailAdapter(getActivity(), CatPromo, getFragmentManager());
                                recyclerViewItems.setVisibility(View.GONE);
                                tVNoPromo.setVisibility(View.VISIBLE);
                            }
                        } else {
                            GeneralFunctions.showSnack(getView(), response.body().getMessage(), true);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PojoGetAllPromo> call, Throwable t) {
                    // A failed request dismisses the progress dialog, shows a connection message
                    // and leaves the current list as it is.
                    GeneralFunctions.dismissProgressDialog();
                    if (getView() != null) {
                        GeneralFunctions.showSnack(getView(), getString(R.string.strPlzcheckInternetConnection), true);
                    }
                }
            });
    }

    /**
     * Fetches every category from the server. On a success of 1, it fills the strip, marks the
     * first category and loads its promotions. Other success codes change nothing. A reply with no
     * body shows a snackbar with empty text, and a failed request shows a snackbar reading "Chk
     * Connection".
     */
    private void getCategories(){
        RestClient.get().getCategories().enqueue(new Callback<PojoGetCategory>() {
            @Override
            public void onResponse(Call<PojoGetCategory> call, Response<PojoGetCategory> response) {
                if (response.body()!=null){
                    int Success = response.body().getSuccess();
                    if (1 == Success) {
                        // CategoryList now refers to the response's own list.
                        CategoryList = response.body().getCategory();
                        categoryNameAdapter.notifyList(CategoryList, 0);
                        // The first category is loaded automatically, matching the position 0
                        // passed to notifyList just above.
                        callingGetPromotionsAPI(String.valueOf(CategoryList.get(0).getCategoryId()));
                    }
                }else{
                    GeneralFunctions.showSnack(getView(),"",true);
                }
            }
            @Override
            public void onFailure(Call<PojoGetCategory> call, Throwable t) {
                GeneralFunctions.showSnack(getView(),"Chk Connection",true);
            }
        });
    }
    /**
     * Gives the promotion tab its selected icon and the other five tabs their plain icons; it
     * needs the six button fields to be set first.
     */
    public void backpromo() {
        imgBtnHome.setImageResource(R.drawable.ic_home);
        imgBtnPromo.setImageResource(R.drawable.ic_promotion_selected);
        imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store);
        imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card);
        imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda);
        imgBtnMyList.setImageResource(R.drawable.ic_mes_lists);
    }
}
