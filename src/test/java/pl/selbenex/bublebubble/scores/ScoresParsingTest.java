/*
 * Feeds literal JSON strings to Highscores and UserRecord and checks the parsed fields. A board
 * keeps its rows in array order, with the score kept as text. A rank answer keeps the last record
 * of its array and falls back to "-" text and zero numbers when it gets a plain object.
 */
package pl.selbenex.bublebubble.scores;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoresParsingTest {

    @Test
    public void boardKeepsEveryRowInOrder() {
        Highscores board = new Highscores("[{\"nick\":\"Ann\",\"country\":\"pl\",\"score\":\"900\",\"uuid\":\"a\"},"
                + "{\"nick\":\"Bob\",\"country\":\"jp\",\"score\":\"40\",\"uuid\":\"b\"}]");
        assertEquals(2, board.items.size);
        assertEquals("Ann", board.items.get(0).nick);
        assertEquals("pl", board.items.get(0).country);
        assertEquals("900", board.items.get(0).score);
        assertEquals("b", board.items.get(1).uuid);
    }

    @Test
    public void rankAnswerTakesTheLastRecordAndFallsBackOnABadOne() {
        UserRecord record = new UserRecord("[{\"nick\":\"old\",\"score\":1,\"country\":\"de\",\"rank\":9},"
                + "{\"nick\":\"Ann\",\"score\":900,\"country\":\"pl\",\"rank\":1}]");
        assertEquals("Ann", record.nick);
        assertEquals(900, record.score);
        assertEquals("pl", record.country);
        assertEquals(1, record.rank);

        // A plain object in place of a record array still constructs and gives the fallback
        // values.
        UserRecord bad = new UserRecord("{\"error\":\"busy\"}");
        assertEquals("-", bad.nick);
        assertEquals("-", bad.country);
        assertEquals(0, bad.score);
        assertEquals(0, bad.rank);
    }
}
