/*
 * Spinner adapter whose items are drawable resource ids, each shown as an image in one row layout
 * used for both the closed spinner and its dropdown.
 */
package ui.wizard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zenrelix.reminder.R;

import java.util.List;

public class ImageSpinnerAdapter extends ArrayAdapter {
    private LayoutInflater inflater;

    public ImageSpinnerAdapter(Context context, List objArray) {
        // Resource id 0 is passed because getView inflates its own layout, and getDropDownView
        // shows the same row.
        super(context, 0, objArray);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ImageHolder holder;
        // A row is inflated only when none is passed in for reuse; its ImageView is cached in the
        // tag so later reuse skips findViewById.
        if (convertView == null) {
            v = inflater.inflate(R.layout.spinner_home_image_row, parent, false);
            holder = new ImageHolder();
            holder.icon = v.findViewById(R.id.image_icon);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ImageHolder) v.getTag();
        }

        // Each item must be an Integer resource id, or the cast throws.
        int iconResource = (Integer) getItem(position);

        holder.icon.setImageResource(iconResource);

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    private static class ImageHolder {
        ImageView icon;
    }

}
