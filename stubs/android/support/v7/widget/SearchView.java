package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the support library's SearchView, handing on to the framework one. Its listener's
 * a(query) is a submitted query and b(text) a change of the query text.
 */
public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }

    public interface OnQueryTextListener {
        boolean a(String query);

        boolean b(String newText);
    }

    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        super.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.a(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.b(newText);
            }
        });
    }
}
