/*
 * Lists stores and lets the user search them while typing, with a pull gesture that loads more.
 * pojoGetStoresDatas holds the stores shown, and storeSearchAdapter displays them. getStores loads
 * the unfiltered list (chk 0 for the first page, chk 1 to append), searchStore replaces the list
 * with search results, and PagingsearchStore appends further results. Both paging calls pass the
 * id of the last loaded store as a cursor. The first-page and search replies check the current
 * search text, so a late reply for text that is no longer in the field is dropped.
 */
package Fragments;

import Adapters.StoreSearchAdapter;

import Utils.GeneralFunctions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import meu.emilence.com.meu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import webservices.api.RestClient;
import webservices.pojo.PojoGetStoresData;
import webservices.pojo.PojogetStores;

public class SearchStore extends Fragment {

    EditText etSearchStore;
    RecyclerView recyStoreSearch;
    ImageButton imgBtnBack;

    /**
     * Stays null until a first page or a search result has stores; it is created at the same time
     * pojoGetStoresDatas first gets items, so a paging call never finds it null.
     */
    StoreSearchAdapter storeSearchAdapter=null;
    /**
     * The stores on screen; the id of its last element is the cursor for the next page.
     */
    List<PojoGetStoresData>pojoGetStoresDatas=new ArrayList<>();
    private SwipyRefreshLayout swipeRefreshLayout;

