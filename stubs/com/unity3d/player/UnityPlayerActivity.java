// Stand-in for Unity's UnityPlayerActivity (the Unity engine is not part of this project):
// an Activity that makes the UnityPlayer view in onCreate and leaves its placement to the subclass.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
    }
}
