package com.github.zalbevik.recyclerviewutils;

public final class R {
	
	private R() {
	}

	public static final class array {
		public static final int refresh_progress_bar_colors = 0x7f030006;

		private array() {
		}
	}

	public static final class attr {
		public static final int layoutManager = 0x7f040173;
		public static final int progressBackgroundColor = 0x7f040209;
		public static final int progressColor = 0x7f04020c;
		public static final int progressSmallSize = 0x7f04020d;
		public static final int ptr_content = 0x7f04020e;
		public static final int ptr_duration_to_close = 0x7f04020f;
		public static final int ptr_duration_to_close_header = 0x7f040210;
		public static final int ptr_header = 0x7f040211;
		public static final int ptr_keep_header_when_refresh = 0x7f040212;
		public static final int ptr_pull_to_fresh = 0x7f040213;
		public static final int ptr_ratio_of_header_height_to_refresh = 0x7f040214;
		public static final int ptr_resistance = 0x7f040215;
		public static final int ptr_rotate_ani_time = 0x7f040216;
		public static final int reverseLayout = 0x7f040229;
		public static final int spanCount = 0x7f040247;
		public static final int stackFromEnd = 0x7f040255;

		private attr() {
		}
	}

	public static final class color {
		public static final int background_card = 0x7f060020;
		public static final int colorAccent = 0x7f060040;
		public static final int colorPrimary = 0x7f060041;
		public static final int colorPrimaryDark = 0x7f060042;
		public static final int colorPrimaryLight = 0x7f060043;
		public static final int primary_green = 0x7f060106;
		public static final int progress_bar_background_light = 0x7f06010e;
		public static final int progress_bar_color = 0x7f06010f;
		public static final int white = 0x7f060198;

		private color() {
		}
	}

	public static final class dimen {
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700ca;
		public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700cb;
		public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700cc;

		private dimen() {
		}
	}

	public static final class drawable {
		public static final int ptr_rotate_arrow = 0x7f08018b;

		private drawable() {
		}
	}

	public static final class id {
		public static final int empty_view_container = 0x7f090174;
		public static final int item_touch_helper_previous_elevation = 0x7f090239;
		public static final int material_style_ptr_frame = 0x7f0902fd;
		public static final int progress_view = 0x7f0903cd;
		public static final int ptr_classic_header_rotate_view = 0x7f0903d1;
		public static final int ptr_classic_header_rotate_view_header_last_update = 0x7f0903d2;
		public static final int ptr_classic_header_rotate_view_header_text = 0x7f0903d3;
		public static final int ptr_classic_header_rotate_view_header_title = 0x7f0903d4;
		public static final int ptr_classic_header_rotate_view_progressbar = 0x7f0903d5;
		public static final int service_recycler_view = 0x7f09050c;
		public static final int tv_content = 0x7f0905d9;

		private id() {
		}
	}

	public static final class layout {
		public static final int cube_ptr_classic_default_header = 0x7f0c00da;
		public static final int cube_ptr_simple_loading = 0x7f0c00db;
		public static final int default_load_more_view = 0x7f0c00e4;
		public static final int refresh_recycler_view = 0x7f0c01dd;

		private layout() {
		}
	}
	public static final class string {
		public static final int app_loading = 0x7f11003d;
		public static final int app_loading_more = 0x7f11003e;
		public static final int app_no_more_data = 0x7f110040;
		public static final int cube_ptr_hours_ago = 0x7f1100be;
		public static final int cube_ptr_last_update = 0x7f1100bf;
		public static final int cube_ptr_minutes_ago = 0x7f1100c0;
		public static final int cube_ptr_pull_down = 0x7f1100c1;
		public static final int cube_ptr_pull_down_to_refresh = 0x7f1100c2;
		public static final int cube_ptr_refresh_complete = 0x7f1100c3;
		public static final int cube_ptr_refreshing = 0x7f1100c4;
		public static final int cube_ptr_release_to_refresh = 0x7f1100c5;
		public static final int cube_ptr_seconds_ago = 0x7f1100c6;
		public static final int ptr_frame_layout_content_empty = 0x7f110296;
		public static final int recycler_view_utils_app_name = 0x7f1104b7;

		private string() {
		}
	}

	public static final class styleable {

		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_android_descendantFocusability = 1;
		public static final int RecyclerView_fastScrollEnabled = 2;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
		public static final int RecyclerView_layoutManager = 7;
		public static final int RecyclerView_reverseLayout = 8;
		public static final int RecyclerView_spanCount = 9;
		public static final int RecyclerView_stackFromEnd = 10;
		public static final int[] RecyclerView = {
				0x010100c4, 0x010100f1, 0x7f04011d, 0x7f04011e,
				0x7f04011f, 0x7f040120, 0x7f040121, 0x7f040173,
				0x7f040229, 0x7f040247, 0x7f040255
		};
		public static final int[] MaterialProgressBarSupport = {
				0x7f040209, 0x7f04020c, 0x7f04020d
		};

		public static final int MaterialProgressBarSupport_progressBackgroundColor = 0;
		public static final int MaterialProgressBarSupport_progressColor = 1;
		public static final int MaterialProgressBarSupport_progressSmallSize = 2;

		public static final int[] PtrClassicHeader = {
				0x7f040216
		};

		public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
		public static final int[] PtrFrameLayout = {
				0x7f04020e, 0x7f04020f, 0x7f040210, 0x7f040211,
				0x7f040212, 0x7f040213, 0x7f040214, 0x7f040215
		};

		public static final int PtrFrameLayout_ptr_content = 0;
		public static final int PtrFrameLayout_ptr_duration_to_close = 1;
		public static final int PtrFrameLayout_ptr_duration_to_close_header = 2;
		public static final int PtrFrameLayout_ptr_header = 3;
		public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 4;
		public static final int PtrFrameLayout_ptr_pull_to_fresh = 5;
		public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 6;
		public static final int PtrFrameLayout_ptr_resistance = 7;

		private styleable() {
		}
	}
}
