/*
 * List adapter that shows each RingtoneItem's title in a CheckedTextView row, reusing rows and
 * caching the text view in a holder.
 */
package ui.wizard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.zenrelix.reminder.R;

import app.reminder.loader.RingtoneItem;

public class RingtoneAdapter extends ArrayAdapter {
    private LayoutInflater inflater;

    public RingtoneAdapter(Context context) {
        // Starts with no items and resource id 0, since getView inflates its own row layout.
        super(context, 0);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        RingtoneHolder holder;
        // A row is inflated only when none is passed in for reuse.
        if (convertView == null) {
            v = inflater.inflate(R.layout.ringtone_row, parent, false);
            holder = new RingtoneHolder();
            holder.checkedText = v.findViewById(R.id.checked_text);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (RingtoneHolder) v.getTag();
        }

        // Items must be RingtoneItem objects, or the cast throws.
        RingtoneItem item = (RingtoneItem) getItem(position);

        holder.checkedText.setText(item.getTitle());

        return v;
    }

    private static class RingtoneHolder {
        CheckedTextView checkedText;
    }

}
