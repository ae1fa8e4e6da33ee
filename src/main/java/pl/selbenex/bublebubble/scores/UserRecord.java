/*
 * Fills one player's nick, score, country and rank from a JSON document. Each element read
 * overwrites the previous one, so the last one wins. Any exception during parsing resets all four
 * fields to placeholder values.
 */
package pl.selbenex.bublebubble.scores;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class UserRecord {

	public String nick;
	public int score;
	public String country;
	public int rank;

	public UserRecord(String json) {
		try {
			for (JsonValue val : new JsonReader().parse(json)) {
				nick = val.get("nick").asString();
				score = val.get("score").asInt();
				country = val.get("country").asString();
				rank = val.get("rank").asInt();
			}
		} catch (Exception e) {
			nick = "-";
			score = 0;
			country = "-";
			rank = 0;
		}
	}
}
