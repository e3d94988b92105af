package com.zenrelix.community;

// this interface is implemented by Activity and notified
public interface ReportActionListener {
    /**
     * Called after the user confirms a report.
     */
    void onReportConfirmed();
    /**
     * Called after the user confirms a block.
     */
    void onBlockConfirmed();
}
