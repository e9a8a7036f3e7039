package com.valrovan.push.dto;

import java.util.List;

/**
 * Reply of /p.php: the pushes for this device. Times are in seconds (time is a unix time).
 */
public class GetNotifyResponse extends BaseResponse {

	public Data data;

	public static class Data {
		public List<MsgData> msg_data;

		public static class MsgData {
			/** push id */
			private String msid;
			/** 11 normal, 12 optimized layout, 13 picture */
			private int m_type;
			/** what a click does, NotifyActionHandler.ACTION_* */
			private int o_type;
			private String o_body;
			private String m_title;
			private String m_content;
			/** image URL */
			private String m_icon;
			/** drawable name of the small icon */
			private String m_logo;
			/** 1 while the game runs, 2 while it does not, 3 both */
			private int scene;
			private long time;
			private long interval;
			private long m_alive;
			/** 0 remove, 1 queue, 2 show now, 3 queue without expiry */
			private int s_type;

			public String getMsid() {
				return msid;
			}

			public int getM_type() {
				return m_type;
			}

			public int getO_type() {
				return o_type;
			}

			public String getO_body() {
				return o_body;
			}

			public String getM_title() {
				return m_title;
			}

			public String getM_content() {
				return m_content;
			}

			public String getM_icon() {
				return m_icon;
			}

			public String getM_logo() {
				return m_logo;
			}

			public int getScene() {
				return scene;
			}

			public long getTime() {
				return time;
			}

			public long getInterval() {
				return interval;
			}

			public long getM_alive() {
				return m_alive;
			}

			public int getS_type() {
				return s_type;
			}
		}
	}
}
