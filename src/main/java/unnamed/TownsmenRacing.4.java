package unnamed;

import a.g;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

/**
 * Shared static state for the drawing routines. Each sprite slot s keeps its frame in b_6[s], x in
 * b_7[s] and y in c_4[s]. Its sheet data sits at a_17[s*5 .. s*5+4]: image index into a_18, cell
 * width, cell height, x offset and y offset.
 */
public class TownsmenRacing extends MIDlet implements CommandListener, ItemCommandListener{
	private static Vector b , c;
	private static A a_4;
	private static boolean s;
	
	public static int b_2;
	public static E a_6;
	private static Vector d;
		
	public static byte a_11[];
	
	// Sprite drawing: per racer kind, column 4 is the body sprite slot and column 5 the rider sprite slot
	public static byte a_15[][] = {{2, 2, 2, 0, 0, 10 }, {1, 3, 2,  1,  0, 12}, {3, 1, 2,  2,  13, 14}, {1, 2, 3,  3,  0, 15}, {2, 3, 1,  4,  0, 16}, {3, 3, 3,  5,  0, 17}};
	public static short c_2[][] = {{136, 142}, {137, 143}, {138, 144}, {139, 145}, {140, 146}, {141, 147}};
	public static Image a_18[] = new Image[60];
	public static byte b_6[] = new byte[60];
	public static short b_7[] = new short[60];
	public static short c_4[] = new short[60];
	public static int e_2 = 1, f=0;

	public static int h;
	public static int i, j;
	public static int a_19[][];

	public static int k=0, l=72, m=504, n=-128,o=448;
	
	public static Vector a_20;
		
	public static boolean g_2=false;
	public static String d_5;
	public static int p=4;
	private static String g_3;
	
	public static int r=0;
	public static int v = 0;
	public static int D=0;
	private static int ao = 0, ap = 0;

	public static String e_7;		
	public static boolean h_3 = false;
	
	// Colour sets: column 4 is the result panel fill colour, column 5 its border colour
	public static byte o_2 = 0;
	public static int c_13[][] = { {1, 3, 2, 2, 30532, 4980593}, 
											  {18, 20, 23, 0, 11970149, 16763786},
											  {19, 21, 24, 0, 42239, 9109502}};
	
	public static D a_28;
    public static D a_29[];
    public static int Z, aa;
    public static byte p_2, q_2, r_2;
	
	public static int ab;
	
	public static byte u_2 = -1;
	
	public static byte r_4[] = {0, 0, 0, 1, 0, 0, 1, 2, 1};
	public static Font a_30;
	
