/*
 * Horizontal strip holding a translucent padded box with the app's label. Clicking the box runs a
 * ToggleClickListener given this view, which can read and change the state, title and box through
 * the static accessors. It starts HIDDEN with the title GONE, so at first only the empty box
 * shows.
 */
package vn.quarerio.ads.web;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.quarerio.ads.util.ViewState;

/**
 * The strip at the bottom of an ad page: a tab that, when tapped, slides out
 * the app's name and slides it back in.
 */
public class BannerView extends LinearLayout {

	private ViewState state;

	private TextView titleView;

	private LinearLayout contentView;

	public BannerView(final Context context) {
		super(context);
		this.state = ViewState.HIDDEN;

		this.titleView = new TextView(context);
		// The label of the host app, read from its application info.
		this.titleView.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		this.titleView.setTextColor(Color.WHITE);
		this.titleView.setVisibility(View.GONE);

		this.contentView = new LinearLayout(context);
		// 0xAA000000 is black with alpha 0xAA, i.e. 170 of 255, about two-thirds opaque.
		this.contentView.setBackgroundColor(0xAA000000);
		// Padding is in pixels, not dp, so it appears smaller on denser screens.
		this.contentView.setPadding(20, 20, 20, 20);
		this.contentView.addView(this.titleView);
		this.contentView.setOnClickListener(new ToggleClickListener(this));
		this.addView(this.contentView);
	}

	static ViewState getState(final BannerView view) {
		return view.state;
	}

	/**
	 * Returns the new state, so a caller can set and use it in one expression.
	 */
	static ViewState setState(final BannerView view, final ViewState state) {
		view.state = state;
		return state;
	}

	static TextView getTitleView(final BannerView view) {
		return view.titleView;
	}

	static LinearLayout getContentView(final BannerView view) {
		return view.contentView;
	}

}
