// Replacement for devsmart's HorizontalListView, which is not available here, written from its
// callers: a horizontal scroll view holding one row of the adapter's item views.
package com.devsmart.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mListener;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** Replaces the items. Items added to the adapter later show on the next layout. */
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mRow.removeAllViews();
		requestLayout();
	}

	/** Taps call back with a null parent, the item view and its position. */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListener = listener;
	}

	/** The callers add items without notifying, so the row is rebuilt when the count differs. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAdapter != null && mAdapter.getCount() != mRow.getChildCount()) {
			mRow.removeAllViews();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				final int position = i;
				// Every item is built at once and no view is recycled, while devsmart's widget
				// builds only the visible items and reuses those scrolled out.
				View item = mAdapter.getView(i, null, mRow);
				item.setOnClickListener(v -> {
					if (mListener != null)
						mListener.onItemClick(null, v, position, mAdapter.getItemId(position));
				});
				mRow.addView(item);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
