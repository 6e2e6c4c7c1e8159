/*
 * A plain ListView subclass with only the constructor used when inflating from a layout.
 */
package com.zennoria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
