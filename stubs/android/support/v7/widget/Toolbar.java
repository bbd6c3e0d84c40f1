// Stand-in for the support library's Toolbar, which no registry serves: the platform's own Toolbar
// under the name the app's layout and code use.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
