package pl.selbenex.bublebubble.game.object;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

/**
 * Reads a level file: the first line holds the max number of shoots,
 * each following line describes a row task.
 */
public class LevelManager implements Disposable {

    private int maxShoots;
    private Array<NewRowTask> tasks;

    public LevelManager(String fileName) {
        tasks = new Array<NewRowTask>();
        // Lines split only on CRLF. With LF-only endings, the whole file lands in lines[0] and
        // parsing the first line throws.
        String[] lines = Gdx.files.internal(fileName).readString().split("\r\n");
        // The first line must be a plain integer.
        maxShoots = Integer.valueOf(lines[0]);
        for (int i = 1; i < lines.length; ++i) {
            tasks.add(new NewRowTask(lines[i]));
        }
    }

    public int getMaxShoots() {
        return maxShoots;
    }

    public Array<NewRowTask> getTasks() {
        return tasks;
    }

    @Override
    public void dispose() {
        if (tasks != null) {
            for (NewRowTask task : tasks) {
                task.dispose();
            }
        }
        tasks = null;
    }
}
