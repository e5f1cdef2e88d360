package com.obvifen.shushan.lewan;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's part: Robolectric's TabHost keeps each tab's indicator out of its TabWidget, where a
 * real TabHost puts it; this moves it there.
 */
@Implements(TabHost.class)
public class ShadowTabHostWidget extends ShadowTabHost {

	@Implementation
	@Override
	protected void addTab(TabHost.TabSpec spec) {
		// The real TabHost adds the spec first. The indicator is moved only afterwards.
		super.addTab(spec);
		View indicator = shadowOf(spec).getIndicatorAsView();
		// A view can have only one parent, and addView throws if it already has one, so the
		// indicator is detached first.
		if (indicator.getParent() != null) {
			((ViewGroup) indicator.getParent()).removeView(indicator);
		}
		getTabWidget().addView(indicator);
	}
}
