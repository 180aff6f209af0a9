/*
 * Shows four subject tiles and a title. The title text depends on the "israndoms" pref. A tap on a
 * tile stores that tile's fixed id through selectSubject and opens SelectChapterActivity with no
 * transition. This activity stays below the next screen, so back returns here to pick again.
 */
package com.belvotra.konceptedu.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvotra.konceptedu.CustomFont.CustomText;
import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.utils.AppUtils;

/**
 * First step of a friend or random-opponent challenge: the subject. The choice goes to the pref
 * "subjectids" (FA "1", GE "2", ML "3", QA "4"), which the chapter, opponent and friend screens
 * read. "israndoms", set by the challenge hub, only picks the title here.
 */
public class SelectSubjectActivity extends AppCompatActivity {
    /**
     * Each tile maps to one fixed id string, passed in its click listener.
     */
    private RelativeLayout rel_fa, rel_ml, rel_ge, rel_qa;
    private ImageView img_back;
    private CustomText txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject);
        rel_fa = (RelativeLayout) findViewById(R.id.rel_fa);
        rel_ml = (RelativeLayout) findViewById(R.id.rel_ml);
        rel_ge = (RelativeLayout) findViewById(R.id.rel_ge);
        rel_qa = (RelativeLayout) findViewById(R.id.rel_qa);
        img_back = (ImageView) findViewById(R.id.img_back);
        txt_title = (CustomText) findViewById(R.id.txt_title);
        // A missing pref is taken by AppUtils' getter as it sees fit; only a true value gives the
        // random-opponent title.
        if (AppUtils.getBoolFromSharedPref(this, "israndoms")) {
            txt_title.setText("Random Opponent");
        } else {
            txt_title.setText("Challenge with friends");
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rel_fa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSubject("1");
            }
        });
        rel_ml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSubject("3");
            }
        });
        rel_ge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSubject("2");
            }
        });
        rel_qa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSubject("4");
            }
        });
    }

    /**
     * Writes the pref before starting the next screen, so the chapter screen reads this choice and
     * not an older one. Each tap overwrites the previous value.
     */
    private void selectSubject(String sid) {
        AppUtils.addToSharedPref(this, "subjectids", sid);
        startActivity(new Intent(this, SelectChapterActivity.class));
        // Zero enter and exit animations make the switch to the chapter screen immediate.
        overridePendingTransition(0, 0);
    }
}
