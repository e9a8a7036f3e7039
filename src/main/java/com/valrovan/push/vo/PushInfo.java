package com.valrovan.push.vo;

import android.content.Context;

import com.valrovan.push.exception.HttpAccessException;
import com.valrovan.push.util.FileUtils;
import com.valrovan.push.util.GsonUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One push as queued and scheduled. Times are in milliseconds; pushTime is a wall-clock time and
 * a keepAlive of -1 never expires. The image is kept in its own cache file, not in the queue.
 */
public class PushInfo {

	private static final int SCENE_RUNNING = 1;
	private static final int SCENE_STOP = 2;

	private String id;
	private int type;
	private int action;
	private String title;
	private String content;
	private String body;
	private transient byte[] img;
	private String imgUrl;
	private int logo;
	private int scene;
	private long pushTime;
	private long interval;
	private long keepAlive;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public byte[] getImg() {
		return img;
	}

	public void setImg(byte[] img) {
		this.img = img;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getLogo() {
		return logo;
	}

	public void setLogo(int logo) {
		this.logo = logo;
	}

	public int getScene() {
		return scene;
	}

	public void setScene(int scene) {
		this.scene = scene;
	}

	public long getPushTime() {
		return pushTime;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public long getKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(long keepAlive) {
		this.keepAlive = keepAlive;
	}

	/**
	 * The drawable of that name in the app, 0 when the name is empty or unknown.
	 */
	public static int getLogoId(Context context, String name) {
		if (name == null || name.length() == 0)
			return 0;
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * The scene is a set of bits: 1 while the game runs, 2 while it does not, 3 both.
	 */
	public static boolean isSceneIncludeRunning(int scene) {
		return (scene & SCENE_RUNNING) != 0;
	}

	public static boolean isSceneIncludeStop(int scene) {
		return (scene & SCENE_STOP) != 0;
	}

	public static boolean isOvertime(long pushTime, long keepAlive, long now) {
		return now > pushTime + keepAlive;
	}

	/**
	 * The queue's value for this push: JSON without the image, which goes to the push's icon-cache
	 * file.
	 */
	public static String toPersistString(Context context, PushInfo info) {
		File icon = getIconCache(context, info.getId());
		if (info.getImg() == null) {
			FileUtils.delete(icon);
		} else {
			icon.getParentFile().mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(icon);
				out.write(info.getImg());
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			return GsonUtil.getInstance().parseIfNull(info);
		} catch (HttpAccessException e) {
			return null;
		}
	}

	/**
	 * The push of a queue value with its image read back, or null when the value is not one.
	 */
	public static PushInfo fromPersistString(Context context, String value) {
		PushInfo info = GsonUtil.getInstance().parseIfNull(PushInfo.class, value);
		if (info == null)
			return null;
		File icon = getIconCache(context, info.getId());
		if (icon.isFile()) {
			try {
				byte[] img = new byte[(int) icon.length()];
				DataInputStream in = new DataInputStream(new FileInputStream(icon));
				in.readFully(img);
				in.close();
				info.setImg(img);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * The image file of a push, one per id in a directory of its own. The name has a prefix so that
	 * the file of the id "" still lies in that directory.
	 */
	public static File getIconCache(Context context, String id) {
		return new File(new File(context.getCacheDir(), "lnp_icons"), "icon_" + id);
	}
}
