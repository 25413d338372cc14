// Stand-in for the support library's activity under the shrunk name that MainActivity calls: the
// library is served only as AARs, whose classes don't carry that name. The platform does the work.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.Toolbar;

public class e extends Activity {

    /** Makes the toolbar the action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public Bar f() {
        return new Bar(getActionBar());
    }

    /** The action bar, under the shrunk method name that MainActivity calls. */
    public static class Bar {
        private final ActionBar actionBar;

        Bar(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        /** Shows or hides the title. */
        public void a(boolean showTitle) {
            actionBar.setDisplayShowTitleEnabled(showTitle);
        }
    }
}
