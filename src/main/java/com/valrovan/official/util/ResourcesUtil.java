/*
 * Looks up resource IDs by name at runtime within the app's own package, one method per resource
 * type, all going through Resources.getIdentifier. The cached instance keeps the context from the
 * first getInstance call, and each later call returns it whatever context is passed.
 */
package com.valrovan.official.util;

import android.content.Context;
import android.content.res.Resources;

public class ResourcesUtil {

	private Resources mThemeResources;

	private Context sContext;

	private static ResourcesUtil resourcesUtil;
	
	/**
	 * Resources are read once here, while the package name is read from the stored context on each
	 * lookup.
	 */
	public ResourcesUtil(Context context){
		this.sContext = context;
		this.mThemeResources =  context.getResources();
	}

    public static ResourcesUtil getInstance(Context context){
    	if(null==resourcesUtil){
    		resourcesUtil = new ResourcesUtil(context);
    	}
    	return resourcesUtil;
    }
	/**
	 * 获取ID
	 */
	public int getId(String name) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
		// rather than an exception, e.g. getLayout("missing") yields 0.
		return mThemeResources.getIdentifier(name, "id", sContext.getPackageName());
	}
	

	/**
	 * 获取Layout布局ID
	 */
	public int getLayout(String name) {
		return mThemeResources.getIdentifier(name, "layout", sContext.getPackageName());
	}

	/**
	 * 获取Drawable资源ID
	 */
	public int getDrawable(String name) {
		return mThemeResources.getIdentifier(name, "drawable", sContext.getPackageName());
	}

	public int getStyleable(String name){
		return mThemeResources.getIdentifier(name, "styleable", sContext.getPackageName());
	}
	public int getStyle(String name){
		return mThemeResources.getIdentifier(name, "style", sContext.getPackageName());
	}
	public int getDimen(String name){
		return mThemeResources.getIdentifier(name,"dimen",sContext.getPackageName());
	}
	public int getAnim(String name){
		return mThemeResources.getIdentifier(name,"anim",sContext.getPackageName());
	}
	
	public int getString(String name){
		return mThemeResources.getIdentifier(name,"string",sContext.getPackageName());
	}
	
	public int getColor(String name){
		return mThemeResources.getIdentifier(name,"color",sContext.getPackageName());
	}
}
