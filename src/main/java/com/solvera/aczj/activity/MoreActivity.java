/*
 * Offers two actions. The update row starts an update check through UpdateController, passing
 * true. The share row hands the share text and the application's share link to ThreeShareUtil,
 * with both remaining arguments null.
 */
package com.solvera.aczj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvera.DataApplication;
import com.solvera.aczj.R;
import com.solvera.base.BaseActivity;
import com.solvera.util.ThreeShareUtil;
import com.solvera.util.UpdateController;

/**
 * 更多: version check and sharing the app's link.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		((TextView) findViewById(R.id.head_title)).setText(getStr(R.string.main_more));
		findViewById(R.id.updata_view).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updata_view:
			new UpdateController(this).checkUpdateInfo(true);
			break;
		case R.id.share:
			// The share URL is appended directly after the resource text; no separator is added
			// here.
			ThreeShareUtil.shareContent(this, getStr(R.string.lion_share_context)
					+ DataApplication.getShareInfo().getShareUrl(), null, null);
			break;
		}
	}
}
