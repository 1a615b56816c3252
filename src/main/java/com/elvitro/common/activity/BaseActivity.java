package com.elvitro.common.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the screens in com.elvitro.common.
 */
public class BaseActivity extends AppCompatActivity {
}
