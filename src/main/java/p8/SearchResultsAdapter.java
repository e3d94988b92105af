package p8;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** The results of a search as a plain list adapter; layout 0 means the platform's one-line row. */
public class SearchResultsAdapter extends ArrayAdapter<Object> {
    public SearchResultsAdapter(Context context, int layout) {
        super(context, layout == 0 ? android.R.layout.simple_list_item_1 : layout);
    }

    public void addResults(ArrayList items) {
        addAll(items);
    }
}
