/*
 * Fixed pool of 500 square particles kept in parallel static arrays indexed by slot. initParticles
 * clears the pool and sets a six-entry colour palette, createParticle fills slots round-robin,
 * updateParticles ages and moves live ones, and paintParticles draws them; update and paint do
 * nothing unless X.game.effect is true.
 */
import javax.microedition.lcdui.Graphics;

public class Particles {

    public final static int MAX_PARTICLES = 500;
    public final static int PARTICLE_TYPE_NORMAL_LIFE = 10;
    public final static int PARTICLE_TYPE_ALIEN_PIECES_LIFE = 350;

    /**
     * A slot is live only while its particleActive entry is true; the other arrays at that index
     * describe it.
     */
    private static boolean[] particleActive = new boolean[MAX_PARTICLES];
    private static int[] partX = new int[MAX_PARTICLES];
    private static int[] partY = new int[MAX_PARTICLES];
    private static int[] partY2 = new int[MAX_PARTICLES];
    private static int[] partVelX = new int[MAX_PARTICLES];
    private static int[] partVelY = new int[MAX_PARTICLES];
    private static int[] partAccX = new int[MAX_PARTICLES];
    private static int[] partAccY = new int[MAX_PARTICLES];
    private static int[] partCol = new int[MAX_PARTICLES];
    private static int[] partSize = new int[MAX_PARTICLES];
    private static int[] partLife = new int[MAX_PARTICLES];
    private static int[] partFrame = new int[MAX_PARTICLES];

   public static int[] color = new int[6];

    final static void initParticles() {
        particleActive = new boolean[MAX_PARTICLES];
        // The cursor restarts at slot 0 so later creations fill the pool from the start.
        particleMainCounter = 0;

        color = new int[]{
                    13771266, 16768768, 4903426, 176594, 13763249, 4736249
                };
    }
    /**
     * Round-robin cursor into the pool, shared by every caller of createParticle.
     */
    private static int particleMainCounter = 0;

    final static void createParticle(int X, int Y, int Y2, int VelX, int VelY, int AccX, int AccY,
            int Size, int Col) {
        // When the slot under the cursor is still live the request is dropped rather than
        // overwriting it, yet the cursor still advances below.
        if (!particleActive[particleMainCounter]) {
            particleActive[particleMainCounter] = true;
            partX[particleMainCounter] = X;
            partY[particleMainCounter] = Y;
            partY2[particleMainCounter] = Y2;
            partVelX[particleMainCounter] = VelX;
            partVelY[particleMainCounter] = VelY;
            partAccX[particleMainCounter] = AccX;
            partAccY[particleMainCounter] = AccY;
            partSize[particleMainCounter] = Size;
            partCol[particleMainCounter] = Col;
            partFrame[particleMainCounter] = 0;
            // Every particle starts with 10 updates of life, whatever its size or colour.
            partLife[particleMainCounter] = 10;
        }
        particleMainCounter++;
        if (particleMainCounter >= MAX_PARTICLES) {
            particleMainCounter = 0;
        }
    }
    static final void updateParticles() {
        if (X.game.effect) {
            for (int i = 0; i < MAX_PARTICLES; i++) {

                if (particleActive[i]) {

                    // A life of 10 gives ten moving updates; the eleventh call frees the slot.
                    if (partLife[i] <= 0) {

                        particleActive[i] = false;

                    } else {
                        partLife[i]--;

                        // move only until the particle reaches its floor Y2
                        if (partY[i] < partY2[i]) {
                            // Velocity is in tenths of a pixel per update: VelY 25 moves 2 pixels,
                            // and a speed under 10 in size moves nothing until acceleration builds
                            // it up.
                            partX[i] += partVelX[i] / 10;
                            partY[i] += partVelY[i] / 10;

                            partVelX[i] += partAccX[i];
                            partVelY[i] += partAccY[i];
                        } else {
                            // Once Y reaches Y2 the particle is pinned there and its velocity
                            // stops changing, so X freezes as well.
                            partY[i] = partY2[i];
                        }
                    }
                }
            }
        }
    }
    private static int partSize2 = 0;

    final static void paintParticles(Graphics g) {
        if (X.game.effect) {
            for (int i = 0; i < MAX_PARTICLES; i++) {

                if (particleActive[i]) {

                    // Half the size centres the square: size 5 gives half 2, so it spans x-2..x+2.
                    partSize2 = partSize[i] >> 1;

                    g.setColor(partCol[i]);
                    g.fillRect(partX[i] - partSize2, partY[i] - partSize2, partSize[i], partSize[i]);
                }
            }
        }
    }
}
