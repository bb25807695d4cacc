/*
 * Fills a gallery with one "Abc" sample for each font asset path in fontFamilies, each sample
 * drawn in its own font. Item ids are positions.
 */
package com.dravera.bubble.collage.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font gallery: one sample per font, drawn in that font.
 */
public class FontAdapter extends BaseAdapter {

	/** Asset paths of the fonts. */
	public static String[] fontFamilies = new String[] {
			"fonts/DejaVuSans.ttf", "fonts/DejaVuSerif.ttf", "fonts/DejaVuSansMono.ttf"
	};

	private final Context context;

	public FontAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return fontFamilies.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the asset path, not a Typeface.
		return fontFamilies[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView sample = new TextView(context);
		sample.setText("Abc");
		// Size 20 is in scaled pixels, while the padding below is in raw pixels.
		sample.setTextSize(20);
		sample.setPadding(12, 0, 12, 0);
		// The font is loaded from the app's assets each time a sample view is made.
		sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFamilies[position]));
		return sample;
	}
}
