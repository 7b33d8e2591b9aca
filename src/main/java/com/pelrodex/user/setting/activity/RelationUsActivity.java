/*
 * Contact page with a back button and an official-website row; tapping the row opens
 * WebViewActivity with the url and title taken from string resources.
 */
package com.pelrodex.user.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.user.R;
import com.pelrodex.view.webview.WebViewActivity;

public class RelationUsActivity extends BaseActivity {
    private TextView titleText;
    private ImageView backButton;
    private LinearLayout officialWebsiteLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_relation_us);
        initViews();
        initData();
    }


    private void initData() {

    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        // clickListener is set by a field initializer during construction, so it is already
        // non-null when onCreate calls this method.
        backButton.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("联系我们");
        officialWebsiteLayout = (LinearLayout) findViewById(R.id.ll_official_website);
        officialWebsiteLayout.setOnClickListener(clickListener);
    }

    /**
     * 跳转官网页面
     */
    private void openOfficialWebsite(){
        Bundle bundle = new Bundle();
        // The url and title go into the extras under the keys url and title.
        bundle.putString("url", getString(R.string.user_official_website));
        bundle.putString("title",getString(R.string.user_official_website_title));
        ActivityUtil.startActivity(this,WebViewActivity.class,bundle);
    }

    /**
     * Chooses by view id: back ends the activity with finish(), and the website row opens the web
     * page.
     */
    private View.OnClickListener clickListener = view -> {
        if(view.getId() == R.id.iv_back){
            finish();
        } else if(view.getId() == R.id.ll_official_website){
            // 跳转官网
            openOfficialWebsite();
        }
    };
}
