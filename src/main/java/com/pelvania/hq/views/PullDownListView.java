/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView. Touch events drive a
 * four-state header. DONE hides the header with a top padding of minus its height, PULL and
 * RELEASE reveal it as the finger moves, and lifting in RELEASE enters REFRESHING and calls
 * onRefresh; onRefreshComplete returns it to DONE. The footer works on its own: load() runs on
 * scroll-idle at the last row or on a footer tap, guarded by canLoad from setResultSize and by
 * isLoading, which onLoadComplete clears. Pull handling is skipped while no refresh listener is
 * set or a refresh is running.
 */
package com.pelvania.hq.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvania.hq.R;

/**
 * ListView with a pull-down-to-refresh header (listview_refresh_header, row 0) and a load-more
 * footer (listview_refresh_footer). Pulling the header down and letting go calls onRefresh;
 * scrolling to the end or tapping the footer calls onLoad while the last page was a full one
 * (setResultSize). The owner ends each with onRefreshComplete / onLoadComplete.
 */
public class PullDownListView extends ListView implements AbsListView.OnScrollListener {

	/** Rows of a full page; a shorter page is the last one. */
	private static final int PAGE_SIZE = 30;

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View headerView;
	private TextView tipText;
	private ProgressBar headProgress;
	private int headerHeight;

	private TextView moreText;
	private ProgressBar footProgress;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	private int state = DONE;
	/**
	 * -1 means no pull start point is recorded. A pull only counts while the list's first row is
	 * visible.
	 */
	private float startY = -1;
	private boolean canLoad = false;
	private boolean isLoading = false;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = inflater.inflate(R.layout.listview_refresh_header, this, false);
		tipText = (TextView) headerView.findViewById(R.id.tip);
		headProgress = (ProgressBar) headerView.findViewById(R.id.progress_frame);
		// Measured before layout with unspecified specs, so the header's natural height is known
		// and can be used to hide it off the top.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		addHeaderView(headerView, null, false);

		View footerView = inflater.inflate(R.layout.listview_refresh_footer, this, false);
		moreText = (TextView) footerView.findViewById(R.id.more);
		footProgress = (ProgressBar) footerView.findViewById(R.id.refreshing);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		addFooterView(footerView, null, false);

		setState(DONE);
		setResultSize(0);
		setOnScrollListener(this);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began mid-list starts counting once the top row comes into view,
				// measured from the finger's position at that moment.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// Halving makes the header follow at half the finger's distance. Example: with
					// a 120-pixel header, a finger 300 pixels below startY gives pull 150, so the
					// state is RELEASE and the top padding is 30.
					int pull = (int) ((ev.getY() - startY) / 2);
					if (pull > 0) {
						setState(pull >= headerHeight ? RELEASE : PULL);
						headerView.setPadding(0, pull - headerHeight, 0, 0);
					} else if (state != DONE) {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == RELEASE) {
					setState(REFRESHING);
					// The header stays in REFRESHING, which stops all pull handling, until the
					// owner calls onRefreshComplete.
					refreshListener.onRefresh();
				} else if (state == PULL) {
					setState(DONE);
				}
				// Cleared so each gesture needs a new start point.
				startY = -1;
				break;
			}
		}
		// The event still reaches ListView, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		switch (state) {
		case DONE:
			headerView.setPadding(0, -headerHeight, 0, 0);
			headProgress.setVisibility(View.GONE);
			tipText.setText("下拉刷新");
			break;
		case PULL:
			tipText.setText("下拉刷新");
			break;
		case RELEASE:
			tipText.setText("松开刷新");
			break;
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(View.VISIBLE);
			tipText.setText("正在刷新...");
			break;
		}
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so this holds only when the footer row itself
		// is on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void load() {
		if (canLoad && !isLoading && loadListener != null) {
			isLoading = true;
			moreText.setText("正在加载...");
			footProgress.setVisibility(View.VISIBLE);
			loadListener.onLoad();
		}
	}

	public void onLoadComplete() {
		isLoading = false;
		moreText.setText("加载更多");
		footProgress.setVisibility(View.GONE);
	}

	/**
	 * Size of the page just received: a full page shows the footer, a shorter one hides it
	 * (no more pages).
	 */
	public void setResultSize(int size) {
		// Example: a page of 30 rows allows another load, while 29 or 0 rows hides the footer text
		// and stops loading. The constructor passes 0, so loading stays off until the first full
		// page arrives.
		canLoad = size >= PAGE_SIZE;
		moreText.setVisibility(canLoad ? View.VISIBLE : View.GONE);
		if (!canLoad) {
			footProgress.setVisibility(View.GONE);
		}
	}

}