	private static void f(Graphics g) {
            // Index 0 is the player a_28 and index k is a_29[k-1]. The draw order comes from
            // a(compareY, sortedIndices) over the b_2 values.
            int compareY[] = new int[ab + 1];
            compareY[0] = a_28.b_2;
            for (int i = 1; i < compareY.length; i++) {
                compareY[i] = a_29[i - 1].b_2;
            }

            // The index array starts as 0..ab, so after reordering each entry still leads back to
            // its car.
            int sortedIndices[] = new int[ab + 1];
            for (int i = 0; i < sortedIndices.length; i++) {
                sortedIndices[i] = i;
            }
            a(compareY, sortedIndices);

            D car;

            int idx = 0;
            if (sortedIndices[0] == 0) {
                car = a_28;
            } else {
                car = a_29[sortedIndices[0] - 1];
            }

            byte frame;
            do {

                // Frames come six per direction, with h overriding e when it is not -1. Direction
                // 2 with f = 1 gives frame 13.
                frame = (byte) (((car.h > -1) ? car.h : car.e) * 6 + car.f);

                if (car.e_2 > 0) {
                    // Row 8 holds three frames cycled by f (0, 1, 2) while e_2 counts down.
                    frame = (byte) (6 * 8 + car.f);

                    car.e_2--;
                    car.f++;

                    if (car.f >= 3) {
                        car.f = 0;
                    }
                } else if (car.f_3) {
                    Z = car.a_4 - (a_19[car.s][0] + TownsmenRacing.i);
                    aa = car.b_2 - (a_19[car.s][1] + TownsmenRacing.j);
                    p_2 = (byte) (Z / 32);
                    q_2 = (byte) (aa / 32);

                    // Only values above 3 wrap to 0. A negative offset keeps a negative cell
                    // number.
                    if (p_2 > 3) {
                        p_2 = 0;
                    }
                    if (q_2 > 3) {
                        q_2 = 0;
                    }

                    // Offset from the car's a_19 anchor split into 32 px cells on a 4x4 grid,
                    // numbered 0..15. With Z = 70 and aa = 40, p_2 = 2, q_2 = 1 and r_2 = 6.
                    r_2 = (byte) (q_2 * 4 + p_2);

                    // One-shot trigger, cleared even when the car is off screen, so a_6.b(9) runs
                    // at most once per set. The test uses the 640x320 screen with a 16 px margin.
                    if (car.h_3) {
                        if ((car.a_4 > (-16)) && 
                            (car.a_4 < (640 + 16)) && 
                            (car.b_2 > (-16)) && 
                            (car.b_2 < (320 + 16))) {
                            a_6.b(9);
                        }
                        car.h_3 = false;
                        car.n = 0;
                        car.o = -1;
                    }

                    frame = (byte) (car.e * 6 + 3);

                    // The apex is half the run length. With m = 4 the run is 4*32/4 + 32 = 64 and
                    // the apex is 32. The jump ends once n reaches 64.
                    int pixelTarget = ((car.m * 32 / 4 + 32) / 2);

                    // While the car is in cell v, o latches the n at which it first got there. The
                    // rise then stops 16 px later rather than at the apex.
                    if (r_2 == car.v) {
                        if (car.o == -1) {
                            car.o = car.n;
                        }
                        pixelTarget = car.o + 32 / 2;
                    }

                    // Jump arc: c_2 falls while n is in the first half of the run and not past
                    // pixelTarget, then rises with frame + 1. Since drawY adds c_2, the sprite
                    // goes up and then comes back down.
                    if ((car.n <= (car.m * 32 / 4 + 32) / 2) && (car.n <= pixelTarget)) {
                        car.c_2 -= car.l * 2;
                    } else {
                        frame++;
                        car.c_2 += car.l * 2;
                    }

                    // Ending the jump clears v, f_3, c_2 and g_3 together, so the next frame draws
                    // the car flat again.
                    if (car.n >= car.m * 32 / 4 + 32) {
                        car.v = -1;
                        car.f_3 = false;
                        car.c_2 = 0;
                        car.g_3 = false;
                    }

                    // n moves by 4*l per frame, so a car with l == 0 would never finish the jump.
                    car.n += car.l * 2 * 2;
                } else if (car.l == 0) {
                    // Column 5 of the direction row is the frame for a car with l == 0.
                    frame = (byte) (((car.h > -1) ? car.h : car.e) * 6 + 5);
                    car.f = 0;
                }

                // Cars with p == 3 are not drawn. The unqualified l, m, n and o here are the
                // static view bounds, not the car's own n and o.
                if (car.p != 3) {
                    if ((car.a_4 >= l) && 
                        (car.a_4 <= m) && 
                        (car.b_2 >= n) && 
                        (car.b_2 <= o)) {

                        int drawX;
                        int drawY;

                        if (car.e_2 > 0) {
                            drawX = car.a_4 - 16;
                            drawY = car.b_2 + 16 + car.c_2 - 8;
                        } else {
                            // Racer kind 2 reads row 1 of f_3, all others row 0. Each frame has an
                            // x,y pair at direction*12 + (frame%6)*2. The %6 strips the direction
                            // part already in frame.
                            drawX = car.a_4 + f_3[(car.d == 2) ? 1 : 0][((car.h > -1) ? car.h : car.e) * 6 * 2 + frame % 6 * 2];
                            drawY = car.b_2 + f_3[(car.d == 2) ? 1 : 0][((car.h > -1) ? car.h : car.e) * 6 * 2 + frame % 6 * 2 + 1] + car.c_2 - 8;
                        }

                        if (car == a_28) {
                            // The player alone gets slot 22 (a_17[110..114]). It is drawn before
                            // the body so the body covers it.
                            int fw = a_17[111];
                            int fh = a_17[112];
                            int imgCols = a_18[a_17[110]].getWidth() / fw;
                            int imgRows = a_18[a_17[110]].getHeight() / fh;

                            b_6[22] = (byte) (k / 2);
                            b_7[22] = (short) car.a_4;
                            c_4[22] = (short) (car.b_2 - 8);
                            
                            int sx = b_7[22] + a_17[113];
                            int sy = c_4[22] + a_17[114];
                            int col = b_6[22] % imgCols;
                            int row = b_6[22] / imgCols % imgRows;

                            g.setClip(sx, sy, fw, fh);
                            // The clip shows one cell, and the sheet is shifted so that cell lands
                            // at sx, sy. 0x14 is TOP|LEFT. A 96 px wide sheet with 32 px cells has
                            // 3 columns, so frame 4 is column 1, row 1.
                            g.drawImage(a_18[a_17[110]], sx - col * fw, sy - row * fh, 0x14);
                        }

                        byte carSlot = a_15[car.d][4];
                        int carBase = carSlot * 5;
                        int fw = a_17[carBase + 1];
                        int fh = a_17[carBase + 2];
                        int imgCols = a_18[a_17[carBase + 0]].getWidth() / fw;
                        int imgRows = a_18[a_17[carBase + 0]].getHeight() / fh;

                        b_6[a_15[car.d][4]] = frame;
                        b_7[a_15[car.d][4]] = (short) drawX;
                        c_4[a_15[car.d][4]] = (short) drawY;
                        
                        int sx = b_7[carSlot] + a_17[carBase + 3];
                        int sy = c_4[carSlot] + a_17[carBase + 4];
                        int col = b_6[carSlot] % imgCols;
                        int row = b_6[carSlot] / imgCols % imgRows;

                        g.setClip(sx, sy, fw, fh);
                        g.drawImage(a_18[a_17[carBase + 0]], sx - col * fw, sy - row * fh, 0x14);

                        if (car.e_2 == 0) {
                            byte wheelSlot = a_15[car.d][5];
                            int wheelBase = wheelSlot * 5;
                            int wfw = a_17[wheelBase + 1];
                            int wfh = a_17[wheelBase + 2];
                            int wImgCols = a_18[a_17[wheelBase + 0]].getWidth() / wfw;
                            int wImgRows = a_18[a_17[wheelBase + 0]].getHeight() / wfh;

                            // The rider frame is the direction, and its position comes from e_5 at
                            // the same index used for the body.
                            b_6[a_15[car.d][5]] = (car.h > -1) ? car.h : car.e;
                            
                            int wheelDirOffset = ((car.h > -1) ? car.h : car.e) * 6 * 2 + frame % 6 * 2;
                            
                            b_7[a_15[car.d][5]] = (short) (drawX + e_5[car.d][wheelDirOffset]);
                            c_4[a_15[car.d][5]] = (short) (drawY + e_5[car.d][wheelDirOffset + 1]);
                            
                            int wsx = b_7[wheelSlot] + a_17[wheelBase + 3];
                            int wsy = c_4[wheelSlot] + a_17[wheelBase + 4];
                            int wcol = b_6[wheelSlot] % wImgCols;
                            int wrow = b_6[wheelSlot] / wImgCols % wImgRows;

                            g.setClip(wsx, wsy, wfw, wfh);
                            g.drawImage(a_18[a_17[wheelBase + 0]], wsx - wcol * wfw, wsy - wrow * wfh, 0x14);

                            // Slot 11 is drawn over the rider while r is 6..10 and p is not 5. It
                            // reuses fw, fh, imgCols and imgRows, which the body no longer needs.
                            if ((car.r >= 6) && (car.r < 11) && (car.p != 5) && (car.r != 4)) {
                                int lightBase = 11 * 5;
                                fw = a_17[lightBase + 1];
                                fh = a_17[lightBase + 2];
                                imgCols = a_18[a_17[lightBase + 0]].getWidth() / fw;
                                imgRows = a_18[a_17[lightBase + 0]].getHeight() / fh;

                                b_6[11] = r_4[car.g];
                                b_7[11] = (short) (drawX + e_5[car.d][((car.h > -1) ? car.h : car.e) * 6 * 2 + frame % 6 * 2]);
                                c_4[11] = (short) (drawY + e_5[car.d][((car.h > -1) ? car.h : car.e) * 6 * 2 + frame % 6 * 2 + 1]);
                                
                                int lx = b_7[11] + a_17[lightBase + 3];
                                int ly = c_4[11] + a_17[lightBase + 4];
                                int lcol = b_6[11] % imgCols;
                                int lrow = b_6[11] / imgCols % imgRows;

                                g.setClip(lx, ly, fw, fh);
                                g.drawImage(a_18[a_17[lightBase + 0]], lx - lcol * fw, ly - lrow * fh, 0x14);
                                
                                // g steps through r_4 and wraps after its last entry (index 8).
                                car.g++;
                                if (car.g > r_4.length - 1) {
                                    car.g = 0;
                                }
                            }
                        }
                        
                    }
                }

                idx++;
                
                // The guard stops the lookup after the last car. The loop draws each of the ab + 1
                // cars exactly once.
                if (idx < ab + 1) {
                    if (sortedIndices[idx] == 0) {
                        car = a_28;
                    } else {
                        car = a_29[sortedIndices[idx] - 1];
                    }
                }
            } while (idx < ab + 1);

            // Restore the full-screen clip so later drawing is not confined to the last cell.
            g.setClip(0, 0, 640, 320);
        }
		
