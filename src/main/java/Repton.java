/*
 * Starts the game through App on startApp, and saves and releases it on destroyApp.
 */
import javax.microedition.midlet.MIDlet;

public class Repton extends MIDlet {
	public void startApp() {
		App.midlet = this;
		App.startGame();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		App.shutdown();
		notifyDestroyed();
		App.midlet = null;
	}
}
