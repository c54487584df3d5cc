/*
 * Binds a list of QuestionObject items to rows of question_list_item, one row per element. Each
 * row shows a 1-based serial number with the question's title, points, minus, sort order and type.
 */
package com.aldarix.digigames.qandai.activeutill;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldarix.digigames.qandai.R;
import com.aldarix.digigames.qandai.bo.QuestionObject;

import java.util.ArrayList;

public class QuestionListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<QuestionObject> data;
	/**
	 * Static, so each new adapter replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater=null;

	public QuestionListAdapter(Activity activity, ArrayList<QuestionObject> data) {
		this.activity = activity;
		// The list is stored by reference, so getCount follows later changes to the caller's list.
		this.data=data;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the QuestionObject at it.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused and only its texts are rewritten; a new row is inflated only
		// when none is passed in. The row at position 0 shows serial "1".
		if(convertView==null)
			vi = inflater.inflate(R.layout.question_list_item, null);

		
		 ((TextView) vi.findViewById(R.id.gqlist_item_serial)).setText("" + (position + 1));
		 ((TextView) vi.findViewById(R.id.gqlist_item_question)).setText(data.get(position).getTitle());
		 ((TextView) vi.findViewById(R.id.gqlist_item_points)).setText(data.get(position).getPoints());
		 ((TextView) vi.findViewById(R.id.gqlist_item_minus)).setText(data.get(position).getMinus());
		 ((TextView) vi.findViewById(R.id.gqlist_item_order)).setText(data.get(position).getSort_order());
		 ((TextView) vi.findViewById(R.id.gqlist_item_type)).setText(data.get(position).getType());
		 
		return vi;
	}
}
