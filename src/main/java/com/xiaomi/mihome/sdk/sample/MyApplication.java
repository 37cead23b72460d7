package com.xiaomi.mihome.sdk.sample;

import android.app.Application;

import com.dorvania.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xiaomi.mihome.sdk.api.MiHomeApi;

public class MyApplication extends Application {
	private static MiHomeApi sMiHomeApi;

	public static MiHomeApi getMiHomeApi() {
		return sMiHomeApi;
	}

	public static void setMiHomeApi(MiHomeApi api) {
		sMiHomeApi = api;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceUtil.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
