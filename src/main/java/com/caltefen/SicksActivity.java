/*
 * Shows a list of sicks, each row with its picture and name, and starts StepsActivity for the
 * tapped one. onCreate finds the list and sets the click listener once. onStart builds a new
 * adapter from getSicks every time the screen shows. onItemClick maps the tapped row back to its
 * place among all sicks, so a subclass that overrides getSicks with a shorter list still sends an
 * index that StepsActivity can use.
 */
package com.caltefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.util.Sick;
import com.util.SicksSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists sicks with their picture and name. A tap opens the sick's steps.
 */
public class SicksActivity extends BaseActivity implements OnItemClickListener {
	private ListView mList;
	private ArrayAdapter<Sick> mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sicks);
		setTitleText(getTitleImage());
		mList = (ListView) findViewById(R.id.sicks_list);
		mList.setOnItemClickListener(this);
	}

	@Override
	protected void onStart() {
		// Read again on every showing: favourites change on other screens.
		super.onStart();
		List<Sick> sicks = getSicks();
		// A null list from getSicks shows as an empty list and does not make the adapter fail.
		mAdapter = new ArrayAdapter<Sick>(this, R.layout.sick_item, sicks != null ? sicks : new ArrayList<Sick>()) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused when the list passes one in; sick_item is inflated only
				// when it does not.
				View item = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.sick_item, parent, false);
				Sick sick = getItem(position);
				((ImageView) item.findViewById(R.id.sick_pic)).setImageResource(AnmoApp.getApp().getResourceDrawable(sick.getPic()));
				((TextView) item.findViewById(R.id.sick_name)).setText(sick.getName());
				return item;
			}
		};
		mList.setAdapter(mAdapter);
	}

	protected List<Sick> getSicks() {
		return SicksSingleton.getSicksObj().getAllSicks();
	}

	public int getTitleImage() {
		return R.drawable.title_sicks;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// StepsActivity looks the sick up by its index among all sicks.
		Intent i = new Intent(this, StepsActivity.class);
		// The row position and the index differ when getSicks returns only some sicks. indexOf
		// uses Sick equality and gives -1 for a sick that is not in the full list.
		i.putExtra(AnmoApp.EXTRA_SICK_INDEX, SicksSingleton.getSicksObj().getAllSicks().indexOf(mAdapter.getItem(position)));
		startActivity(i);
	}
}
