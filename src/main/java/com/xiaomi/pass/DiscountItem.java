/*
 * Contract for one row of the discount list: createView returns a row view, inflating one when
 * convertView is null or refilling the view it is given, and every item must be Serializable.
 */
package com.xiaomi.pass;

import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;

public interface DiscountItem extends Serializable {
    View createView(View convertView, LayoutInflater inflater,
            DisplayImageOptions options, IndexCallback indexCallback);
}
