/*
 * Stores a press position, three caller-indexed counters, and a previous and current state code.
 * The edge queries only compare those two codes, so callers must move currState into prevState and
 * then set a new currState before asking.
 */
package unnamed;

public final class ButtonState {
    public ButtonState(int pressedX, int pressedY) {
        counterCount = 3;
        // Both states start at -1, so justPressed, justReleased and changed all return false until
        // the caller assigns real codes.
        currState = -1;
        posX = pressedX;
        posY = pressedY;
        counters = new int[counterCount];
        prevState = -1;
    }

    public int posX;
    public int posY;
    public int frameIndex;
    public int[] counters;
    public int counterCount;
    public int prevState;
    public int currState;

    public final void increment(int i) {
        counters[i]++;
    }

    public final void reset(int i) {
        counters[i] = 0;
    }

    public final int getCount(int i) {
        return counters[i];
    }

    public final boolean justPressed() {
        if (prevState == 0 && currState == 1) {
            return true;
        }
        return false;
    }

    public final boolean justReleased() {
        if (prevState == 1 && currState == 0) {
            return true;
        }
        return false;
    }

    public final boolean changed() {
        if (prevState != currState) {
            return true;
        }
        return false;
    }
}
