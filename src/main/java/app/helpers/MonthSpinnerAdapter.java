/*
 * Spinner adapter over a list of strings that inflates two layouts. The closed spinner shows
 * month_spinner_home_row and the open list shows month_spinner_row. Each row keeps its start_date
 * TextView in a ViewHolder tag so recycled rows skip findViewById.
 */
package app.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zenrelix.reminder.R;

import java.util.List;

public class MonthSpinnerAdapter extends ArrayAdapter implements SpinnerAdapter {

    private LayoutInflater inflater;

    /**
     * Caches the row's label so a recycled view needs only a tag lookup.
     */
    private static class ViewHolder  {
        TextView label;
    }


    public MonthSpinnerAdapter(Context context, List<String> list) {
        // Resource id 0 is passed because both view methods inflate their own layouts and never
        // use the base adapter's resource.
        super(context, 0, list);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.month_spinner_row, parent, false);
            holder = new ViewHolder();
            holder.label = convertView.findViewById(R.id.start_date);
            convertView.setTag(holder);
        } else {
            // The cast relies on every recycled view having been inflated here with a ViewHolder
            // tag.
            holder = (ViewHolder) convertView.getTag();
        }

        String item = (String) getItem(position);
        holder.label.setText(item);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.month_spinner_home_row, parent, false);
            holder = new ViewHolder();
            holder.label = convertView.findViewById(R.id.start_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items are cast to String, so the list must hold strings only.
        String item = (String) getItem(position);
        holder.label.setText(item);
        return convertView;
    }

}
