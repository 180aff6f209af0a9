package com.belvotra.konceptedu.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belvotra.konceptedu.R;

/**
 * Opened from the "Contribution" item of the screens' menus. The code names no more than this
 * screen, so it shows its title.
 */
public class ContributionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribution);
    }
}
