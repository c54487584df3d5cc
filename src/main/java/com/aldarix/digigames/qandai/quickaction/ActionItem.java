/*
 * Carries the data that QuickAction.addActionItem reads straight from its fields to build one
 * popup row; the two-argument constructor gives an enabled item with no icon.
 */
package com.aldarix.digigames.qandai.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One item of a QuickAction popup: an icon and a title. A disabled item is shown dimmed, and a
 * tap on it still reaches the listener, which is told that it is disabled.
 */
public class ActionItem {

	int actionId;
	String title;
	Drawable icon;
	boolean enabled;

	public ActionItem(int actionId, String title, Drawable icon, boolean enabled) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
		this.enabled = enabled;
	}

	public ActionItem(int actionId, String title) {
		this(actionId, title, null, true);
	}

}
