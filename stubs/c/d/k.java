// Stand-in for an outside call made by AboutUs.onStart that nothing here identifies; it does
// nothing.
package c.d;

import android.content.Context;

public final class k {
    private k() {
    }

    public static void b(Context context) {
    }
}
