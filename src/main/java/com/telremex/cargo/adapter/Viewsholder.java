/*
 * Holds one cached ImageView for a recycled row, visible only within this package.
 */
package com.telremex.cargo.adapter;

import android.widget.ImageView;

class Viewsholder {
	ImageView image;
}
