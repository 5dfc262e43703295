package ixdeza.connect4.extern.ui.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import ixdeza.connect4.extern.ui.android.R;

import java.nio.charset.StandardCharsets;

/**
 * Displays an HTML page held in a string resource.
 *
 * This activity takes a single Intent parameter, "HTML string resource ID". The value of this parameter must be the
 * resource ID of a string resource containing valid HTML.
 */
public class HtmlViewerActivity extends Activity {
   /**
    * The intent key must be set to the string resource ID of the HTML to be loaded.
    */
   public static final String HTML_VIEWER_ACTIVITY_HTML_INTENT_KEY = "HTML string resource ID";

   @Override
   public void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.html_viewer);
      findViewById(R.id.web_view).setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
      loadHtml();
   }

   private void loadHtml() {
      final WebView creditsWebView = (WebView) findViewById(R.id.web_view);

      final String fullHtml = getFullHtml();

      // Handed over in base64, so a '#' or '%' in the page is shown as written rather than read as
      // part of a URL.
      creditsWebView.loadData(Base64.encodeToString(fullHtml.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html;charset=utf-8", "base64");
   }

   private String getFullHtml() {
      // A missing extra gives 0. That case fills the template with an empty string rather than
      // failing the resource lookup.
      final int htmlResourceId = getIntent().getIntExtra(HTML_VIEWER_ACTIVITY_HTML_INTENT_KEY, 0);

      final String htmlTemplate = getString(R.string.html_template);

      // The template must hold one string format specifier, and any literal percent sign in it
      // must be written as %%. The resource HTML is inserted unescaped.
      final String fullHtml = String.format(htmlTemplate, htmlResourceId == 0 ? "" : getString(htmlResourceId));
      return fullHtml;
   }
}
