/*
 * Holds one mutable share link, starting from a fixed default that setShareUrl can replace.
 */
package com.solvera;

public class ShareInfo {
	private String shareUrl = "http://share.example/index.php?g=Wap&m=Index&a=index&token=TOKEN_PLACEHOLDER";

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
