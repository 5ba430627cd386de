/*
 * Base ArrayAdapter for lists whose whole contents are swapped at once through setListItem.
 */
package com.zz.dev.team.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zz.dev.team.mvp.BasePresenter;

import java.util.ArrayList;

public abstract class AbstractArrayAdapter<H> extends ArrayAdapter<H> {

    public AbstractArrayAdapter(Context context, BasePresenter presenter, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    /**
     * Clears first, so afterwards the adapter holds exactly the given list rather than the old
     * items plus the new ones.
     */
    public void setListItem(ArrayList<H> list) {
        clear();
        addAll(list);
    }
}
