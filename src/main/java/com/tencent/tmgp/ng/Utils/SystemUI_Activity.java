package com.tencent.tmgp.ng.Utils;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Base of the activity chain: the Unity player activity, which the layers above extend.
 */
public class SystemUI_Activity extends UnityPlayerActivity {

}
