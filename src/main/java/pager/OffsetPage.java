package pager;

/**
 * A pager page that follows the swipe: 0 when it fills the pager, towards 1 as it leaves to the
 * left, from -1 towards 0 as it comes in from the right.
 */
public interface OffsetPage {
    /**
     * For example, 0.5 means half the page has moved off to the left.
     */
    void setOffset(float offset);
}
