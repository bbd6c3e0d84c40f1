// Stand-in for the support library's action bar under the shrunk name the app uses; no registry
// serves that library. It hands on to the platform's own ActionBar.
package android.support.v7.a;

import android.app.ActionBar;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows the up arrow. */
    public void b(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Makes the home button clickable. */
    public void a(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }
}
