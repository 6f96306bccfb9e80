/*
 * Shows category names as a list with one entry highlighted. notifyList swaps in a new list and
 * the index to mark, then redraws every row. The row whose index matches is drawn bold at 20 sp;
 * the rest are normal at 18 sp.
 */
package Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import meu.emilence.com.meu.R;

import webservices.pojo.PojoGetCategoryData;

public class CategoryNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

     List<PojoGetCategoryData> arr = new ArrayList<>();
     private Activity activity;
     /**
      * Index of the highlighted row. It stays 0 until notifyList is called, so the first row is
      * marked by default.
      */
     int position = 0;

    public CategoryNameAdapter(Activity activity)
    {
        this.activity = activity;
    }

    public void notifyList(List<PojoGetCategoryData> arr, int position)
    {
        // Keeps the caller's list itself, not a copy, so any later change should be followed by
        // another notifyList call.
        this.arr = arr;
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_categories_name, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final ViewHolder vh = (ViewHolder)holder;
        vh.tVCategoryName.setText(arr.get(position).getCategoryName());
        // this.position is needed because the parameter hides the field. Both branches set style
        // and size because a recycled holder may still carry the highlighted look.
        if(this.position == position)
        {
            vh.tVCategoryName.setTypeface(null, Typeface.BOLD);
            vh.tVCategoryName.setTextSize(20);
        }
        else
        {
            vh.tVCategoryName.setTypeface(null, Typeface.NORMAL);
            vh.tVCategoryName.setTextSize(18);
        }
    }

    @Override
    public int getItemCount()
    {
        return arr.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tVCategoryName;

        public ViewHolder(View view)
        {
            super(view);
            tVCategoryName = (TextView)view.findViewById(R.id.tVCategoryName);
        }
    }
}
