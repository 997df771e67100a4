/*
 * Second particle pool of 100 slots, where a slot is free when its X holds INT_NULL, plus general
 * helpers for int and Object arrays that treat INT_NULL or null entries as empty. Painting also
 * advances the simulation: each paintParticles call ages, moves and draws every live particle, so
 * particles only change while being drawn. resetParticles must run before the pool is used,
 * because fresh int arrays hold 0 rather than INT_NULL and no slot reads as free until reset or
 * freed by a paint pass.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

class Particles2 {

    static final int MAX_PARTICLES = 100;
    /**
     * Sentinel for an empty int slot; a real value of -9999 cannot be stored without reading as
     * empty.
     */
    static final int INT_NULL = -9999;
    //properties
    private static int[] partX = new int[MAX_PARTICLES];
    private static int[] partY = new int[MAX_PARTICLES];
    private static int[] partVelX = new int[MAX_PARTICLES];
    private static int[] partVelY = new int[MAX_PARTICLES];
    private static int[] partAccX = new int[MAX_PARTICLES];
    private static int[] partAccY = new int[MAX_PARTICLES];
    private static int[] partCol = new int[MAX_PARTICLES];
    private static int[] partSize = new int[MAX_PARTICLES];
    private static int[] partLife = new int[MAX_PARTICLES];
    private static Sprite[] partSprite = new Sprite[MAX_PARTICLES];
    private static int[] partFrame = new int[MAX_PARTICLES];

    /**
     * Reset all particles
     */
    public static void resetParticles() {
        // Only X and the sprites are cleared; the other arrays keep stale values, which
        // createParticle overwrites when a slot is reused.
        resetIntsArray(partX);
        resetObjectsArray(partSprite);
        System.gc();
    }

    /**
     * @param X the x position of the particle
     * @param Y the y position of the particle
     * @param VelX the x velocity of the particle
     * @param VelY the y velocity of the particle
     * @param AccX the x acceleration of the particle
     * @param AccY the y acceleration of the particle
     * @param Size the size of the particle
     * @param Col the color of the particle
     * @return the index of the particle if it was created or -1 if it wasnt.
     */
    public static int createParticle(int X, int Y, int VelX, int VelY, int AccX, int AccY,
            int Size, int Col) {

        // Searches from the top index down, so free slots fill highest first; a full pool returns
        // -1 and the particle is lost.
        for (int i = partX.length - 1; i >= 0; i--) {

            if (partX[i] == INT_NULL) {
                partSprite[i] = null;
                partFrame[i] = 0;
                partX[i] = X;
                partY[i] = Y;
                partVelX[i] = VelX;
                partVelY[i] = VelY;
                partAccX[i] = AccX;
                partAccY[i] = AccY;
                partSize[i] = Size;
                partCol[i] = Col;
                // Life is a random 5..7 paint calls.
                partLife[i] = 5 + Common.getRandomUInt(3);

                return i;
            }
        }

        return -1;
    }

    /**
     * Paint all active particles
     * @param g the graphics object
     */
    public static void paintParticles(Graphics g, boolean onlyAbs) {
        for (int i = partX.length - 1; i >= 0; i--) {
            if (partX[i] != INT_NULL) {
                // A particle with life n is drawn n times; the following call frees it without
                // drawing.
                if (partLife[i] <= 0) {
                    partX[i] = INT_NULL;
                } else {
                    partLife[i]--;

                    // Motion is in tenths of a pixel as in the other pool, but with no floor.
                    partX[i] += partVelX[i] / 10;
                    partY[i] += partVelY[i] / 10;

                    partVelX[i] += partAccX[i];
                    partVelY[i] += partAccY[i];

                    final int tmp = partSize[i] / 2;
                    final int px = partX[i];
                    final int py = partY[i];

                    // A set sprite is painted instead of the coloured square.
                    if (partSprite[i] != null) {
                        partSprite[i].setPosition(px + tmp, py + tmp);
                        partSprite[i].setFrame(partFrame[i]);
                        partSprite[i].paint(g);
                    } else {
                        g.setColor(partCol[i]);
                        g.fillRect(px - tmp, py - tmp, partSize[i], partSize[i]);
                    }
                }
            }
        }

    }

    static void createBubbles(int xpos, int ypos, int cnt) {
        for (int i = 0; i < cnt; i++) {
            // getRandomInt(1) is always 0, so bubbles have no sideways speed.
            final int tmpX = Common.getRandomInt(1);
            // Upward speed is one of 0, -2, -4 or -6; tmpY is never positive, so acceleration is
            // always -1. A speed of -4 moves nothing for six paints, until it reaches -10.
            final int tmpY = -Common.getRandomUInt(4) * 2;

            // Start point jitters by -7..7 on each axis; size is 2..5.
            final int pidx = createParticle(xpos + Common.getRandomInt(8), ypos + Common.getRandomInt(8),
                    tmpX, tmpY, 0, tmpY <= 0 ? -1 : 1, 2 + Common.getRandomUInt(4), 0xffffff);
            if (pidx != -1) {
                partSprite[pidx] = null;
                // Replaces the random 5..7 life with a fixed 8.
                partLife[pidx] = 8;
            }
        }
    }

    public static void paintParticles(Graphics g) {
        paintParticles(g, false);
    }

    public static int activeParticles() {
        return intsInArray(partX);
    }

    /**
     * Instance method, unlike the other helpers; returns a new array, truncated or padded with
     * null.
     */
    public final Object[] resizeArray(Object[] arrayToResize, int newSize) {
        Object[] newArray = new Object[newSize];
        System.arraycopy(arrayToResize, 0, newArray, 0, Math.min(arrayToResize.length, newSize));
        return newArray;
    }

    static final int objectsInArray(Object[] objArray) {
        int counter = 0;
        for (int i = 0; i < objArray.length; i++) {
            if (objArray[i] != null) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * index counts only non-null entries, so index 0 is the first occupied slot wherever it lies;
     * null when there are too few.
     */
    static final Object objectInArray(Object[] objArray, int index) {
        int counter = 0;
        for (int i = 0; i < objArray.length; i++) {
            if (objArray[i] != null) {
                if (counter == index) {
                    return objArray[i];
                }
                counter++;
            }
        }
        return null;
    }

    static final void resetObjectsArray(Object[] objArray) {
        if (objArray == null) {
            return;
        }
        for (int i = 0; i < objArray.length; i++) {
            objArray[i] = null;
        }
    }

    /**
     * A full array drops the object silently.
     */
    static final void addObjectToArray(Object[] objArray, Object obj) {
        for (int i = 0; i < objArray.length; i++) {
            if (objArray[i] == null) {
                objArray[i] = obj;
                return;
            }
        }
    }

    static final boolean arrayContainsObject(Object[] objArray, Object obj) {
        for (int i = 0; i < objArray.length; i++) {
            // Compares by identity, not equals().
            if (objArray[i] == obj) {
                return true;
            }
        }
        return false;

    }

    static final void resetIntsArray(int[] intArray) {
        final int len = intArray.length;
        for (int i = 0; i < len; i++) {
            intArray[i] = INT_NULL;
        }
    }

    /**
     * Writes into the first INT_NULL slot and returns its position, or -1 when full.
     */
    static final int addIntToArray(int[] intArray, int intVal) {
        final int len = intArray.length;
        for (int i = 0; i < len; i++) {

            if (intArray[i] == INT_NULL) {
                intArray[i] = intVal;
                return i;
            }
        }
        return -1;
    }

    /**
     * Same occupied-slot indexing as objectInArray; returns INT_NULL when fewer than index+1
     * values exist.
     */
    static final int intInArray(int[] intArray, int index) {
        int counter = 0;
        final int len = intArray.length;
        for (int i = 0; i < len; i++) {
            if (intArray[i] != INT_NULL) {
                if (counter == index) {
                    return intArray[i];
                }
                counter++;
            }
        }
        return INT_NULL;
    }

    /**
     * Does nothing when index is past the occupied count.
     */
    static final void changeIntInArray(int[] intArray, int index, int val) {
        int counter = 0;
        final int len = intArray.length;
        for (int i = 0; i < len; i++) {
            if (intArray[i] != INT_NULL) {
                if (counter == index) {
                    intArray[i] = val;
                    return;
                }
                counter++;
            }
        }
    }

    static final int intsInArray(int[] intArray) {
        int counter = 0;
        final int len = intArray.length;
        for (int i = 0; i < len; i++) {
            if (intArray[i] != INT_NULL) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * Passing INT_NULL counts the empty slots.
     */
    static final int countIntInArray(int[] intArray, int intVal) {
        int counter = 0;
        final int len = intArray.length;
        for (int i = 0; i < len; i++) {
            if (intArray[i] == intVal) {
                counter++;
            }
        }
        return counter;
    }

    static final boolean arrayContainsInt(int[] intArray, int intVal) {
        final int len = intArray.length;
        for (int i = 0; i < len; i++) {
            if (intArray[i] == intVal) {
                return true;
            }
        }
        return false;
    }

    /**
     * Still silent when the array is full, since addIntToArray's -1 is ignored.
     */
    static final void addUniqueIntToArray(int[] intArray, int intVal) {
        if (!arrayContainsInt(intArray, intVal)) {
            addIntToArray(intArray, intVal);
        }
    }

    static final void addUniqueIntsToArray(int[] intArray, int[] intVals) {
        for (int i = 0; i < intVals.length; i++) {
            addUniqueIntToArray(intArray, intVals[i]);
        }
    }

    static final void addIntsToArray(int[] intArray, int[] intVals) {
        for (int i = 0; i < intVals.length; i++) {
            addIntToArray(intArray, intVals[i]);
        }
    }

    /**
     * Takes raw positions, not occupied-slot indices.
     */
    static final void swapIntArrayVals(int[] intArray, int idx1, int idx2) {
        final int tmp = intArray[idx1];
        intArray[idx1] = intArray[idx2];
        intArray[idx2] = tmp;
    }

    static final void printIntArray(int[] intArray) {
        // Each intInArray call rescans from the start, so printing is quadratic in array length.
        final int len = intsInArray(intArray);
        for (int i = 0; i < len; i++) {
            System.out.print((intInArray(intArray, i)) + ",");
        }
        System.out.println("");
    }

    /**
     * Scans from the end, so only the last occurrence is removed.
     */
    static final void removeIntFromArray(int[] intArray, int intVal) {
        final int len = intArray.length - 1;
        for (int i = len; i >= 0; i--) {
            if (intArray[i] == intVal) {
                intArray[i] = INT_NULL;
                return;
            }
        }
    }

    static final void saveIntArrayValues(int[] intArray, DataOutputStream data) throws IOException {
        // Writes the count and then the occupied values in order, dropping gaps: {5, INT_NULL, 7}
        // saves as 2, 5, 7.
        final int len = intsInArray(intArray);
        data.writeInt(len); // save array length

        // save values in the array
        for (int i = 0; i < len; i++) {
            data.writeInt(intInArray(intArray, i));
        }
    }

    static final void loadIntArrayValues(int[] intArray, DataInputStream data) throws IOException {
        final int len = data.readInt(); // read array length

        resetIntsArray(intArray);

        // read values in the array
        for (int i = 0; i < len; i++) {
            // Values load packed into slots 0..len-1; a saved count above the array length throws
            // ArrayIndexOutOfBoundsException.
            intArray [i] = data.readInt();
        }
    }
}
