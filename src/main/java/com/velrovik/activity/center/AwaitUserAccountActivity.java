/*
 * Shows a two-tab screen that swaps fragments into page_content: the hair tab holds an
 * UngentUserAccountFragment and the page tab an AllUserAccountFragment. setDefaultFragment, called
 * from onCreate, opens the hair tab's fragment and highlights its label before the tab click
 * listeners are attached. onClick recolors both labels and moves the indicator image, then creates
 * the chosen tab's fragment on first use and puts it in the container. The fragment fields keep
 * their instances, so switching back reuses the same fragment object.
 */
package com.velrovik.activity.center;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrovik.R;
import com.velrovik.fragment.AllUserAccountFragment;
import com.velrovik.fragment.UngentUserAccountFragment;
import com.umeng.analytics.MobclickAgent;

public class AwaitUserAccountActivity extends FragmentActivity implements
		View.OnClickListener {

	// 碎片
	private AllUserAccountFragment allFragment;

	private UngentUserAccountFragment ungentFragment;

	/**
	 * Support fragment manager used for every tab transaction.
	 */
	private FragmentManager fm;

	private TextView hair_tv, page_tv;

	private ImageView hair_img, page_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_await_user_account);

		fm = getSupportFragmentManager();
		TextView content_title = (TextView) findViewById(R.id.content_title);
		content_title.setText("待录入账户列表");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		hair_tv = (TextView) findViewById(R.id.hair_tv);
		page_tv = (TextView) findViewById(R.id.page_tv);

		hair_img = (ImageView) findViewById(R.id.hair_img);
		page_img = (ImageView) findViewById(R.id.page_img);
		// hair_tv and hair_img must already be found at this point, because this call highlights
		// them.
		setDefaultFragment();
		findViewById(R.id.page).setOnClickListener(this);
		findViewById(R.id.hair).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 设置默认碎片
	 */
	private void setDefaultFragment() {

		ungentFragment = new UngentUserAccountFragment();

		fm.beginTransaction().replace(R.id.page_content, ungentFragment)
				.commit();
		hair_tv.setTextColor((int) getResources().getColor(R.color.app));
		hair_img.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// A transaction is started on every click but committed only when the chosen fragment is
		// not already added, so tapping the current tab only recolors the labels.
		FragmentTransaction beginTransaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.hair:
			hair_img.setVisibility(View.VISIBLE);
			page_img.setVisibility(View.GONE);
			hair_tv.setTextColor((int) getResources()
					.getColor(R.color.app));
			page_tv.setTextColor((int) getResources().getColor(R.color.gray_black));
			if (ungentFragment == null) {
				ungentFragment = new UngentUserAccountFragment();
			}
			if (!ungentFragment.isAdded()) {
				// replace removes the other tab's fragment from the container before adding this
				// one.
				beginTransaction.replace(R.id.page_content, ungentFragment);
				beginTransaction.commit();
			}
			break;

		case R.id.page:
			hair_img.setVisibility(View.GONE);
			page_img.setVisibility(View.VISIBLE);
			hair_tv.setTextColor((int) getResources().getColor(
					R.color.gray_black));
			page_tv.setTextColor((int) getResources().getColor(R.color.app));
			if (allFragment == null) {
				allFragment = new AllUserAccountFragment();
			}
			if (!allFragment.isAdded()) {
				beginTransaction.replace(R.id.page_content, allFragment);
				beginTransaction.commit();
			}
			break;
		}

	}
}
