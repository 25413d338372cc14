/*
 * Shows a shared or default web address through one of several cache or archive services picked
 * from a toolbar spinner. onCreate reads the address from the launching intent, sets up the web
 * view with LoadStatusClient and fills the spinner from string resources. SpinnerListener then
 * calls loadThroughService on each selection, which rewrites the address for the chosen service
 * and shows the progress bar that LoadStatusClient and onPause hide.
 */
package com.norrolia.apps.webarchive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so getResourceText can reach resources; it is null until onCreate sets it.
     */
    private static Context appContext;

    private WebView webView;
    private Spinner spinner;

    private String[] serviceNames;
    /**
     * Package-visible so SpinnerListener can pass it to loadThroughService on every selection.
     */
    String currentUrl;

    ProgressBar progressBar;

    private String getResourceText(int resourceId) {
        return (String) appContext.getResources().getText(resourceId);
    }

    /**
     * Shows the progress bar, then routes url by spinner position. LoadStatusClient hides the bar
     * when a load ends.
     * A null url, from a share without text, loads nothing.
     */
    void loadThroughService(String url) {
        if (url == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Positions follow the order of serviceNames built in onCreate: 0 to 3 pick a service, and
        // 4, the browser entry, falls to the default case.
        int method = spinner.getSelectedItemPosition();
        String urlCore = Uri.parse(url).getHost();
        String urlWithoutScheme = url.replace("http://", "").replace("https://", "");
        String prepared_url;
        switch (method) {
            case 0: {
                prepared_url = "http://webcache.googleusercontent.com/search?q=cache:" + urlWithoutScheme;
                break;
            }

            case 1: {
                prepared_url = "http://web.archive.org/web/*/" + urlWithoutScheme;
                break;
            }

            case 2: {
                // Text with no host can't be routed through CoralCDN, so the page stays.
                if (urlCore == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                prepared_url = url.replace(urlCore, urlCore + ".nyud.net:8080");
                break;
            }

            case 3: {
                try {
                    url = URLEncoder.encode(url, "utf-8");
                } catch (Exception e) {
                    return;
                }
                byte[] byteArray = EncodingUtils.getBytes("url=" + url, "BASE64");
                // Posts the url= body instead of loading a GET address, so it returns here and
                // skips the loadUrl below.
                webView.postUrl("http://megalodon.jp/pc/get_simple/decide", byteArray);
                return;
            }

            default: {
                // Hands the page the web view currently shows, not url, to an external app that
                // can view it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
                return;
            }
        }
        webView.loadUrl(prepared_url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before serviceNames is built, since getResourceText reads appContext.
        appContext = this;
        serviceNames = new String[]{getResourceText(R.string.c_google),
                getResourceText(R.string.c_archive),
                getResourceText(R.string.c_coralcdn),
                getResourceText(R.string.c_megalodon),
                getResourceText(R.string.c_browser)};

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only a plain-text share supplies the address; other share types leave currentUrl null,
        // while a normal launch gets a fixed default.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText != null) {
                    currentUrl = sharedText;
                }
            }
        } else {
            currentUrl = "http://stackoverflow.com";

        }

        webView = findViewById(R.id.webView);
        // Without this client the progress bar shown by loadThroughService would stay visible
        // after a load until onPause.
        webView.setWebViewClient(new LoadStatusClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        //загрузка в представление браузера
        webSettings.setLoadWithOverviewMode(true);

        //установка списка
        spinner = findViewById(R.id.spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.my_spinner, serviceNames);
        adapter.setDropDownViewResource(R.layout.my_spinner_dropdown);

        //настраиваем адаптер
        spinner.setAdapter(adapter);
        //выбираем нулевую строку списка
        spinner.setSelection(0);
        //устанавливаем обработчик нажатия
        spinner.setOnItemSelectedListener(new SpinnerListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {

            // setCancelable(false) keeps back presses and outside taps from closing the about
            // dialog, leaving only the OK button.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.about)
                    .setMessage(R.string.me)
                    .setCancelable(false)
                    .setNegativeButton("ОК",
                            new DialogCancelListener(this));
            AlertDialog alert = dialog.create();
            alert.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the indicator when the screen leaves the foreground, even if a load is still
        // running.
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onStart() {
        super.onStart();

    }
}
