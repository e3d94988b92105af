/*
 * Spinner adapter for string items, such as the day counts on the days page, using one row layout
 * for the closed spinner and another for the open dropdown. Both methods reuse the row passed in
 * and cache its TextView in a holder stored in the view tag.
 */
package ui.wizard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zenrelix.reminder.R;

import java.util.List;

public class TextSpinnerAdapter extends ArrayAdapter implements SpinnerAdapter {
    private LayoutInflater inflater;

    public TextSpinnerAdapter(Context context, List strings) {
        super(context, 0, strings);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Dropdown rows use spinner_row and fill its view with id start_date.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v;
        TextHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.spinner_row, parent, false);
            holder = new TextHolder();
            holder.dayText = v.findViewById(R.id.start_date);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (TextHolder) v.getTag();
        }

        // Items must be strings, or the cast throws.
        String text = (String) getItem(position);

        holder.dayText.setText(text);

        return v;

    }

    /**
     * The closed spinner shows the selected string in the days_col view of spinner_home_pill_row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        TextHolder holder;
        if (convertView == null) {
            v = inflater.inflate(R.layout.spinner_home_pill_row, parent, false);
            holder = new TextHolder();
            holder.dayText = v.findViewById(R.id.days_col);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (TextHolder) v.getTag();
        }

        String text = (String) getItem(position);

        holder.dayText.setText(text);

        return v;
    }

    private static class TextHolder {
        TextView dayText;
    }


}
