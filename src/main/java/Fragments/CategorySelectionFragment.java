/*
 * Lets the user pick one or more product categories and saves the choice to the server and to
 * SharedPrefrence. onViewCreated first shows any cached category list with the saved selection.
 * getCategories then fetches the list from the server, caches it and rebinds. Taps toggle a
 * category in selectedlist, and Done sends the joined IDs through EditProfile and caches the
 * selection on success. The "back" argument must be supplied; it decides both whether the back
 * button shows and where the screen goes after saving.
 */
package Fragments;

import Adapters.CategorySelectionAdapter;

import Utils.GeneralFunctions;
import Utils.RecyclerItemClickListener;
import Utils.SharedPrefrence;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import meu.emilence.com.meu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import webservices.api.RestClient;
import webservices.pojo.PojoGetCategory;
import webservices.pojo.PojoGetCategoryData;
import webservices.pojo.PojoGetUserData;
import webservices.pojo.PojoSignUp;

public class CategorySelectionFragment extends Fragment {
    private Button btnDone;
    private ImageButton imgBtnBack;
    private RecyclerView listViewCategory;
    private RecyclerView.LayoutManager layoutManagerCategory;
    private SharedPrefrence sharedPrefrence;
    /**
     * When true, the back button is hidden and a successful save opens HomeFragment; when false,
     * the button shows and a successful save pops the back stack.
     */
    private boolean back;
    /**
     * Category rows in adapter order; getCategories replaces it with the server list, so tap
     * positions index the list the adapter shows.
     */
    private List<PojoGetCategoryData> pojoGetCategoryDatas = new ArrayList<>();
    CategorySelectionAdapter adapter;
    /**
     * The working selection that Done sends and a successful save caches. Its items may come from
     * saved JSON, so they are matched to rows by category ID, not by identity.
     */
    private List<PojoGetCategoryData> selectedlist = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_selection, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnDone = (Button) view.findViewById(R.id.btnDone);
        imgBtnBack = (ImageButton) view.findViewById(R.id.imgBtnBack);
        listViewCategory = (RecyclerView) view.findViewById(R.id.listViewCategory);
        layoutManagerCategory = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listViewCategory.setLayoutManager(layoutManagerCategory);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle; a missing "back" key reads as false.
        back = getArguments().getBoolean("back");
        sharedPrefrence = new SharedPrefrence(getContext().getApplicationContext());

        List<String> breadpastries = new ArrayList<>();
        breadpastries.addAll(Arrays.asList(getContext().getString(R.string.Breadpastries),
                getContext().getString(R.string.Grocery),
                getContext().getString(R.string.Hygieneandbeautycare),
                getContext().getString(R.string.Selfservicedairies),
                getContext().getString(R.string.Drinks),
                getContext().getString(R.string.frozen),
                getContext().getString(R.string.Delicatessen),
                getContext().getString(R.string.Fruitsandvegetables),
                getContext().getString(R.string.Textile),
                getContext().getString(R.string.Fishshop),
                getContext().getString(R.string.ButcherandPoultry),
                getContext().getString(R.string.Bazaar),
                getContext().getString(R.string.Cheese),
                getContext().getString(R.string.Homeappliance),
                getContext().getString(R.string.dataprocessing),
                getContext().getString(R.string.Telecom)));

