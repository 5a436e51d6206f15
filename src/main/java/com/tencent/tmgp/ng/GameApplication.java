/*
 * Application subclass that adds nothing of its own and takes all its behaviour from
 * QuickSdkApplication.
 */
package com.tencent.tmgp.ng;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {

}
