/*
 * A ListView that listens to its own scroll events to show a load-more footer and to call an
 * OnLoadMoreListener when scrolling stops at the last row. onScroll records the first visible
 * position and hides the footer when every item already fits on screen. onScrollStateChanged uses
 * that position, so a list resting at the top does not start loading.
 */
package com.jalvatia.caitong.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalvatia.caitong.R;

public class MyPullUpListView extends ListView implements
		AbsListView.OnScrollListener {
	private Context context;
	private View footerView = null;
	private int firstVisibleItem; // 记录第一个可见item

	private OnLoadMoreListener loadMoreListener;

	public MyPullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public MyPullUpListView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		this.setOnScrollListener(this);
		this.setFooterDividersEnabled(false); // 去掉分割线
	}

	public void addLoadMoreFooter() {
		if (this.footerView == null) {
			// The footer is inflated only once and is reused on later calls.
			this.footerView = LayoutInflater.from(this.context).inflate(R.layout.load_more_footer, null);
		}

		this.addFooterView(footerView);
	}

	/*
	 * 滑动事件监听
	 *
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.
	 * AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Saved for onScrollStateChanged, which receives no position of its own.
		this.firstVisibleItem = firstVisibleItem;

		if (this.footerView != null) {
			if (visibleItemCount == totalItemCount) {
				footerView.setVisibility(View.GONE);
			} else {
				footerView.setVisibility(View.VISIBLE);
			}
		}
	}

	/*
	 * 滚动状态变化监听
	 *
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
	 * .widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& this.firstVisibleItem != 0) {
			// getCount includes the footer, so once it is added the last position is the footer
			// row.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// The listener must be set with setMyPullUpListViewCallBack first; otherwise
				// reaching the end throws NullPointerException.
				this.loadMoreListener.onLoadMore();
			}
		}
	}

	public void setMyPullUpListViewCallBack(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
