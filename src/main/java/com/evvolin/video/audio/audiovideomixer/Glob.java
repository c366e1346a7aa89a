/*
 * Shared static state: the chosen video and song paths, which the player reads, plus fixed app
 * strings. Both paths start null, and the mix button treats a null song path as "no audio
 * selected".
 */
package com.evvolin.video.audio.audiovideomixer;

public class Glob {
	public static String videopath;
	public static String songpath;
	public static String app_name = "Audio Video Mixer";
	public static int appID = 0;
	public static String app_link = "https://play.google.com/store/apps/details?id=com.evvolin.video.audio.audiovideomixer";
	public static String acc_link = "https://play.google.com/store/apps/developer?id=Example+Apps";
	public static String privacy_link = "http://privacy.example/";
	public static String GSM_link = "http://push.example/service/storeGCM/sample_app";
}