		private static void g(Graphics g) {
            boolean remove[] = new boolean[a_20.size()];
            boolean refresh = false;

            int fw = a_17[21];
            int fh = a_17[22];
            int imgCols = a_18[a_17[20]].getWidth() / fw;
            int imgRows = a_18[a_17[20]].getHeight() / fh;

            for (int i = 0; i < a_20.size(); i++) {
                // Particle layout: [0] type, [1],[2] position for type 0, [3] frames left, [4] car
                // index for types 1 and 2.
                int particle[] = (int[]) a_20.elementAt(i);

                // Type 0 positions are shifted by the scroll i, j before the view test.
                if (particle[0] == 0) {
                    if ((particle[1] + TownsmenRacing.i > l) && 
                        (particle[1] + TownsmenRacing.i < m) && 
                        (particle[2] + TownsmenRacing.j > n) && 
                        (particle[2] + TownsmenRacing.j < o)) {
                        
                        // Six puffs per frame, each placed by a_11(2, 30) from the particle's
                        // position.
                        for (int j = 0; j < 6; j++) {
                            b_6[4] = (byte) a_11(0, 2);
                            b_7[4] = (short) (particle[1] + a_11(2, 30) + TownsmenRacing.i);
                            c_4[4] = (short) (particle[2] + a_11(2, 30) + TownsmenRacing.j);
                            
                            int sx = b_7[4] + a_17[23];
                            int sy = c_4[4] + a_17[24];
                            int col = b_6[4] % imgCols;
                            int row = b_6[4] / imgCols % imgRows;

                            g.setClip(sx, sy, fw, fh);
                            g.drawImage(a_18[a_17[20]], sx - col * fw, sy - row * fh, 0x14);
                        }
                    }

                    // The counter drops even off screen. Removal needs it to reach exactly 0, so
                    // it must start positive.
                    particle[3]--;

                    if (particle[3] == 0) {
                        remove[i] = true;
                        refresh = true;
                    }
                } else {

                    if ((particle[0] == 1) || (particle[0] == 2)) {
                        D p;
                        p = new D();

                        // 0 selects the player and 1..3 select a_29[0..2].
                        switch (particle[4]) {
                            case 0:
                                p = a_28;
                                break;
                            case 1:
                                p = a_29[0];
                                break;
                            case 2:
                                p = a_29[1];
                                break;
                            case 3:
                                p = a_29[2];
                                break;
                        }

                        if ((p.a_4 > l) && 
                            (p.a_4 < m) && 
                            (p.b_2 > n) && 
                            (p.b_2 < o)) {
                            
                            // Type 1 draws 3 puffs in a box picked by the car's direction e
                            // (0..7). Type 2 draws 12 within ±16 of the car.
                            for (int j = 0; j < ((particle[0] == 1) ? 3 : 12); j++) {
                                b_6[4] = (byte) a_11(0, 2);

                                if (particle[0] == 1) {
                                    int sX, eX, sY, eY;
                                    sX = eX = sY = eY = 0;

                                    switch (p.e) {
                                        case 0:
                                            sX = -8;
                                            eX = 8;
                                            sY = 16;
                                            eY = 48;
                                            break;
                                        case 1:
                                            sX = -16;
                                            eX = -32;
                                            sY = 16;
                                            eY = 32;
                                            break;
                                        case 2:
                                            sX = -16;
                                            eX = -48;
                                            sY = -8;
                                            eY = 8;
                                            break;
                                        case 3:
                                            sX = -16;
                                            eX = -32;
                                            sY = -16;
                                            eY = -32;
                                            break;
                                        case 4:
                                            sX = -8;
                                            eX = 8;
                                            sY = -16;
                                            eY = -48;
                                            break;
                                        case 5:
                                            sX = 16;
                                            eX = 32;
                                            sY = -16;
                                            eY = -32;
                                            break;
                                        case 6:
                                            sX = 16;
                                            eX = 48;
                                            sY = -8;
                                            eY = 8;
                                            break;
                                        case 7:
                                            sX = 16;
                                            eX = 32;
                                            sY = 16;
                                            eY = 32;
                                            break;
                                    }

                                    b_7[4] = (short) (p.a_4 + a_11(sX, eX));
                                    c_4[4] = (short) (p.b_2 + a_11(sY, eY));
                                } else {
                                    b_7[4] = (short) (p.a_4 + a_11(-16, 16));
                                    c_4[4] = (short) (p.b_2 + a_11(-16, 16));
                                }

                                int sx = b_7[4] + a_17[23];
                                int sy = c_4[4] + a_17[24];
                                int col = b_6[4] % imgCols;
                                int row = b_6[4] / imgCols % imgRows;

                                g.setClip(sx, sy, fw, fh);
                                g.drawImage(a_18[a_17[20]], sx - col * fw, sy - row * fh, 0x14);
                            }
                        }
                        particle[3]--;

                        if (particle[3] == 0) {
                            remove[i] = true;
                            refresh = true;
                        }
                    } else {
                        // Any other type is dropped on its first frame.
                        remove[i] = true;
                        refresh = true;
                    }
                }
            }
            // Removal waits until after the loop so remove[i] still matches a_20's indices. The
            // Vector is only rebuilt when something expired.
            if (refresh == true) {
                Vector newVector = new Vector();

                for (int i = 0; i < remove.length; i++) {
                    if (remove[i] == false) {
                        newVector.addElement(a_20.elementAt(i));
                    }
                }
                a_20 = newVector;
            }

            g.setClip(0, 0, 640, 320);
        }
		
