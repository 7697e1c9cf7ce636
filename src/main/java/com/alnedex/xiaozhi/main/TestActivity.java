/*
 * Two image views each start loading their own fixed remote image through GlideImageLoader when
 * tapped, with the about-us logo drawable as the placeholder.
 */
package com.alnedex.xiaozhi.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alnedex.core.imagedownload.GlideImageLoader;
import com.alnedex.hotoday.R;

public class TestActivity extends Activity {

    /**
     * The first URL carries format, quality and size query parameters; the second has only the id.
     */
    String image1Url = "http://img.newsfeed.example/v1/icon?id=2664432490116553993&format=webp&quality=50&width=280.0&height=202.0";
    String image2Url = "http://img.newsfeed.example/v1/icon?id=1699452363269958952";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aa);

        final ImageView aboutUsLogo = (ImageView)this.findViewById(R.id.about_us_logo);


        aboutUsLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing loads until the view is tapped, and each tap issues the load again into
                // the same view.
                GlideImageLoader.getInstance().loadImage(TestActivity.this, aboutUsLogo, image1Url,R.drawable.hotoday_logo_about_us,false,true);
            }
        });

        final ImageView aboutUsLogo2 = (ImageView)this.findViewById(R.id.about_us_logo2);
        aboutUsLogo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlideImageLoader.getInstance().loadImage(TestActivity.this, aboutUsLogo2, image2Url,R.drawable.hotoday_logo_about_us,false,true);
            }
        });



    }
}
