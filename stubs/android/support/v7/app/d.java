package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for the support library's AlertDialog under its short name; d.a is its builder. */
public class d {

    /** Builder with resource ids: a = title, b = message, a() creates the dialog. */
    public static class a extends AlertDialog.Builder {

        public a(Context context) {
            super(context);
        }

        public a a(int title) {
            builder.setTitle(title);
            return this;
        }

        public a b(int message) {
            builder.setMessage(message);
            return this;
        }

        public a a(int text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public a b(int text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public android.app.AlertDialog a() {
            return builder.create();
        }
    }
}
