/*
 * Shows a three-page swipeable guide with a dot indicator and an enter button that appears only on
 * the last page, then opens HWIndexActivity. init inflates the three page layouts into lists,
 * which NavigationAdapter serves to the ViewPager, and registers this activity as both page-change
 * and click listener. onPageSelected keeps the dots and the button in step with the current page.
 * The state for page 0 is also set up front in init, because the listener is not called for the
 * page shown first.
 */
package com.galnovik.fivesmart.modules.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import java.util.ArrayList;
import java.util.List;

public class HWNavigationActivity extends HWBaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	private ViewPager viewPager;
	/**
	 * Page views in swipe order. The adapter's count and positions come straight from this list,
	 * so its order must match the dot indices 0, 1 and 2 used in onPageSelected.
	 */
	private List<View> lists=new ArrayList<View>();
	private NavigationAdapter adapter;
	private RelativeLayout goBtn;
	private ImageView poinOne;
	private ImageView poinTwo;
	private ImageView poinThree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_navigation_activity);
		init();
		
	}
	private void init() {
		
		viewPager=(ViewPager) findViewById(R.id.hw_navigation_viewpager);
		goBtn=(RelativeLayout) findViewById(R.id.hw_navigation_go_btn_rel);
		goBtn.setOnClickListener(this);
		// Hidden at start; onPageSelected shows it only for position 2, the last page.
		goBtn.setVisibility(View.GONE);
		poinOne=(ImageView) findViewById(R.id.hw_navigation_pion_one);
		poinTwo=(ImageView) findViewById(R.id.hw_navigation_pion_two);
		poinThree=(ImageView) findViewById(R.id.hw_navigation_pion_three);
		
		// Starting state for page 0, with the first dot open and the others closed, matching what
		// onPageSelected sets for position 0.
		poinOne.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_open));
		poinTwo.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
		poinThree.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
		
		// Inflated with no parent, so each view gets a parent only when NavigationAdapter adds it
		// to the pager.
		View view1 = ((LayoutInflater)	this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hw_navigation_v1,null);
		View view2 = ((LayoutInflater)	this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hw_navigation_v2,null);
		View view3 = ((LayoutInflater)	this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hw_navigation_v3,null);
		// Clearing first keeps the list at exactly three pages even if init runs again.
		lists.clear();
		lists.add(view1);
		lists.add(view2);
		lists.add(view3);
		adapter = new NavigationAdapter();
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * Serves the prebuilt views in lists rather than creating new ones. Each page object is the
	 * View itself, so isViewFromObject is a plain identity check.
	 */
	class NavigationAdapter extends PagerAdapter{

		public NavigationAdapter() {
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View instance is reused each time a page comes back, so destroyItem must
			// remove it first; a view that already has a parent cannot be added again.
			container.addView(lists.get(position));
			return lists.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
 	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hw_navigation_go_btn_rel:
			Intent intent = new Intent();
			intent.setClass(this, HWIndexActivity.class);
			// NEW_TASK with CLEAR_TASK empties the task, so Back from the index screen does not
			// return to the guide.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Exactly one dot is open per page. Any position other than 0, 1 or 2, such as a fourth
		// page added to lists, changes nothing here.
		switch (position) {
		case 0:
			goBtn.setVisibility(View.GONE);
			poinOne.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_open));
			poinTwo.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
			poinThree.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
			break;
		case 1:
			goBtn.setVisibility(View.GONE);
			poinOne.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
			poinTwo.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_open));
			poinThree.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
			break;
		case 2:
			goBtn.setVisibility(View.VISIBLE);
			poinOne.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
			poinTwo.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_close));
			poinThree.setImageDrawable(getResources().getDrawable(R.mipmap.hw_navigation_pion_open));
			break;
		default:
			break;
		}
	}
	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return null;
	}
	
}
