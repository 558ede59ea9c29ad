/*
 * Shows the page named by the intent's "URL" extra in a full-screen WebView with zoom controls and
 * JavaScript enabled; returning false from shouldOverrideUrlLoading keeps followed links inside
 * the view.
 */
package com.galdavia.af;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnotor.utils.Utils;

public class WebViewActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			// The theme is set before setContentView, so it applies when the layout is inflated.
			setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
			setContentView(R.layout.web_page);

			WebView webView=(WebView) findViewById(R.id.web_view);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setJavaScriptEnabled(true);

			webView.setWebViewClient(new WebViewClient()
				{


					@Override
					public void onPageFinished(WebView view, String url)
					{
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						return false;
					}
				});

			webView.loadUrl(getIntent().getStringExtra("URL"));

		}
		catch(Exception e)
		{
			Utils.show(e);
		}
	}
	
}
