/*
 * Lists categories and puts a check icon on those also present in a second, selected list.
 * notifyAdapter replaces both lists and redraws every row. Each bind scans the selected list for
 * an entry with the same category id.
 */
package Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import meu.emilence.com.meu.R;

import webservices.pojo.PojoGetCategoryData;

public class CategorySelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    List<PojoGetCategoryData> pojoGetCategoryDatas = new ArrayList<>();
    /**
     * Empty until notifyAdapter is called, so no row shows a check before then.
     */
    List<PojoGetCategoryData> SelectedList = new ArrayList<>();

    public CategorySelectionAdapter(List<PojoGetCategoryData> pojoGetCategoryDatas)
    {
        // Stores the caller's list itself, not a copy; notifyAdapter does the same for both lists.
        this.pojoGetCategoryDatas = pojoGetCategoryDatas;
    }

    public void notifyAdapter(List<PojoGetCategoryData> pojoGetCategoryData, List<PojoGetCategoryData> SelectedList)
    {
        this.pojoGetCategoryDatas = pojoGetCategoryData;
        this.SelectedList = SelectedList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category_selection, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        ViewHolder viewHolder = (ViewHolder)holder;

        viewHolder.tVCategoryName.setText(pojoGetCategoryDatas.get(position).getCategoryName());

        // Hidden first so a recycled row drops an old check, and so rows stay unchecked when the
        // selected list is empty.
        viewHolder.imgViewCheck.setVisibility(View.GONE);
        // A linear scan per row that stops at the first match. For example, with rows for ids 3, 5
        // and 7 and a selected list holding only id 5, only the middle row shows the check.
        for(int pos = 0; pos < SelectedList.size(); pos++)
        {
            // Matches by the value of the boxed category id.
            if(pojoGetCategoryDatas.get(position).getCategoryId().equals(SelectedList.get(pos).getCategoryId()))
            {
                viewHolder.imgViewCheck.setVisibility(View.VISIBLE);
                break;
            }
            else
            {
                viewHolder.imgViewCheck.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return pojoGetCategoryDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tVCategoryName;
        ImageView imgViewCheck;

        public ViewHolder(View view)
        {
            super(view);
            tVCategoryName = (TextView)view.findViewById(R.id.tVCategoryName);
            imgViewCheck = (ImageView)view.findViewById(R.id.imgViewCheck);
        }
    }
}
