package com.valrovan.push.dto;

/**
 * Wraps the bytes of a downloaded push image; never parsed from JSON.
 */
public class GetImageResponse extends BaseResponse {

	public Data data;

	public static class Data {
		private byte[] img;

		public byte[] getImg() {
			return img;
		}

		public void setImg(byte[] img) {
			this.img = img;
		}
	}
}
