/*
 * Samples ColorBalancer ten times at 0.5, between calls at 1.01 and 0.6, and copies each result so
 * later calls cannot change it. The samples are expected to repeat with a period of five.
 */
package pl.selbenex.bublebubble.util;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;

import org.junit.Test;

public class ColorBalancerTest {

    @Test
    public void theMenuLogoBlendsTheSameColoursEachRound() {
        ColorBalancer balancer = new ColorBalancer();
        Color[] halfway = new Color[10];
        for (int i = 0; i < halfway.length; i++) {
            balancer.getColor(1.01f);
            halfway[i] = new Color(balancer.getColor(0.5f));
            balancer.getColor(0.6f);
        }
        for (int i = 0; i < 5; i++) {
            assertEquals(halfway[i], halfway[i + 5]);
        }
    }
}
