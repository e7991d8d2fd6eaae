package com.zaldatra.sgkzTAND;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Stand-in for Unity's {@code UnityPlayerActivity}, which Unity's Android export puts into the app's own
 * package (not rebuilt here): the activity that shows the game's {@link UnityPlayer}. Only what
 * MainActivity uses: the field {@code mUnityPlayer} and the hook {@code updateUnityCommandLineArguments};
 * the lifecycle, key and touch methods it calls through {@code super} are Activity's own.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    /**
     * Lets a subclass change the command line the game starts with (the intent's "unity" extra).
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().putExtra("unity", updateUnityCommandLineArguments(getIntent().getStringExtra("unity")));
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Unity's activity passes pause, resume and destroy on to the player; this one forwards no
        // lifecycle calls to mUnityPlayer.
        mUnityPlayer.requestFocus();
    }
}
