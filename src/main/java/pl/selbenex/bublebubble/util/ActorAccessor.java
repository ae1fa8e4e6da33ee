/*
 * Lets the Universal Tween Engine animate scene2d actors. getValues copies the chosen property
 * into the engine's array and returns how many slots it filled, and setValues writes interpolated
 * values back. The tween type constants choose position, rotation, scale or alpha. For a Button,
 * rotation and scale are written to its first child, while getValues still reads them from the
 * Button itself.
 */
package pl.selbenex.bublebubble.util;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

public class ActorAccessor implements TweenAccessor<Actor> {

    public static final int POSITION_XY = 1;
    public static final int ROTATE = 2;
    public static final int SCALE_XY = 3;
    public static final int ALPHA = 4;

    @Override public int getValues(Actor target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case POSITION_XY:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            case ROTATE:
                returnValues[0] = target.getRotation();
                return 1;
            case SCALE_XY:
                returnValues[0] = target.getScaleX();
                returnValues[1] = target.getScaleY();
                return 2;
            case ALPHA:
                returnValues[0] = target.getColor().a;
                return 1;
            // An unknown tween type returns -1 and leaves the array untouched.
            default: return -1;
        }
    }

    @Override public void setValues(Actor target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POSITION_XY:
                target.setX(newValues[0]);
                target.setY(newValues[1]);
                break;
            case ROTATE:
                // The first child turns inside the Button, so a Button must have at least one
                // child here.
                if( target instanceof Button )
                    ((Button)target).getChildren().first().setRotation(newValues[0]);
                else
                    target.setRotation(newValues[0]);
                break;
            case SCALE_XY:
                if( target instanceof Button ) {
                    Button b = (Button)target;
                    b.getChildren().first().setScaleX(newValues[0]);
                    b.getChildren().first().setScaleY(newValues[1]);
                }
                else {
                    target.setScaleX(newValues[0]);
                    target.setScaleY(newValues[1]);
                }
                break;
            case ALPHA:
                // Only alpha changes; the actor's current red, green and blue are passed back
                // unchanged.
                target.setColor(target.getColor().r, target.getColor().g, target.getColor().b, newValues[0]);
                break;
            default: break;
        }
    }
}
