/*
 * Caches DayTable objects in a SparseArray keyed by integer ident. On the first request for an
 * ident it creates an unsaved DayTable, so later lookups of the same ident return the same
 * instance.
 */
package app.reminder.loader;

import android.util.SparseArray;

import com.zenrelix.reminder.dbmodels.DayTable;

public class DayTableCache {
    public SparseArray tables = new SparseArray(8);

    public DayTableCache() {
    }

    public DayTable getTableForIdent(int calIdent) {
        DayTable dayTable = (DayTable)this.tables.get(calIdent);
        if(dayTable == null) {
            // The ident is read as year*10000 + month*100 + day, and each part is recovered by
            // division and remainder.
            int year = calIdent / 10000;
            int month = calIdent % 10000 / 100;
            int day = calIdent % 100;
            dayTable = new DayTable(year, month, day);
            this.tables.put(calIdent, dayTable);
        }

        return dayTable;
    }

    public DayTable getTableForDate(int day, int month, int year) {
        int ident = DayTable.calcIdent(year, month, day);
        DayTable dayTable = (DayTable)this.tables.get(ident);
        if(dayTable == null) {
            dayTable = new DayTable(year, month, day);
            this.tables.put(ident, dayTable);
        }

        return dayTable;
    }
}
