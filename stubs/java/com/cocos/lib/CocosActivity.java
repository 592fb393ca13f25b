// Plain stand-in for the Cocos Creator engine's activity (com.cocos.lib.CocosActivity), which is not served.
// The real one hosts the game surface and runs the game's scripts; this one only gives the activity a
// full-screen frame where the game surface would be, and runs no game. Like the engine's (through the
// Android Game SDK's GameActivity) it is an AppCompatActivity.
package com.cocos.lib;

import android.os.Bundle;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;

public class CocosActivity extends AppCompatActivity {
    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }
}
