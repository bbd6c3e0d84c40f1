// Stand-in for the support library's activity base class under the shrunk name the app imports;
// no registry serves that library. It hands on to the platform's own Activity and action bar.
package android.support.v7.a;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class d extends Activity {
    /** Sets the toolbar as this screen's action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The screen's action bar, or null when it has none. */
    public a f() {
        return getActionBar() == null ? null : new a(getActionBar());
    }
}
