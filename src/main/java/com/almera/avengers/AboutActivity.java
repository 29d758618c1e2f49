package com.almera.avengers;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain screen about the app, opened by the drawing screen's Feedback menu item.
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The about layout holds everything this screen shows.
        setContentView(R.layout.about);
    }
}
