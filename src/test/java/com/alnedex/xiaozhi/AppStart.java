package com.alnedex.xiaozhi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.main.MainTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, not a test (`mvn -q test -Dtest=AppStart`): the stand-in server on 127.0.0.1, the app from its launcher
 * intent up to the home feed, the start-up batch the app asks for, then what the screen shows and target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends MainTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in news server: " + server.url());
        MainHomeActivity home = startHome();
        waitFor("the first channel's feed", () -> titles(home).size() > 0);
        // The first page asks for the start-up batch (InitiateService); Android would run it, Robolectric does not.
        System.out.println("Start-up batch run: " + runStartup());
        settle(2000); // the pictures of the rows and the banner

        List<String> tabs = new ArrayList<>();
        ViewGroup menu = home.findViewById(R.id.menu_tabs);
        for (int i = 0; i < menu.getChildCount(); i++) tabs.add(((TextView) menu.getChildAt(i)).getText().toString());
        System.out.println("Tabs: " + tabs);
        System.out.println("Channels: " + texts(home.findViewById(R.id.main_channel_tabs)));
        System.out.println("Feed:");
        for (String t : titles(home)) System.out.println("  " + t);
        synchronized (server) {
            System.out.println("Server calls: " + server.hits);
        }

        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
