// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not on Maven Central): fills a row's menu with its items.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
