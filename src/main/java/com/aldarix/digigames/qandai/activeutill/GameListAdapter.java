/*
 * Adapts a list of GameObject to ListView rows built from game_list_item. Each row shows a serial
 * number starting at 1, the title, the creation date, the time limit in minutes, the point limit
 * and an Active or Inactive label. The adapter keeps the list reference it was given, so a list
 * assigned elsewhere later is not seen.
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
import com.aldarix.digigames.qandai.bo.GameObject;

import java.util.ArrayList;

public class GameListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<GameObject> data;
	/**
	 * Static, so each new adapter replaces the inflater shared by all adapters.
	 */
	private static LayoutInflater inflater = null;

	public GameListAdapter(Activity activity, ArrayList<GameObject> data) {
		this.activity = activity;
		this.data = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself rather than the GameObject, so callers look up data on their
	 * own.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Reuses convertView when the list passes one back, and inflates a new row only when it is
		// null.
		if (convertView == null)
			vi = inflater.inflate(R.layout.game_list_item, null);

		 
		// Only the text of created_at before its first space is shown as the date; a value with no
		// space is shown whole. The serial is position+1, so row 0 shows 1, and the status reads
		// Active only for the exact string "true".
		String[] date= data.get(position).getCreated_at().split(" ");

		
		 
		((TextView) vi.findViewById(R.id.gqlist_serial))
				.setText("" + (position+1));
		((TextView) vi.findViewById(R.id.gqlist_title)).setText(data.get(position).getTitle());
		((TextView) vi.findViewById(R.id.gqlist_date))
				.setText(date[0]);
		((TextView) vi.findViewById(R.id.gqlist_time))
				.setText(data.get(position).getTime_limit() + " min");
		((TextView) vi.findViewById(R.id.gqlist_point))
				.setText(data.get(position).getPoints_limit() + "");
		((TextView) vi.findViewById(R.id.gqlist_status))
				.setText(data.get(position).getStatus().equals("true")? "Active": "Inactive");
		return vi;
	}

}
