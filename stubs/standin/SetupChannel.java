// Stand-in hand-off point for smart Wi-Fi set-up: the stand-ins of the senders (Broadcom Cooee
// broadcast, Qihoo voice barcode sound) pass what they send here, and a speaker stand-in that
// registers a Listener receives it, as a speaker in set-up mode would hear the broadcast or sound.
package standin;

public final class SetupChannel {

	public interface Listener {

		/** One Cooee broadcast: Wi-Fi name, password, the phone's IPv4 address (DhcpInfo order) and key. */
		void onCooee(String ssid, String password, int ip, String key);

		/** One voice barcode: the content that the sound carries. */
		void onVoice(String content);
	}

	private static volatile Listener sListener;

	public static void setListener(Listener listener) {
		sListener = listener;
	}

	public static void cooee(String ssid, String password, int ip, String key) {
		Listener listener = sListener;
		if (listener != null) {
			listener.onCooee(ssid, password, ip, key);
		}
	}

	public static void voice(String content) {
		Listener listener = sListener;
		if (listener != null) {
			listener.onVoice(content);
		}
	}
}
