package com.selvirix.vikrant.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvirix.vikrant.R;

public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView logo_img = findViewById(R.id.logo);
        // Waits 3000 ms off the main thread, then opens login, even if the sleep is interrupted,
        // unless the user has left the splash (Back finishes it) in the meantime.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (!isFinishing()) {
                        Intent intent = new Intent(Splash.this, LoginActivity.class);
                        // Finishing the splash means back from login does not return here.
                        finish();
                        startActivity(intent);
                    }
                }
            }
        };
        thread.start();

    }
}