		private static void h(Graphics g) {
            // c == 0 draws the in-race counter row: three slot-25 cells at x 2, 24 and 46. Frame 4
            // is the middle cell and ab gives the last.
            if (a_28.c == 0) {
                int fw, fh;
                fw = a_17[25 * 5 + 1];
                fh = a_17[25 * 5 + 2];

                int imgCols = a_18[a_17[25 * 5]].getWidth() / fw;
                int imgRows = a_18[a_17[25 * 5]].getHeight() / fh;

                b_6[25] = (byte) (((a_28.c > 0) ? a_28.c : a_28.b) - 1);
                b_7[25] = 2;
                c_4[25] = 2;
                int sx = b_7[25] + a_17[25 * 5 + 3];
                int sy = c_4[25] + a_17[25 * 5 + 4];
                int col = b_6[25] % imgCols;
                int row = b_6[25] / imgCols % imgRows;

                g.setClip(sx, sy, fw, fh);
                g.drawImage(a_18[a_17[25 * 5]], sx - col * fw, sy - row * fh, 0x14);

                b_6[25] = 4;
                b_7[25] = 24;
                c_4[25] = 2;
                sx = b_7[25] + a_17[25 * 5 + 3];
                sy = c_4[25] + a_17[25 * 5 + 4];
                col = b_6[25] % imgCols;
                row = b_6[25] / imgCols % imgRows;

                g.setClip(sx, sy, fw, fh);
                g.drawImage(a_18[a_17[25 * 5]], sx - col * fw, sy - row * fh, 0x14);

                b_6[25] = (byte) ab;
                b_7[25] = 46;
                c_4[25] = 2;

                sx = b_7[25] + a_17[25 * 5 + 3];
                sy = c_4[25] + a_17[25 * 5 + 4];
                col = b_6[25] % imgCols;
                row = b_6[25] / imgCols % imgRows;
                g.setClip(sx, sy, fw, fh);
                g.drawImage(a_18[a_17[25 * 5]], sx - col * fw, sy - row * fh, 0x14);
            } else {
                // Otherwise the result panel is drawn in the o_2 colour set's fill and border.
                g.setColor(c_13[o_2][4]);
                g.fillRect(284, 18, 72, 297);
                g.setColor(c_13[o_2][5]);
                g.drawRect(285, 19, 69, 294);
              
                int w = a_17[26 * 5 + 1];
                int h = a_17[26 * 5 + 2];
                int cols = a_18[a_17[26 * 5]].getWidth() / w;
                int rows = a_18[a_17[26 * 5]].getHeight() / h;

                b_6[26] = (byte) (a_28.c - 1);
                b_7[26] = 289;
                // Result rows are 80 px apart by finishing place c. c = 2 puts the slot-26 cell at
                // y 103 and the slot-33 cell at y 110. The 297 px panel fits places 1..4.
                c_4[26] = (short) (23 + 20 * 4 * (a_28.c - 1));
                int px = b_7[26] + a_17[26 * 5 + 3];
                int py = c_4[26] + a_17[26 * 5 + 4];
                int cd = b_6[26] % cols;
                int rd = b_6[26] / cols % rows;

                g.setClip(px, py, w, h);
                g.drawImage(a_18[a_17[26 * 5]], px - cd * w, py - rd * h, 0x14);
                            
                w = a_17[33 * 5 + 1];
                h = a_17[33 * 5 + 2];
                cols = a_18[a_17[33 * 5]].getWidth() / w;
                rows = a_18[a_17[33 * 5]].getHeight() / h;

                // Slot 33 shows the racer kind d as its frame.
                b_6[33] = a_28.d;
                b_7[33] = 330;
                c_4[33] = (short) (30 + 20 * 4 * (a_28.c - 1));
                px = b_7[33] + a_17[33 * 5 + 3];
                py = c_4[33] + a_17[33 * 5 + 4];
                cd = b_6[33] % cols;
                rd = b_6[33] / cols % rows;

                g.setClip(px, py, w, h);
                g.drawImage(a_18[a_17[33 * 5]], px - cd * w, py - rd * h, 0x14);

                for (int i = 0; i < ab; i++) {
                    // Only AI cars with a place (c > 0) get a row.
                    if (a_29[i].c > 0) {
                                    
                        w = a_17[26 * 5 + 1];
                        h = a_17[26 * 5 + 2];
                        cols = a_18[a_17[26 * 5]].getWidth() / w;
                        rows = a_18[a_17[26 * 5]].getHeight() / h;

                        b_6[26] = (byte) (a_29[i].c - 1);
                        b_7[26] = 289;
                        c_4[26] = (short) (23 + 20 * 4 * (a_29[i].c - 1));
                        px = b_7[26] + a_17[26 * 5 + 3];
                        py = c_4[26] + a_17[26 * 5 + 4];
                        cd = b_6[26] % cols;
                        rd = b_6[26] / cols % rows;

                        g.setClip(px, py, w, h);
                        g.drawImage(a_18[a_17[26 * 5]], px - cd * w, py - rd * h, 0x14);

                        w = a_17[33 * 5 + 1];
                        h = a_17[33 * 5 + 2];
                        cols = a_18[a_17[33 * 5]].getWidth() / w;
                        rows = a_18[a_17[33 * 5]].getHeight() / h;

                        b_6[33] = a_29[i].d;
                        b_7[33] = 330;
                        c_4[33] = (short) (30 + 20 * 4 * (a_29[i].c - 1));
                        px = b_7[33] + a_17[33 * 5 + 3];
                        py = c_4[33] + a_17[33 * 5 + 4];
                        cd = b_6[33] % cols;
                        rd = b_6[33] / cols % rows;

                        g.setClip(px, py, w, h);
                        g.drawImage(a_18[a_17[33 * 5]], px - cd * w, py - rd * h, 0x14);
                    }
                }

                // The message is drawn only while u_2 is -1.
                if (u_2 == -1) {
                    g.setClip(0, 0, 640, 320);
					String message = d_5;
					int msgWidth = a_30.stringWidth(message);
  
                    // Text wider than the screen is drawn as a scrolling line
                    if (msgWidth > 640) {
                        e_7 = message;

                        // g_2 makes p() run once per long message. It is not reset in this method.
                        if (!g_2) {
                            p();
                            g_2 = true;
                        }
						
                        g.setColor(0);
                        // Black strip 2 px above the text, font height + 4 tall. The text baseline
                        // is 1.5 font heights above the bottom, so a 16 px font gives y = 296.
                        g.fillRect(0, 320 - a_30.getHeight() - a_30.getHeight() / 2 + 0 - 2, 640, a_30.getHeight() + 4);
                        a(g, e_7, ao, ap, 320 - a_30.getHeight() - a_30.getHeight() / 2 + 0, 1, true);

                    } else {
                        // With TOP|LEFT, x = 320 - width/2 centres the text on the 640 px screen.
                        a(g, message, 320 - a_30.stringWidth(message) / 2, 320 - a_30.getHeight() - a_30.getHeight() / 2 + 0, 0, 0xffffff, 16 | 4);
                    }
                }
            }

            g.setClip(0, 0, 640, 320);
        }
		
	// Draws the text with a one pixel outline
	public static void a(Graphics g, String text, int x, int y, int outlineColor, int fillColor, int anchor) {
            g.setColor(outlineColor);
            g.drawString(text, x - 1, y - 1, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x + 1, y - 1, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x + 1, y + 1, anchor);
            g.drawString(text, x, y + 1, anchor);
            g.drawString(text, x - 1, y + 1, anchor);
            g.drawString(text, x - 1, y, anchor);

            // The fill is drawn last so it sits on top of the eight outline copies.
            g.setColor(fillColor);
            g.drawString(text, x, y, anchor);
        }
}
