package shivam.developer.featuredrecyclerview;

public final class R {

    public static final class attr {

        public static final int defaultItemHeight = 2130968731;
        public static final int featuredItemHeight = 2130968781;
        public static final int layoutManager = 2130968848;
        public static final int reverseLayout = 2130969045;
        public static final int snapGravity = 2130969070;
        public static final int spanCount = 2130969073;
        public static final int stackFromEnd = 2130969079;
    }

    public static final class dimen {

        public static final int defaultItemHeight = 2131165273;
        public static final int featuredItemHeight = 2131165332;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165347;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165348;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165349;
    }

    public static final class id {

        public static final int center = 2131296404;
        public static final int end = 2131296526;
        public static final int item_touch_helper_previous_elevation = 2131296633;
        public static final int start = 2131297122;
    }

    public static final class string {

        public static final int app_name = 2131755064;
    }

    public static final class styleable {

        public static final int[] FeaturedRecyclerView = {2130968731, 2130968781, 2130969070};
        public static final int FeaturedRecyclerView_defaultItemHeight = 0;
        public static final int FeaturedRecyclerView_featuredItemHeight = 1;
        public static final int FeaturedRecyclerView_snapGravity = 2;
        public static final int[] RecyclerView = {16842948, 16842993, 2130968776, 2130968777, 2130968778, 2130968779,
                2130968780, 2130968848, 2130969045, 2130969073, 2130969079};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }
}
