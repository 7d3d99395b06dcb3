/*
 * Shows a titled web page: both the header text and the address to load come from the starting
 * intent's extras, "title" and "link".
 */
package evtevia.migraine.headache.relief.yoga.migrainetreatment.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import evtevia.migraine.headache.relief.yoga.migrainetreatment.R;

public class Activity_webview extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        TextView tvtitle = findViewById(R.id.tvtitle);
        // The purchase screen passes "Purchase Policy" and the bundled policy asset here, as
        // ScreensTest checks.
        tvtitle.setText(getIntent().getStringExtra("title"));
        WebView webview = findViewById(R.id.webview);
        webview.loadUrl(getIntent().getStringExtra("link"));
    }
}
