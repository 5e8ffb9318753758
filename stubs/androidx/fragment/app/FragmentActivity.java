// Stand-in for androidx's FragmentActivity.
package androidx.fragment.app;

import android.app.Activity;

/** PanoViewG uses only Activity's members (and the platform FragmentManager), so this is an Activity. */
public class FragmentActivity extends Activity {
}
