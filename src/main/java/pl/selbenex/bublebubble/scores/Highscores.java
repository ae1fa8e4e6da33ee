/*
 * Parses a JSON array of score entries into records, one per element in array order. Every field,
 * including the score, is kept as a string.
 */
package pl.selbenex.bublebubble.scores;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class Highscores {
    public class HighScoreRecord {
        public String nick;
        public String country;
        public String score;
        public String uuid;
    }

    public Array<HighScoreRecord> items = new Array<HighScoreRecord>();

    public Highscores(String json){
        // Each element must carry nick, country, score and uuid keys.
        for (JsonValue val : new JsonReader().parse(json)) {
            HighScoreRecord r = new HighScoreRecord();
            r.nick = val.get("nick").asString();
            r.country = val.get("country").asString();
            r.score = val.get("score").asString();
            r.uuid = val.get("uuid").asString();
            items.add(r);
        }
    }
}
