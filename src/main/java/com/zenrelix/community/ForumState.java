package com.zenrelix.community;

import java.util.ArrayList;

/**
 * Holds the state of the forum post list: paging, load mode
 * and the loaded items.
 */
public class ForumState {
    /**
     * offset, finished and failed drive paging; the loader that fills them is not in this file.
     */
    public int offset = 0;
    public int pageSize;
    public boolean finished = false;
    public boolean failed = false;
    /**
     * 0 is the first load, 1 a pull-to-refresh and 2 loading more at the end of the list.
     */
    public int loadMode = 0;
    public ArrayList items = new ArrayList<>();
    public int applicationId;
    public String apiKey;
    public String apiSecret;
}
