/*
 * Main screen: the map home fragment fills the content frame, and the left menu fragment sits in a
 * frame above it that is opened or closed only by changing its visibility. Fragments call toggle,
 * showContent and switchContent to drive it.
 */
package com.GarteVio.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.GarteVio.BaseFragment.HomeMainFragment;
import com.GarteVio.BaseFragment.LeftMenuFragment;
import com.PelteRa.GarteVio_Baidu.R;

/**
 * 主界面：内容为地图首页（HomeMainFragment），左侧菜单（LeftMenuFragment）盖在内容上，可显示或隐藏
 */
public class MainSlidingMenuActivity extends FragmentActivity {

	/**
	 * This frame's visibility is the only menu state: VISIBLE means open, GONE means closed.
	 */
	private FrameLayout LeftMenu_FrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_sliding_menu_view);
		LeftMenu_FrameLayout = (FrameLayout) findViewById(R.id.LeftMenu_FrameLayout);
		// 重建时由FragmentManager恢复，不再重复添加
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.Content_FrameLayout, new HomeMainFragment())
					.replace(R.id.LeftMenu_FrameLayout, new LeftMenuFragment())
					.commit();
		}
	}

	/**
	 * 显示或隐藏菜单
	 */
	public void toggle() {
		// Open closes it through showContent; closed, meaning GONE or INVISIBLE, becomes VISIBLE.
		if (LeftMenu_FrameLayout.getVisibility() == View.VISIBLE) {
			showContent();
		} else {
			LeftMenu_FrameLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏菜单，显示内容
	 */
	public void showContent() {
		LeftMenu_FrameLayout.setVisibility(View.GONE);
	}

	/**
	 * 切换内容页并设置标题
	 */
	public void switchContent(Fragment fragment, String title) {
		// replace drops the current content fragment. Nothing is added to the back stack, so Back
		// leaves the activity instead of returning to the previous page.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.Content_FrameLayout, fragment).commit();
		setTitle(title);
		showContent();
	}
}
