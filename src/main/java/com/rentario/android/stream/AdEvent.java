package com.rentario.android.stream;

/**
 * An ad event of a stream, such as the start of an ad within a break, with the break it belongs to.
 */
public class AdEvent {
	private final String name;
	private final AdBreak adBreak;

	public AdEvent(String name, AdBreak adBreak) {
		this.name = name;
		this.adBreak = adBreak;
	}

	public String getName() {
		return name;
	}

	public AdBreak getAdBreak() {
		return adBreak;
	}
}
