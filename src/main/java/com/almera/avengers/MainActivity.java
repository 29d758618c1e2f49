package com.almera.avengers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen and launcher. Its one button opens the catalogue, Content_main, whose back button
 * returns here.
 */
public class MainActivity extends AppCompatActivity {
    Button startbutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // startbutton must exist in activity_main, or the next line throws.
        startbutton = findViewById(R.id.startbutton);
        startbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context only supplies the package. The call is the activity's own, so no
                // new-task flag is needed.
                startActivity(new Intent(getApplicationContext(), Content_main.class));
            }
        });
    }
}
