/*
 * Base for the game's screens. It stores the game object for subclasses and forces each subclass
 * to implement rendering, resizing, show, hide and pause. resume and dispose get empty defaults,
 * and a static helper prints memory figures for debugging.
 */
package pl.selbenex.bublebubble.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import java.text.NumberFormat;

import pl.selbenex.bublebubble.BubleBubble;

public abstract class AbstractGameScreen implements Screen {
	protected BubleBubble game;
	
	public AbstractGameScreen(BubleBubble game) {
		this.game = game;
	}
	
	public abstract void render(float deltaTime);
	public abstract void resize(int width, int height);
	public abstract void show();
	public abstract void hide();
	public abstract void pause();
	
	public void resume() {
		// Nothing to do...
	}
	
	public void dispose() {
		// Nothing to do...
	}
	
	/**
	 * Prints o as a label, then heap figures in KiB. Each value is divided by 1024 with integer
	 * division, so 1536 bytes shows as 1. The garbage collector is requested first so that used
	 * memory is closer to live objects, though the JVM may ignore the request.
	 */
	public static void _debugPrintMemory(Object o) {
		// Run the garbage collector a few times
		Runtime runtime = Runtime.getRuntime();
		runtime.gc();
		runtime.gc();
		runtime.gc();
		
		StringBuilder stringBuilder = new StringBuilder();
		long maxMemory = runtime.maxMemory();
		long allocatedMemory = runtime.totalMemory();
		long freeMemory = runtime.freeMemory();
		long javaHeap = Gdx.app.getJavaHeap();
		long nativeHeap = Gdx.app.getNativeHeap();
		NumberFormat format = NumberFormat.getInstance();
		
		System.out.println("KLASA: " + o);
		
		stringBuilder.append("      used memory: " + format.format((allocatedMemory - freeMemory) / 1024) + "\n");
		stringBuilder.append("      free memory: " + format.format(freeMemory / 1024) + "\n");
		stringBuilder.append("     total memory: " + format.format(allocatedMemory / 1024) + "\n");
		stringBuilder.append("       max memory: " + format.format(maxMemory / 1024) + "\n");
		stringBuilder.append("         javaHeap: " + format.format(javaHeap / 1024) + "\n");
		stringBuilder.append("       nativeHeap: " + format.format(nativeHeap / 1024) + "\n");
		
		System.out.println(stringBuilder);
	}
}
