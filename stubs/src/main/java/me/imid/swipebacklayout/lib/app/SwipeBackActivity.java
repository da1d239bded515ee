/*
 * Stand-in for SwipeBackLayout's SwipeBackActivity (me.imid.swipebacklayout.lib.app), which is not served here.
 * The app only extends it (ui.BaseBackActivity) and uses it as a support-v4 FragmentActivity
 * (AppFavActivity calls getSupportFragmentManager); it calls none of its swipe members, so this is a
 * plain FragmentActivity without the edge swipe.
 */
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {
}
