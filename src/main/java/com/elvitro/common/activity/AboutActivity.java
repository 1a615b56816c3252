/*
 * Shows a back button that closes the screen and the app's version name inserted into
 * R.string.setting_version_format. If the package lookup fails, the name is an empty string.
 */
package com.elvitro.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvitro.common.R;
import com.elvitro.common.util.SystemCallUtils;
import com.elvitro.common.util.TitleBarUtil;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Sets a white status bar; the true flag is passed on to TitleBarUtil as it stands.
        TitleBarUtil.setStatusBar(this, R.color.white, true);
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText(getString(R.string.setting_version_format, SystemCallUtils.getVersionName(this)));
    }
}
