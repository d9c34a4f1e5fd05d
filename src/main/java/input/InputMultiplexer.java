/*
 * Forwards each input event to a list of processors in order, stopping at the first one that
 * returns true and returning false if none does. Each handler iterates the snapshot from
 * SnapshotArray.begin, so processors added or removed during an event take effect from the next
 * event. end runs in finally, so the snapshot is released even if a processor throws.
 */
package input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.SnapshotArray;

public class InputMultiplexer implements InputProcessor {
	/**
	 * Starts with capacity 4. The order the constructor receives is the dispatch priority.
	 */
	private SnapshotArray<InputProcessor> listeners = new SnapshotArray<InputProcessor>(4);

	public InputMultiplexer (InputProcessor... processors) {
		listeners.addAll(processors);
	}


	
	/**
	 * n is read once, so the loop covers only the processors present when the snapshot was taken.
	 */
	public boolean keyDown (int keycode) {
		Object[] _items = listeners.begin();
		try {
			for (int i = 0, n = listeners.size; i < n; i++)
				if (((InputProcessor)_items[i]).keyDown(keycode)) return true;
		} finally {
			listeners.end();
		}
		return false;
	}

	
	public boolean keyTyped (char character) {
		Object[] _items = listeners.begin();
		try {
		for (int i = 0, n = listeners.size; i < n; i++)
			if (((InputProcessor)_items[i]).keyTyped(character)) return true;
		} finally {
			listeners.end();
		}
		return false;
	}

	
	public boolean keyUp (int keycode) {
		Object[] _items = listeners.begin();
		try {
		for (int i = 0, n = listeners.size; i < n; i++)
			if (((InputProcessor)_items[i]).keyUp(keycode)) return true;
		} finally {
			listeners.end();
		}
		return false;
	}

	
	public boolean mouseMoved (int x, int y) {
		Object[] _items = listeners.begin();
		try {
		for (int i = 0, n = listeners.size; i < n; i++)
			if (((InputProcessor)_items[i]).mouseMoved(x, y)) return true;
		} finally {
			listeners.end();
		}
		return false;
	}

	
	public boolean scrolled (float amountX, float amountY) {
		Object[] _items = listeners.begin();
		try {
		for (int i = 0, n = listeners.size; i < n; i++)
			if (((InputProcessor)_items[i]).scrolled(amountX, amountY)) return true;
		} finally {
			listeners.end();
		}
		return false;
	}

	
	public boolean touchCancelled (int x, int y, int pointer, int button) {
		Object[] _items = listeners.begin();
		try {
		for (int i = 0, n = listeners.size; i < n; i++)
			if (((InputProcessor)_items[i]).touchCancelled(x, y, pointer, button)) return true;
		} finally {
			listeners.end();
		}
		return false;
	}

	
	/**
	 * A processor that returns true hides the touch from every processor after it. A stage placed
	 * first, for example, keeps touches on its buttons from reaching later handlers.
	 */
	public boolean touchDown (int x, int y, int pointer, int button) {
		Object[] _items = listeners.begin();
		try {
		for (int i = 0, n = listeners.size; i < n; i++)
			if (((InputProcessor)_items[i]).touchDown(x, y, pointer, button)) return true;
		} finally {
			listeners.end();
		}
		return false;
	}

	
	public boolean touchDragged (int x, int y, int pointer) {
		Object[] _items = listeners.begin();
		try {
		for (int i = 0, n = listeners.size; i < n; i++)
			if (((InputProcessor)_items[i]).touchDragged(x, y, pointer)) return true;
		} finally {
			listeners.end();
		}
		return false;
	}

	
	public boolean touchUp (int x, int y, int pointer, int button) {
		Object[] _items = listeners.begin();
		try {
		for (int i = 0, n = listeners.size; i < n; i++)
			if (((InputProcessor)_items[i]).touchUp(x, y, pointer, button)) return true;
		} finally {
			listeners.end();
		}
		return false;
	}
}
