/*
 * Shows a swipeable pager of remote images. onCreate reads the URL list and start index from the
 * intent, and the inner adapter creates one page per URL and loads its image through the shared
 * ImageLoader. A page listener keeps the "n/total" indicator in step with the page shown.
 */
package com.pelvania.hq.photoview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvania.hq.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 图片浏览：extra "image_urls"（URL列表）与 "image_index"（打开时显示的序号，超出范围时取最近的一张）
 */
public class ImagePagerActivity extends Activity {

	private TextView indicator;
	private List<String> urls;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		// The shared loader must be configured before the adapter's first displayImage call, so
		// this runs before setAdapter.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel instead of four and halves bitmap memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		urls = (List<String>) getIntent().getSerializableExtra("image_urls");
		// 序号可能超出列表范围（NewsDetailActivity传的是图片在正文中的序号）
		int index = getIntent().getIntExtra("image_index", 0);
		// With 3 URLs, an index of 7 becomes 2 and -1 becomes 0; an empty list also yields 0. A
		// missing image_urls extra leaves urls null and throws here.
		index = Math.max(0, Math.min(index, urls.size() - 1));

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		pager.setCurrentItem(index);
		// Set directly because selecting page 0, the pager's starting page, fires no
		// onPageSelected call.
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Position 0 of 5 URLs shows "1/5".
		indicator.setText((position + 1) + "/" + urls.size());
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the inflated view returned by instantiateItem, so comparing by
			// identity matches them.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with the container for its layout params but not attached, because addView
			// below attaches it.
			View view = getLayoutInflater().inflate(R.layout.image_detail_fragment, container, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
			// The load runs asynchronously, and the listener hides this page's own spinner,
			// captured as final. Success and failure both hide it, so a failed load leaves the
			// page with no image and no spinner.
			imageLoader.displayImage(urls.get(position), imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					loading.setVisibility(View.GONE);
				}
			});
			container.addView(view);
			return view;
		}
	}
}
