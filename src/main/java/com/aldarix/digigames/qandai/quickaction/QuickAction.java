/*
 * Builds a PopupWindow whose layout is inflated once in the constructor, chosen by orientation,
 * and holds a container called tracks. addActionItem inflates one row per ActionItem into that
 * container. Each row's click handler reports the item's position, id and enabled flag to the
 * listener, then dismisses the window. The listener field is read when a row is tapped, not when
 * it is added, so it may be set before or after the items. show applies the stored animation style
 * just before anchoring the popup below a view.
 */
package com.aldarix.digigames.qandai.quickaction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldarix.digigames.qandai.R;

/**
 * A popup that opens beside a view and holds a list of ActionItems: a vertical list, or with
 * orientation LinearLayout.HORIZONTAL a horizontal row. A tap on an item reports it to the
 * OnActionItemClickListener and closes the popup.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		public void onItemClick(QuickAction source, int pos, int actionId, boolean isEnabled);
	}

	PopupWindow window;
	LayoutInflater inflater;
	ViewGroup tracks;
	int orientation;
	int animStyle;
	OnActionItemClickListener listener;

	public QuickAction(Context context) {
		this(context, LinearLayout.VERTICAL);
	}

	public QuickAction(Context context, int orientation) {
		this.orientation = orientation;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(orientation == LinearLayout.HORIZONTAL ? R.layout.popup_horizontal
				: R.layout.popup_vertical, null);
		tracks = (ViewGroup) root.findViewById(R.id.tracks);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem item) {
		// The position is the child count before this row is added, so the first item gets 0 and
		// the second gets 1; the click handler captures it.
		final int pos = tracks.getChildCount();
		View view = inflater.inflate(orientation == LinearLayout.HORIZONTAL ? R.layout.action_item_horizontal
				: R.layout.action_item_vertical, tracks, false);
		ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
		if (item.icon != null) {
			icon.setImageDrawable(item.icon);
		} else {
			// Without an icon the image view takes no space, so the row shows only the title.
			icon.setVisibility(View.GONE);
		}
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText(item.title);
		title.setEnabled(item.enabled);
		view.setAlpha(item.enabled ? 1f : 0.4f);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, item.actionId, item.enabled);
				}
				window.dismiss();
			}
		});
		tracks.addView(view);
	}

	/**
	 * Replaces the text that the (first) item shows.
	 */
	public void updateTitle(String text) {
		((TextView) tracks.getChildAt(0).findViewById(R.id.tv_title)).setText(text);
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public void show(View anchor) {
		// The style is applied on every show, so a later setAnimStyle takes effect at the next
		// show; if it is never set the field stays 0.
		window.setAnimationStyle(animStyle);
		window.showAsDropDown(anchor);
	}

}
