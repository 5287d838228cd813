/*
 * Displays the bundled HTML help pages in a WebView. It starts at the index page, or at an asset
 * page passed in the "fname" extra, and offers buttons to close, return to the index or step back
 * through history.
 */
package com.renrolix.games.startraders.menu;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;

public class HelpMenu_Index extends StarTraderActivity {

	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String helpFile = "file:///android_asset/index.htm";
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			String file = extras.getString("fname");
			// Only a value containing the asset URL prefix replaces the default. A missing extra
			// or any other value leaves the index page.
			if(file != null && file.contains("file:///android_asset/"))
				helpFile = file;
		}
		
		setContentView(R.layout.help_index);
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		// Scripts are turned on for the help pages; password and form data saving are turned off.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(helpFile);
	}
	
	public void click_close(View v)
	{	
		finish();
	}
	
	public void click_index(View v)
	{	
		mWebView.loadUrl("file:///android_asset/index.htm");
	}
	
	public void click_back(View v)
	{	
		mWebView.goBack();
	}
	
}