        // Shows the cached list and selection before getCategories returns. Any
        // NullPointerException in this block, such as a null category list or a null stored ID
        // list, only skips the cached display.
        try {
            PojoGetCategory pojoGetCategory = new Gson().fromJson(SharedPrefrence.getInstance(getActivity())
                    .getAllCategory(), PojoGetCategory.class);

            if (pojoGetCategory != null && pojoGetCategory.getCategory().size() != 0) {
                PojoGetCategory pojoGetSelectedCategory = new Gson().fromJson(SharedPrefrence.getInstance(getActivity())
                        .getSelectedCategory(), PojoGetCategory.class);
                pojoGetCategoryDatas.addAll(pojoGetCategory.getCategory());
                // With no saved selection object, the IDs stored under "ArrayList" are matched as
                // strings against each category ID, e.g. stored ["4","9"] selects the categories
                // with IDs 4 and 9, in category-list order.
                if (pojoGetSelectedCategory == null) {

                    List<String> categoryIds = sharedPrefrence.getList("ArrayList");
                    for(int i=0;i<pojoGetCategoryDatas.size();i++)
                    {
                        for(int j=0;j<categoryIds.size();j++)
                        {
                            if(categoryIds.get(j).equals(String.valueOf(pojoGetCategoryDatas.get(i).getCategoryId())))
                            {
                                selectedlist.add(pojoGetCategoryDatas.get(i));
                            }
                        }
                    }
                } else {
                    selectedlist.addAll(pojoGetSelectedCategory.getCategory());
                }


                adapter = new CategorySelectionAdapter(pojoGetCategoryDatas);
                listViewCategory.setAdapter(adapter);


                adapter.notifyAdapter(pojoGetCategoryDatas, selectedlist);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Runs whether or not the cache was shown; its callback rebuilds the adapter.
        getCategories();


        listViewCategory.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), listViewCategory, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // toggles the tapped category in the selection
                boolean isPresent = false;
                // Every entry with the tapped ID is removed, so duplicates from the stored-ID path
                // go as well; only when none matched is the row appended.
                for (int i = 0; i < selectedlist.size(); i++) {
                    // The boxed IDs are compared by value. The index steps back after a removal,
                    // so an element that shifts into slot i is checked too.
                    if (pojoGetCategoryDatas.get(position).getCategoryId().equals(selectedlist.get(i).getCategoryId())) {
                        selectedlist.remove(i--);
                        isPresent = true;
                    }
                }
                if (!isPresent) {
                    selectedlist.add(pojoGetCategoryDatas.get(position));
                }
                adapter.notifyAdapter(pojoGetCategoryDatas, selectedlist);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedlist.size() == 0) {
                    GeneralFunctions.showSnack(getView(), getContext().getString(R.string.strselectatleast1Category), true);
                } else {
                    callingPostCategoriesAPI();
                }

            }
        });
        if (back) {
            imgBtnBack.setVisibility(View.GONE);
        } else {
            imgBtnBack.setVisibility(View.VISIBLE);
        }
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getFragmentManager().popBackStack();

            }
        });
    }

    private void getCategories() {
        Call<PojoGetCategory> getCategories = RestClient.get().getCategories();
        getCategories.enqueue(new Callback<PojoGetCategory>() {
            @Override
            public void onResponse(Call<PojoGetCategory> call, Response<PojoGetCategory> response) {
                if (response.body() != null) {
                    // Any success value other than 1 leaves the screen as it was, with no message.
                    if (1 == response.body().getSuccess()) {
                        pojoGetCategoryDatas = response.body().getCategory();

                        // A fresh adapter is built from the server list and replaces any adapter
                        // set from the cache.
                        adapter = new CategorySelectionAdapter(pojoGetCategoryDatas);
                        listViewCategory.setAdapter(adapter);
                        PojoGetCategory pojoGetCategory = new PojoGetCategory();
                        pojoGetCategory.setCategory(pojoGetCategoryDatas);

                        // Caches the server list as PojoGetCategory JSON, the form onViewCreated
                        // reads the next time the screen opens.
                        sharedPrefrence.setAllCategory(new Gson().toJson(pojoGetCategory));

                        PojoGetCategory pojoGetSelectedCategory = new Gson().fromJson(SharedPrefrence.getInstance(getActivity())
                                .getSelectedCategory(), PojoGetCategory.class);
                        if (pojoGetSelectedCategory != null) {
                            // This local list shadows the field, so in this branch the field keeps
                            // whatever onViewCreated put in it and only the adapter gets the saved
                            // selection.
                            List<PojoGetCategoryData> selectedlist = new ArrayList<>();
                            selectedlist.addAll(pojoGetSelectedCategory.getCategory());
                            adapter.notifyAdapter(pojoGetCategoryDatas, selectedlist);
                        } else {
                            List<String> categoryIds = sharedPrefrence.getList("ArrayList");
                            // If no ID list is stored, the field is not rebuilt and the adapter
                            // receives it as it stands.
                            if (categoryIds != null) {
                                // The field is cleared first, as onViewCreated may already have
                                // filled it from the cache.
                                selectedlist.clear();
                                for (int i = 0; i < pojoGetCategoryDatas.size(); i++) {
                                    for (int j = 0; j < categoryIds.size(); j++) {
                                        if (categoryIds.get(j).equals(String.valueOf(pojoGetCategoryDatas.get(i).getCategoryId()))) {
                                            selectedlist.add(pojoGetCategoryDatas.get(i));
                                        }
                                    }
                                }
                            }
                            adapter.notifyAdapter(pojoGetCategoryDatas, selectedlist);

                        }
                    }
                }
                else {
                    GeneralFunctions.showSnack(getView(), "", true);
                }

            }

            @Override
            public void onFailure(Call<PojoGetCategory> call, Throwable t) {
                GeneralFunctions.showSnack(getView(), "Chk Connection", true);
            }
        });
    }

    private void callingPostCategoriesAPI() {

        // The progress dialog opened here is dismissed first in both callbacks.
        GeneralFunctions.createProgressDialog(getActivity());
        String user_id = sharedPrefrence.getUserDetails().get("UserId");

        List<String> listOfIds = new ArrayList<>();
        for (int i = 0; i < selectedlist.size(); i++) {
            listOfIds.add(selectedlist.get(i).getCategoryId().toString());
        }

        // Joins the IDs in selection order with a comma and a space, e.g. selected IDs 3, 7 and 12
        // become "3, 7, 12".
        String catId = TextUtils.join(", ", listOfIds);


        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("category", catId);

        // Saves the selection through EditProfile, with only user_id and category in the request
        // map.
        Call<PojoSignUp> editProfileCall = RestClient.get().
                EditProfile("application/json", params);

        editProfileCall.enqueue(new Callback<PojoSignUp>() {
            @Override
            public void onResponse(Call<PojoSignUp> call, Response<PojoSignUp> response) {
                GeneralFunctions.dismissProgressDialog();
                if (response.body() != null) {
                    if (1 == response.body().getSuccess()) {

                        PojoGetCategory pojoGetCategory = new PojoGetCategory();
                        // The selection is cached only after the server confirms, and on the next
                        // opening onViewCreated prefers this cached object over the stored ID
                        // list.
                        pojoGetCategory.setCategory(selectedlist);
                        sharedPrefrence.setSelectedCategory(new Gson().toJson(pojoGetCategory));
                        if (back) {
                            PojoGetUserData profileDetails = response.body().getUser().get(0);
                            String pojoGetUserData = new Gson().toJson(profileDetails);

                            HomeFragment mHome = new HomeFragment();
                            GeneralFunctions.startFragmentTransaction(
                                    getActivity().getSupportFragmentManager(),
                                    mHome, null, R.id.RLBase,
                                    true, true,
                                    3).commit();
                        } else {
                            getFragmentManager().popBackStack();
                        }

                    } else {
                        // A success value other than 1 shows the server's message and leaves the
                        // selection uncached.
                        GeneralFunctions.showSnack(getView(), response.body().getMessage(), true);

                    }

                } else {
                    GeneralFunctions.showSnack(getView(), "", true);
                }

            }

            @Override
            public void onFailure(Call<PojoSignUp> call, Throwable t) {
                // A failed save closes the progress dialog and shows a connection message; the
                // selection is not cached.
                GeneralFunctions.dismissProgressDialog();
                if (getView() != null) {
                    GeneralFunctions.showSnack(getView(), getString(R.string.strPlzcheckInternetConnection), true);
                }
            }
        });
    }
}
