package com.qualarel.unity;

public final class R
{
	public static final class id
	{
		public static final int native_share_app_icon = 2131296610;
		public static final int native_share_app_name = 2131296611;
		public static final int native_share_grid_view_holder = 2131296612;

		private id() {}
	}

	public static final class layout
	{
		public static final int native_share_custom_dialog_holder = 2131492946;
		public static final int native_share_grid_element = 2131492947;
		public static final int native_share_grid_view = 2131492948;

		private layout() {}
	}

	public static final class style
	{
		public static final int Theme_NativeShareTransparent = 2131886387;

		private style() {}
	}

	private R() {}
}
