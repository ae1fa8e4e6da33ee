package pl.selbenex.bublebubble.game.object;

public interface ClockEvent {

    /**
     *
     * @return true if the clock should stop and be removed, false to restart it
     */
    boolean onStop();
    /**
     * onRestart also fires once before onStart, on the first update.
     */
    void onRestart();
    void onStart();
}
