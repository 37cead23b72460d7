/*
 * Help screen: launch packs a title and address into the intent. onCreate then sets the title,
 * adds a back button and loads that address into the web view.
 */
package com.dorvania.newui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.dorvania.base.BaseTitleBarActivity;
import com.dorvania.yicamera.R;

/**
 * A help page: the title over a web view of the address.
 */
public class FAQActivity extends BaseTitleBarActivity {

	public static void launch(Context context, String title, String url) {
		Intent intent = new Intent(context, FAQActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		// setTitle reaches the title bar through BaseTitleBarActivity.onTitleChanged.
		setTitle(getIntent().getStringExtra("title"));
		setUpLeftBackButton();
		((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getStringExtra("url"));
	}
}
