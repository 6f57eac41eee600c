/* Stand-in for android.test.AndroidTestCase (the Android instrumentation-test library, which no served jar
 * provides in a form that runs off a device): a JUnit 3 TestCase that holds the Context the framework hands it. */
package android.test;

import android.content.Context;
import junit.framework.TestCase;

/**
 * Lacks the framework's built-in test that mContext was set.
 */
public abstract class AndroidTestCase extends TestCase {
	protected Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
