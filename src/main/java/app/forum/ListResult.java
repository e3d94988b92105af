package app.forum;

/** The news server's counts of new items: articles, community posts and whether the forum is live. */
public class ListResult {
    /**
     * Ints left unfilled stay 0, which reads as no new items.
     */
    public int count;
    public int communityLive;
    public int postCount;
}
