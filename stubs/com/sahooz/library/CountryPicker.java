// Replacement for the country-picker library's CountryPicker: a dialog listing the countries with their dialling codes; a tap calls OnPick and closes it.
package com.sahooz.library;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The list is built in code (no layout resources): one text row per country, "name  +code".
 */
public class CountryPicker extends DialogFragment {

	private OnPick onPick;

	public static CountryPicker newInstance(Bundle args, OnPick onPick) {
		CountryPicker picker = new CountryPicker();
		if (args != null) {
			picker.setArguments(args);
		}
		picker.onPick = onPick;
		return picker;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ArrayList<Country> countries = Country.getAll(getContext(), null);
		ListView list = new ListView(getContext());
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return countries.size();
			}

			@Override
			public Object getItem(int position) {
				return countries.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
				row.setPadding(pad, pad, pad, pad);
				row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				Country c = countries.get(position);
				row.setText(c.name + "  +" + c.code);
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onPick != null) {
					onPick.onPick(countries.get(position));
				}
				dismiss();
			}
		});
		return list;
	}
}
