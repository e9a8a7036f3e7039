/*
 * Persists pending pushes in a multi-process SharedPreferences file, keyed by push id, with each
 * value being PushInfo's persisted string. Alarms and cached icon files are kept in step with that
 * store. put writes an entry, and remove deletes its entry, its icon cache and its alarm.
 * pushToAlarm re-arms alarms for every readable entry and deletes any unreadable entry and any
 * icon file that belongs to no stored id.
 */
package com.valrovan.push.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrovan.push.Constant;
import com.valrovan.push.util.FileUtils;
import com.valrovan.push.vo.PushInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PushQueue {
	private Context mContext;
	private AlarmHandler mAlarm;

	public PushQueue(Context context) {
		this.mContext = context;
		this.mAlarm = new AlarmHandler(context);
	}

	private SharedPreferences getSharedPreferences() {
		return this.mContext.getSharedPreferences(Constant.Persistence.DATA_PREFERENCE_PUSH_QUEUE,
				Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Overwrites any entry with the same id, and commit writes synchronously before returning.
	 */
	public void put(PushInfo info) {
		this.getSharedPreferences()
				.edit()
				.putString(info.getId(),
						PushInfo.toPersistString(this.mContext, info)).commit();
	}

	public void remove(String id) {
		SharedPreferences pref = this.getSharedPreferences();
		// The icon cache is deleted only when an entry exists, but the alarm is cancelled in
		// either case.
		if ((pref.getString(id, null) != null))
			FileUtils.delete(PushInfo.getIconCache(this.mContext, id));
		pref.edit().remove(id).commit();
		this.mAlarm.cancel(id);
	}

	@Deprecated
	public PushInfo get(String id) {
		PushInfo p = null;
		String s = this.getSharedPreferences().getString(id, null);
		if (s != null)
			p = PushInfo.fromPersistString(this.mContext, s);
		return p;
	}

	public void pushToAlarm() {
		File[] list = FileUtils.listDir(
				FileUtils.getParent(PushInfo.getIconCache(mContext, "")), 3);
		// Copied into an ArrayList so that files can be removed from it. Any file still listed
		// after the loop matches no stored id and is deleted.
		List<File> flist=new ArrayList<File>(Arrays.asList(list));
		SharedPreferences shared = this.getSharedPreferences();
		for (Map.Entry<String, ?> entry : this.getSharedPreferences().getAll()
				.entrySet()) {
			String s = (String) entry.getValue();
			PushInfo p = PushInfo.fromPersistString(this.mContext, s);
			// An entry that no longer parses is dropped together with its icon, and no alarm is
			// set for it.
			if (p == null) {
				FileUtils
						.delete(PushInfo.getIconCache(this.mContext, entry.getKey()));
				shared.edit().remove(entry.getKey()).commit();
			} else
				this.mAlarm.set(p);
			// File.equals compares paths, so this removes the cache file only when the listed path
			// matches the one getIconCache builds.
			flist.remove(
					PushInfo.getIconCache(this.mContext, entry.getKey()));
		}
		for(File f:flist){
			System.out.println(f.getAbsolutePath());
			FileUtils.delete(f);
		}
	}
}
