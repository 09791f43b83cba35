/*
 * Shows a swipeable gallery of images passed in the launching Intent, starting at a given index,
 * with a row of dots marking the current image. The pager wraps one page per image with a
 * transparent blank page at each end, so pager position equals image index + 1; the dots mirror
 * those positions, with the two end dots hidden. Swiping onto a blank end page is undone by
 * jumping back to the nearest image page. onCreate must run Init_View, Init_viewPager, Init_Point
 * and Init_Data in that order, because each uses what the one before built.
 */
package com.android.abfw.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.abfw.widget.HackyViewPager;
import com.gaf.cus.client.pub.adapter.ViewPagerAdapter;
import com.gaf.cus.client.pub.util.ImageLoader;
import com.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImagePhotoViewActivity extends Activity {
	private Button back;
	private Button upload;
	private TextView title_tv;
	private ArrayList<View> pageViews;
	private LinearLayout layout_point;
	private ArrayList<ImageView> pointViews;
	private View view;
	private ViewPagerAdapter adapter;
	/**
	 * Each entry's "url" value is appended to a fixed prefix to load one image; onCreate replaces
	 * this list with the "data" extra.
	 */
	private List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
	/**
	 * Zero-based index of the shown image, not the pager position; read from the "postion" extra.
	 */
	private int current = 0;
	private View mMidview = null;

	private ImageLoader asyncImageLoader;
	private String path;
	private HackyViewPager vp_face;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagephotoview);

		mMidview = findViewById(R.id.title_view);
		upload = (Button) mMidview.findViewById(R.id.btn_next);
		back = (Button) mMidview.findViewById(R.id.btn_back);
		title_tv = (TextView) mMidview.findViewById(R.id.title_text);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_tv.setText("图片信息");
		upload.setVisibility(View.GONE);

		Intent intent = getIntent();

		map = (List<Map<String, Object>>) intent.getSerializableExtra("data");

		path = intent.getStringExtra("path");
		current = intent.getIntExtra("postion", 0);
		System.out.println("current==" + current);

		asyncImageLoader = new ImageLoader(this, path, 0, true, false);

		// 初始化页面
		Init_View();
		Init_viewPager();
		Init_Point();
		Init_Data();
	}

	private void Init_View() {
		vp_face = (HackyViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		view = findViewById(R.id.ll_facechoose);
	}

	@SuppressLint("InflateParams")
	private void Init_viewPager() {
		pageViews = new ArrayList<View>();

		View nullView1 = new View(this);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		// Inflates one page per entry; the ImageLoader fills each GestureImageView asynchronously.
		for (int i = 0; i < map.size(); i++) {
			LayoutInflater inflater = LayoutInflater.from(ImagePhotoViewActivity.this);
			View view = inflater.inflate(R.layout.scale_type_center, null);

			GestureImageView imageView2 = (GestureImageView) view.findViewById(R.id.image);

			asyncImageLoader.DisplayImage("https://images.example/" + (String) map.get(i).get("url"), imageView2,
					ImagePhotoViewActivity.this);

			pageViews.add(view);
		}
		View nullView2 = new View(this);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);

	}

	private void Init_Point() {

		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 4;
			layoutParams.rightMargin = 4;
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			// The blank end pages get dots too, so dot i lines up with pager position i, but those
			// two dots are hidden.
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			// Example: current 0 highlights dot 1, the first image's dot.
			if (i == current + 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);
		}
	}

	private void Init_Data() {
		adapter = new ViewPagerAdapter(pageViews);
		vp_face.setAdapter(adapter);
		// Offset by one to skip the leading blank page.
		vp_face.setCurrentItem(current + 1);
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int arg0) {
				System.out.println("arg0================" + arg0);
				current = arg0 - 1;
				draw_Point(arg0);
				// 设置背景
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);// 设置到第1屏
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						vp_face.setCurrentItem(arg0 - 1);// 设置到第N屏
						pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.d2);
					}
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
				System.out.println("onPageScrolled");
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				System.out.println("onPageScrollStateChanged");
			}

		});
	}

	public void setCurrentPage() {
		// Converts current into its pager position and scrolls there smoothly, then applies the
		// same dot and end-page handling as onPageSelected.
		int page = current + 1;
		vp_face.setCurrentItem(page, true);
		current = page - 1;
		draw_Point(page);
		// 设置背景
		if (page == pointViews.size() - 1 || page == 0) {
			if (page == 0) {

				vp_face.setCurrentItem(page + 1);// 设置到第1屏
				pointViews.get(1).setBackgroundResource(R.drawable.d2);
			} else {
				vp_face.setCurrentItem(page - 1);// 设置到第N屏
				pointViews.get(page - 1).setBackgroundResource(R.drawable.d2);
			}
		}
	}

	/**
	 * 绘制引导小点
	 */
	public void draw_Point(int index) {
		// Starts at 1 because dot 0 belongs to the hidden leading blank page.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}

	}

}
