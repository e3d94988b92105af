package parallax;

/**
 * A layout that moves its children by the pager's swipe offset, each by its own factor.
 */
public interface ParallaxContainer {
    /**
     * xOffset is the page's swipe offset as OffsetPage describes it.
     */
    void setOffset(float xOffset);
}
