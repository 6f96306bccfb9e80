/*
 * Feeds a list of strings to an AdapterView, one adapter_country row per entry, with the string
 * shown in tVTitle.
 */
package Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import meu.emilence.com.meu.R;

public class CountryAdapter extends BaseAdapter
{
    List<String> arr = new ArrayList<>();

    public CountryAdapter(List<String> list)
    {
        // Copies the entries, so later changes to the caller's list are not shown.
        arr.addAll(list);
    }

    @Override
    public int getCount()
    {
        return arr.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        // Inflates a new row on every call rather than reusing the view passed in.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_country, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.tVTitle);
        textView.setText(arr.get(position));
        return view;
    }
}