    /**
     * The empty public constructor lets the framework recreate the fragment by reflection.
     */
    public SearchStore() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_store, container, false);
       return  view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etSearchStore = (EditText) view.findViewById(R.id.etSearchStore);
        swipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        recyStoreSearch=(RecyclerView)view.findViewById(R.id.recyStoreSearch);
        imgBtnBack=(ImageButton)view.findViewById(R.id.imgBtnBack);
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the previous screen by popping this fragment off the back stack.
                getFragmentManager().popBackStack();
            }
        });
        recyStoreSearch.setItemAnimator(new DefaultItemAnimator());
        // The first page is requested before the layout manager is set; this is harmless, because
        // the reply is delivered later on the main thread, after this method has returned.
        getStores("",0);
        recyStoreSearch.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        etSearchStore.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Any editor action hides the keyboard; returning false lets the field's default
                // action handling go on.
                GeneralFunctions.hidekeyboard(getActivity());
                return false;
            }
        });
        etSearchStore.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            // Every keystroke sends a request. Clearing the text reloads the first page of all
            // stores. Responses can arrive out of order; a search reply for text that is no
            // longer in the field is dropped.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(etSearchStore.getText().toString().equals("")) {
                    getStores("",0);
                }
                else {
                    searchStore(s.toString());
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Paging needs at least one loaded store; with none, the pull only stops.
                if(pojoGetStoresDatas.isEmpty())
                {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // For example, if the last loaded store has id 42, an empty field calls
                // getStores("42", 1) to append the page after it.
                Integer lastStoreId=pojoGetStoresDatas.get(pojoGetStoresDatas.size()-1).getStoreId();
                if(etSearchStore.getText().toString().equals("")) {
                    getStores(String.valueOf(lastStoreId), 1);
                }
                else {
                    // The text is trimmed for paging, while searchStore gets it untrimmed.
                    PagingsearchStore(lastStoreId,etSearchStore.getText().toString().trim());
                }
            }
        });
    }
    /**
     * Loads a page of stores after storeId. chk 0 replaces the list and its adapter; chk 1 appends
     * to the existing list and requires that storeSearchAdapter was already created by a chk 0
     * call. A reply with no body shows an empty message.
     */
    void getStores(String storeId,final int chk)
    {
        // Shown for every page, including appends; both callbacks dismiss it.
        GeneralFunctions.createProgressDialog(getContext());
        RestClient.get().getStores(storeId).enqueue(new Callback<PojogetStores>() {
            @Override
            public void onResponse(Call<PojogetStores> call, Response<PojogetStores> response) {
                GeneralFunctions.dismissProgressDialog();
                // The pull indicator stops on every reply, even one that is dropped just below.
                swipeRefreshLayout.setRefreshing(false);
                // A first page that comes after the user has typed a search is dropped.
                if(chk==0 && !etSearchStore.getText().toString().equals(""))
                {
                    return;
                }
                if(response.body()==null)
                {
                    // A reply with no body shows a snackbar with empty text and leaves the list as
                    // it is.
                    GeneralFunctions.showSnack(getView(), "", true);
                    return;
                }
                int success=response.body().getSuccess();
                if(success==1)
                {
                    String message=response.body().getMessage();
                    // With a success of 1, this exact message leaves the shown stores unchanged.
                    if(message.equals("No Store to show"))
                    {

                    }
                    else
                    {
                        if(response.body().getStores()==null||response.body().getStores().size()==0)
                        {
                            // An empty first page attaches a throwaway empty adapter; searchStore
                            // attaches storeSearchAdapter again when stores arrive. An empty next
                            // page leaves the shown stores as they are.
                            if(chk==0) {
                                List<PojoGetStoresData> store=new ArrayList<>();
                                StoreSearchAdapter emptyAdapter=new StoreSearchAdapter(store,getActivity(),getFragmentManager());
                                recyStoreSearch.setAdapter(emptyAdapter);
                            }
                        }
                        else
                        {
                            if(chk==0) {
                                // The stores are copied into a new list, so later appends never
                                // change the response's own list.
                                pojoGetStoresDatas = new ArrayList<>();
                                pojoGetStoresDatas.addAll(response.body().getStores());
                                storeSearchAdapter = new StoreSearchAdapter(pojoGetStoresDatas, getActivity(),getFragmentManager());
                                recyStoreSearch.setAdapter(storeSearchAdapter);
                            }
                            else
                            {
                                // The next page is appended as it comes, without checking for
                                // stores already in the list.
                                pojoGetStoresDatas.addAll(response.body().getStores());
                                storeSearchAdapter.notifyData(pojoGetStoresDatas);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PojogetStores> call, Throwable t) {
                GeneralFunctions.showSnack(getView(), getContext().getString(R.string.strPlzcheckInternetConnection),true);
                GeneralFunctions.dismissProgressDialog();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Replaces the shown stores with the search results, unless the text has changed since. It
     * reuses storeSearchAdapter, or creates it when no getStores call with chk 0 has shown stores
     * yet, and it swaps pojoGetStoresDatas for the response list, so later paging appends to that
     * list.
     */
    void searchStore(final String data)
    {
        // Each call sends the raw typed text; there is no delay or cancel between keystrokes.
        RestClient.get().getSearchStore(data).enqueue(new Callback<PojogetStores>() {
            @Override
            public void onResponse(Call<PojogetStores> call, Response<PojogetStores> response) {
                swipeRefreshLayout.setRefreshing(false);
                // The exact, untrimmed text is compared; for example, after typing "ab" then
                // "abc", the reply for "ab" is dropped.
                if(!data.equals(etSearchStore.getText().toString()))
                {
                    return;
                }
                if(response.body()==null)
                {
                    GeneralFunctions.showSnack(getView(), "", true);
                    return;
                }
                int success=response.body().getSuccess();
                if(success==1)
                {
                    if(response.body().getStores()==null||response.body().getStores().size()==0)
                    {
                        // Empty results show an empty adapter, but pojoGetStoresDatas keeps the
                        // stores from before.
                        List<PojoGetStoresData> store=new ArrayList<>();
                        StoreSearchAdapter emptyAdapter=new StoreSearchAdapter(store,getActivity(),getFragmentManager());
                        recyStoreSearch.setAdapter(emptyAdapter);
                    }
                    else
                    {
                        // The list now refers to the response's own list, so later appends go into
                        // that list.
                        pojoGetStoresDatas = response.body().getStores();
                        if(storeSearchAdapter==null)
                        {
                            storeSearchAdapter = new StoreSearchAdapter(pojoGetStoresDatas, getActivity(),getFragmentManager());
                        }
                        storeSearchAdapter.notifyData(pojoGetStoresDatas);
                        // The adapter is attached again, because an empty adapter may have
                        // replaced it.
                        recyStoreSearch.setAdapter(storeSearchAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<PojogetStores> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                GeneralFunctions.showSnack(getView(), getContext().getString(R.string.strPlzcheckInternetConnection),true);
            }
        });
    }
    /**
     * Appends the next page of search results for data after the store with id lastId. There is no
     * check against the current text, so a late page for older text is still added. Empty pages
     * and success codes other than 1 change nothing.
     */
    void PagingsearchStore(int lastId,String data)
    {
        RestClient.get().getPagingSearchStore(data,lastId).enqueue(new Callback<PojogetStores>() {
            @Override
            public void onResponse(Call<PojogetStores> call, Response<PojogetStores> response) {
                // The pull indicator stops first, whatever the reply holds.
                swipeRefreshLayout.setRefreshing(false);
                if(response.body()==null)
                {
                    GeneralFunctions.showSnack(getView(), "", true);
                    return;
                }
                int success=response.body().getSuccess();
                if(success==1)
                {
                    if(response.body().getStores()==null||response.body().getStores().size()==0)
                    {

                    }
                    else
                    {
                        // Appended after the stores already shown, and storeSearchAdapter is told
                        // about the longer list.
                        pojoGetStoresDatas.addAll(response.body().getStores());
                        storeSearchAdapter.notifyData(pojoGetStoresDatas);
                    }
                }
            }

            @Override
            public void onFailure(Call<PojogetStores> call, Throwable t) {
                // A failed page shows the connection message and keeps the list as it is.
                swipeRefreshLayout.setRefreshing(false);
                GeneralFunctions.showSnack(getView(), getContext().getString(R.string.strPlzcheckInternetConnection),true);
            }
        });
    }
}
