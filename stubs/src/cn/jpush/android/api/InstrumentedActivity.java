// Stub: stands in for cn.jpush.android.api.InstrumentedActivity of the JPush push SDK (its Android
// client is not served by a public registry). The app uses nothing of it beyond android.app.Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
