/*
 * A one-time layout callback: once the grid has been laid out and has a size, it sets two columns
 * of half the grid's width. It then installs a GridImageAdapter built from the fragment's topic
 * list, first image, image count and the grid's measured height. After that it unregisters itself.
 */
package com.brasaza.fotos;

import android.view.ViewTreeObserver;
import android.widget.GridView;

class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final GridView gridView;
    final GridTemplateActivity.GridFragment gridFragment;

    GridLayoutListener(GridTemplateActivity.GridFragment gridFragment, GridView gridView) {
        this.gridFragment = gridFragment;
        this.gridView = gridView;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        gridView.setColumnWidth(gridView.getWidth() / 2);
        gridView.setAdapter(new GridTemplateActivity.GridImageAdapter(gridFragment.getActivity(), gridFragment.mTopicList,
                gridFragment.mFirstImage, gridFragment.mImageCount, gridView.getHeight()));
        // Without this removal, every later layout pass would replace the adapter.
        gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

}
