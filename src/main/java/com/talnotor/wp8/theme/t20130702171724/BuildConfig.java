package com.talnotor.wp8.theme.t20130702171724;

public final class BuildConfig {

	public final static boolean DEBUG = true;
}
