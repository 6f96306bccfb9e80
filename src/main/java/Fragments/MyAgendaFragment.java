/*
 * Shows the agenda tab. It marks the agenda icon in the activity's bottom bar, then requests the
 * catalogue and fills a vertical RecyclerView with an AgendaAdapater built from the reply. The
 * list is wired up after the request starts. Each reply replaces both the data list and the
 * adapter instead of updating them in place.
 */
package Fragments;

import Adapters.AgendaAdapater;

import Utils.GeneralFunctions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import meu.emilence.com.meu.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import webservices.api.RestClient;
import webservices.pojo.PojoCatalogue;
import webservices.pojo.PojoCatalogueData;

public class MyAgendaFragment extends Fragment {

    /**
     * These buttons live in the activity's layout, not this fragment's view; this class only
     * changes their icons.
     */
    ImageButton imgBtnHome , imgBtnPromo, imgBtnMyUStore, imgBtnMyUCard, imgBtnMyAgenda, imgBtnMyList;
    private RecyclerView recyclerViewAgenda;
    private RecyclerView.LayoutManager layoutManagerAgenda;
    private AgendaAdapater adapterAgeanda;
    /**
     * Replaced wholesale by every successful reply.
     */
    private List<PojoCatalogueData> catalogueList = new ArrayList<>();

    public MyAgendaFragment() {
        // Required empty public constructor
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_agenda,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> list = new ArrayList<>();
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");
        list.add("");

        // Looked up through getActivity() because the bottom bar is outside this fragment's view.
        imgBtnHome    = getActivity().findViewById(R.id.imgBtnHome);
        imgBtnPromo= getActivity().findViewById(R.id.imgBtnPromo);
        imgBtnMyUStore= getActivity().findViewById(R.id.imgBtnMyUStore);
        imgBtnMyUCard= getActivity().findViewById(R.id.imgBtnMyUCard);
        imgBtnMyAgenda= getActivity().findViewById(R.id.imgBtnMyAgenda);
        imgBtnMyList= getActivity().findViewById(R.id.imgBtnMyList);

        // Must come after the six lookups above, since it dereferences each button.
        MyAgendaClick();


        // Retrofit on Android delivers the callback on the main thread, so it cannot reach
        // recyclerViewAgenda until this method has returned and the view has been bound.
        callingGetCatalogueAPI();


        //Agenda Recycler

        recyclerViewAgenda = (RecyclerView)view.findViewById(R.id.recyclerViewAgenda);
        layoutManagerAgenda = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL ,false);
        recyclerViewAgenda.setLayoutManager(layoutManagerAgenda);
        // On a fresh fragment adapterAgeanda is still null here. The list stays empty until the
        // callback attaches a new adapter.
        recyclerViewAgenda.setAdapter(adapterAgeanda);

    }
    private void callingGetCatalogueAPI() {
        Call<PojoCatalogue> callCatalogue = RestClient.get().getCatalogue();
        callCatalogue.enqueue(new Callback<PojoCatalogue>() {
            @Override
            public void onResponse(Call<PojoCatalogue> call, Response<PojoCatalogue> response) {
                GeneralFunctions.dismissProgressDialog();
                if (response.body() != null)
                {
                    if(1 == response.body().getSuccess())
                    {
                        // A null or empty catalogue still installs an adapter over a new empty
                        // list, clearing any earlier rows. A reply whose success is not 1 leaves
                        // the list as it was.
                        if (response.body().getCatalogue() != null && response.body().getCatalogue().size() != 0) {
                            catalogueList = response.body().getCatalogue();
                            adapterAgeanda = new AgendaAdapater(catalogueList, getActivity(),getFragmentManager());
                            recyclerViewAgenda.setAdapter(adapterAgeanda);
                        }else{
                            catalogueList = new ArrayList<>();
                            adapterAgeanda = new AgendaAdapater(catalogueList, getActivity(),getFragmentManager());
                            recyclerViewAgenda.setAdapter(adapterAgeanda);
                        }
                    }
                }else
                {
                    GeneralFunctions.showSnack(getView() , "" , true);
                }

            }

            @Override
            public void onFailure(Call<PojoCatalogue> call, Throwable t) {
                GeneralFunctions.dismissProgressDialog();
                if (getView() != null) {
                    GeneralFunctions.showSnack(getView(), getString(R.string.strPlzcheckInternetConnection), true);
                }
            }
        });
    }

    /**
     * Sets all six icons and gives only the agenda one its selected image, so the bar ends with a
     * single highlighted tab.
     */
    public void MyAgendaClick()
    {
        imgBtnHome.setImageResource(R.drawable.ic_home);
        imgBtnPromo.setImageResource(R.drawable.ic_promotion);
        imgBtnMyUStore.setImageResource(R.drawable.ic_my_u_store);
        imgBtnMyUCard.setImageResource(R.drawable.ic_my_u_card);
        imgBtnMyAgenda.setImageResource(R.drawable.ic_mon_agenda_selected);
        imgBtnMyList.setImageResource(R.drawable.ic_mes_lists);
    }
}
