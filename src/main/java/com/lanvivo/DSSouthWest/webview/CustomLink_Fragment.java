package com.lanvivo.DSSouthWest.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvivo.DSSouthWest.MenuNew;

/**
 * Shows the guide link chosen in CustomLinksFragment, handed over in MenuNew.custom_link and
 * MenuNew.custom_link_title.
 */
public class CustomLink_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MenuNew.textViewHeader.setText(MenuNew.custom_link_title);
		WebView webView = new WebView(getActivity());
		// Links open inside this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(MenuNew.custom_link);
		return webView;
	}
}
