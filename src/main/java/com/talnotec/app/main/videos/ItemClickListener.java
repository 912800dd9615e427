/*
 * Row click callback that receives the clicked view, its row position and a button code.
 */
package com.talnotec.app.main.videos;

import android.view.View;

public interface ItemClickListener {
    void recyclerViewOnItemClicked(View v, int position, int buttonPress);
}
