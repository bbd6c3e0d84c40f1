// Stand-in for the support library's notification builder under the shrunk name the app imports;
// no registry serves that library. It hands on to the platform's own Notification.Builder.
package android.support.v7.a;

import android.app.Notification;
import android.content.Context;

public class o {
    public static class a {
        private final Notification.Builder builder;

        public a(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Sets the title. */
        public a a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Sets the small icon. */
        public a a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Sets the text. */
        public a b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Sets the progress bar. */
        public a a(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        /** Builds the notification. */
        public Notification a() {
            return builder.build();
        }
    }
}
