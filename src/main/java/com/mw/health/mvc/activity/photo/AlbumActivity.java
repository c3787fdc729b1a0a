package com.mw.health.mvc.activity.photo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mw.health.R;

/** Hosts AlbumFragment (declared in the layout), which shows the device's photos. */
public class AlbumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
    }
}
