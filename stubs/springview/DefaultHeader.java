// Stand-in for SpringView 1.x (com.liaoinstan.springview.container.DefaultHeader): a spinner above the content.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.liaoinstan.springview.widget.SpringView;

/**
 * Yields only a bare ProgressBar; the library's DefaultHeader also shows an arrow and text.
 */
public class DefaultHeader implements SpringView.DragHander {
    private final Context context;

    public DefaultHeader(Context context) {
        this.context = context;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        return new ProgressBar(context);
    }
}
