/*
 * Runs the guide as three inflated pages in a ViewPager, with a row of dots below it, one dot per
 * page. The dot of the selected page gets the unread drawable and all the others get read,
 * starting with page 0. The go button on the third page picks MainActivity or LoginActivity from
 * AppContext.isLogin and then finishes the guide, so back does not return to it.
 */
package com.pelvania.hq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvania.hq.AppContext;
import com.pelvania.hq.R;
import com.pelvania.hq.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次运行的引导页，最后一页进入主界面（已登录）或登录界面
 */
public class HelpActivity extends Activity {

	/**
	 * Pages and dots share indexes: views.get(i) is page i and pointList.get(i) is its dot.
	 */
	private List<View> views = new ArrayList<View>();
	private List<ImageView> pointList = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		UIHelper.activities.add(this);

		ViewPager viewPager = (ViewPager) findViewById(R.id.guidePages);
		LinearLayout viewPoints = (LinearLayout) findViewById(R.id.viewGroup);

		LayoutInflater inflater = getLayoutInflater();
		views.add(inflater.inflate(R.layout.viewpager_page1, null));
		views.add(inflater.inflate(R.layout.viewpager_page2, null));
		views.add(inflater.inflate(R.layout.viewpager_page3, null));

		// 最后一页的进入按钮
		views.get(2).findViewById(R.id.go_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at tap time, so the choice reflects the login state when the button is
				// pressed.
				if (AppContext.isLogin) {
					startActivity(new Intent(HelpActivity.this, MainActivity.class));
				} else {
					startActivity(new Intent(HelpActivity.this, LoginActivity.class));
				}
				finish();
			}
		});

		// Builds one dot per page in code, with 5 px side margins; the count follows views.size(),
		// so adding a page also adds its dot.
		for (int i = 0; i < views.size(); i++) {
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			point.setBackgroundResource(i == 0 ? R.drawable.unread : R.drawable.read);
			pointList.add(point);
			viewPoints.addView(point, lp);
		}

		// The adapter class is borrowed from HomePageActivity and takes the page list as it is.
		viewPager.setAdapter(new HomePageActivity.ViewPageAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < pointList.size(); i++) {
					pointList.get(i).setBackgroundResource(i == position ? R.drawable.unread : R.drawable.read);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
