package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class TownsmenRacing extends MIDlet
    implements CommandListener, ItemCommandListener {

private static Vector b;
private static Displayable a_8;
private static List a_9;
private static Vector d;
public static byte[] a_11;

/**
 * One row per racer id 0..5. Column 3 equals the row index and is the value the drawn a_5 entries
 * must avoid. Columns 0-3 feed a(); columns 4 and 5 are not read in this file.
 */
public static byte[][] a_15 = new byte[][] {
    {0x0002, 0x0002, 0x0002, 0x0000, 0x0000, 0x000A},
    {0x0001, 0x0003, 0x0002, 0x0001, 0x0000, 0x000C},
    {0x0003, 0x0001, 0x0002, 0x0002, 0x000D, 0x000E},
    {0x0001, 0x0002, 0x0003, 0x0003, 0x0000, 0x000F},
    {0x0002, 0x0003, 0x0001, 0x0004, 0x0000, 0x0010},
    {0x0003, 0x0003, 0x0003, 0x0005, 0x0000, 0x0011}};

public static Image[] a_18 = new Image[60];
public static boolean b_5 = false;
public static int f = 0;
public static int h;
public static int i;
public static int j;
public static int k = 0;

public static int l = 72;
public static int n = -128;

public static Image a_22;

private static int al;
private static int am;
private static int an;
private static byte[] s_2;
private static byte[][][] a_23;

public static byte[][] c_8;
public static int A = 0;
public static int D = 0;
public static boolean l_2 = true;
public static boolean m_2 = false;
public static byte i_3 = -1;
public static byte j_3 = -1;
public static byte k_3 = -1;
public static byte n_2 = 0;
public static byte[] g_7;
public static byte o_2 = 0;
public static byte[] h_5 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
public static D a_28;
public static D[] a_29;
public static int ab;
public static boolean p_3 = false;
public static boolean q_3 = false;
public static byte s_4;
public static byte[][] i_4 = new byte[4][2];
public static byte[] i_5 = {1, 1, 1, 0, 0, 0};
public static byte[] j_4 = {0, 0, 0, 0, 0, 0};

/**
 * Defaults that i() restores every race before shifting them by the start tile.
 */
public static int ac = 260;
public static int ad = 380;
public static int ae = 160;
public static int af = 320;
public static int ag = ac + (ad - ac) / 2;
public static int ah = ae + (af - ae) / 2;
public static int ai = 0;

// Generates a random track of the given length, retrying until every tile
// could be placed and an end tile (20..23) is present.
public static byte[] a_8(int length) {
    boolean valid = false;
    boolean reverse = false;
    int attempts = 0;

    try {
        do {
            attempts++;
            valid = true;
            s_2 = new byte[length];
            // The grid is length/2 square with the cursor starting in its middle. Length 20 gives
            // a 10x10 grid starting at (5,5).
            a_23 = new byte[length / 2][length / 2][2];
            al = length / 4;
            am = length / 4;

            for (int i = 0; i < s_2.length; i++)
                s_2[i] = (byte)0xFF;

            for (int i = 0; i < a_23.length; i++)
                for (int j = 0; j < a_23[i].length; j++) {
                    // Swapping [j][i] against the loop order works only because the grid is
                    // square.
                    a_23[j][i][0] = (byte)0xFF;
                    a_23[j][i][1] = (byte)0xFF;
                }

            s_2[0] = (byte)a_11(16, 19);
            a_23[al][am][0] = s_2[0];
            a_23[al][am][1] = 0;
            an = 1;

            // Stops two short of the end. Index length-1 is written by the last=true call below,
            // which picks end tile 20-23 from the tile at length-2 without a look-ahead check.
            while (an < s_2.length - 2) {
                int result = -1;
                int tries = 0;

                // tries is counted after the call, so a step gets 101 attempts before the whole
                // track is redone. An exception ends the step at once with -1.
                while (result < 0) {
                    try {
                        result = a_9(an, false);
                        if (++tries > 100) {
                            valid = false;
                            break;
                        }
                    } catch (Exception e) {
                        result = -1;
                        break;
                    }
                }

                if (result < 0) {
                    valid = false;
                    break;
                }
                an++;
            }

            // This call is outside the inner try. If it throws, the outer catch ends the loop and
            // the partly built s_2 is returned.
            a_9(s_2.length - 1, true);

            for (int i = 0; i < s_2.length; i++)
                if (s_2[i] == 20 || s_2[i] == 21 ||
                    s_2[i] == 22 || s_2[i] == 23)
                    reverse = true;

            System.gc();
        } while (!valid || !reverse);
    } catch (Exception e) {
        // ignore
    }

    return s_2;
}

/**
 * Extends the track at pos, choosing from the tile at pos-1, and returns the tile written or -1
 * when the look-ahead cell is taken or the draw matches no case. Grid edges are not
 * bounds-checked: stepping off a_23 throws ArrayIndexOutOfBoundsException, which a_8 counts as a
 * failed step and then rebuilds the track.
 */
private static int a_9(int pos, boolean last) throws Exception {
    int result = -1;

    if (pos < 1 || pos > s_2.length)
        throw new Exception(
            (new StringBuffer()).append("Position ")
            .append(pos)
            .append(" invalid")
            .toString());

    int left = 0;
    int right = 2;

    // Cases are grouped by the cursor move b makes after each tile: {1,6,10,14,17} step am+1,
    // {0,4,8,12,16} am-1, {2,5,7,15,18} al-1, {3,9,11,13,19} al+1. The first three of each group
    // fall through after setting both bounds passed to a_11 to 1.
    switch (s_2[pos - 1]) {
        default:
            break;

        case 6: case 10: case 14: {
            left = 1;
            --right;
        }
        // fall through

        case 1: case 17:
            if (last) {
                result = b(21, pos);
                break;
            }

            switch (a_11(left, right)) {
                default:
                    break;

                case 1:
                    // A cell two ahead holding 2 or 3 is a run on the other axis. If the cell past
                    // it is free, that earlier tile is relabelled 15 or 13, tile 1 is written here
                    // and tile 14 on the shared cell, using two positions. an = pos makes a_8's
                    // an++ skip the second one.
                    if (a_23[al][am + 2][0] == 2) {
                        if (a_23[al][am + 3][0] < 0) {
                            s_2[a_23[al][am + 2][1]] = 15;
                            b(1, pos++);
                            result = b(14, pos);
                            an = pos;
                        }
                        break;
                    }

                    if (a_23[al][am + 2][0] == 3) {
                        if (a_23[al][am + 3][0] < 0) {
                            s_2[a_23[al][am + 2][1]] = 13;
                            b(1, pos++);
                            result = b(14, pos);
                            an = pos;
                        }
                        break;
                    }

                    if (a_23[al][am + 2][0] < 0)
                        result = b(1, pos);
                    break;

                case 0:
                    // Each check looks at the cell the next tile will enter, not the cell written
                    // now, which the previous step already checked. For example, tile 5 lands at
                    // (al, am+1) and then heads to al-1, so (al-1, am+1) must be empty. The 0xFF
                    // fill reads back as -1, so < 0 means empty.
                    if (a_23[al - 1][am + 1][0] < 0)
                        result = b(5, pos);
                    break;

                case 2:
                    if (a_23[al + 1][am + 1][0] < 0)
                        result = b(9, pos);
                    break;
            }
            break;

        case 4: case 8: case 12: {
            left = 1;
            --right;
        }
        // fall through

        case 0: case 16:
            if (last) {
                result = b(20, pos);
                break;
            }

            switch (a_11(left, right)) {
                default:
                    break;

                case 1:
                    if (a_23[al][am - 2][0] == 2) {
                        if (a_23[al][am - 3][0] < 0) {
                            s_2[a_23[al][am - 2][1]] = 15;
                            b(0, pos++);
                            result = b(12, pos);
                            an = pos;
                        }
                        break;
                    }

                    if (a_23[al][am - 2][0] == 3) {
                        if (a_23[al][am - 3][0] < 0) {
                            s_2[a_23[al][am - 2][1]] = 13;
                            b(0, pos++);
                            result = b(12, pos);
                            an = pos;
                        }
                        break;
                    }

                    if (a_23[al][am - 2][0] < 0)
                        result = b(0, pos);
                    break;

                case 0:
                    if (a_23[al - 1][am - 1][0] < 0)
                        result = b(7, pos);
                    break;

                case 2:
                    if (a_23[al + 1][am - 1][0] < 0)
                        result = b(11, pos);
                    break;
            }
            break;

        case 5: case 7: case 15: {
            left = 1;
            --right;
        }
        // fall through

        case 2: case 18:
            if (last) {
                result = b(22, pos);
                break;
            }

            switch (a_11(left, right)) {
                case 1:
                    if (a_23[al - 2][am][0] == 0) {
                        if (a_23[al - 3][am][0] < 0) {
                            s_2[a_23[al - 2][am][1]] = 12;
                            b(2, pos++);
                            result = b(15, pos);
                            an = pos;
                        }
                        break;
                    }

                    if (a_23[al - 2][am][0] == 1) {
                        if (a_23[al - 3][am][0] < 0) {
                            s_2[a_23[al - 2][am][1]] = 14;
                            b(2, pos++);
                            result = b(15, pos);
                            an = pos;
                        }
                        break;
                    }

                    if (a_23[al - 2][am][0] < 0)
                        result = b(2, pos);
                    break;

                default:
                    break;

                case 0:
                    if (a_23[al - 1][am - 1][0] < 0)
                        result = b(8, pos);
                    break;

                case 2:
                    if (a_23[al - 1][am + 1][0] < 0)
                        result = b(10, pos);
                    break;
            }
            break;

        case 9: case 11: case 13: {
            left = 1;
            --right;
        }
        // fall through

        case 3: case 19:
            if (last) {
                result = b(23, pos);
                break;
            }

            switch (a_11(left, right)) {
                default:
                    break;

                case 1:
                    if (a_23[al + 2][am][0] == 0) {
                        if (a_23[al + 3][am][0] < 0) {
                            s_2[a_23[al + 2][am][1]] = 12;
                            b(3, pos++);
                            result = b(13, pos);
                            an = pos;
                        }
                        break;
                    }

                    if (a_23[al + 2][am][0] == 1) {
                        if (a_23[al + 3][am][0] < 0) {
                            s_2[a_23[al + 2][am][1]] = 14;
                            b(3, pos++);
                            result = b(13, pos);
                            an = pos;
                        }
                        break;
                    }

                    if (a_23[al + 2][am][0] < 0)
                        result = b(3, pos);
                    break;

                case 0:
                    if (a_23[al + 1][am - 1][0] < 0)
                        result = b(4, pos);
                    break;

                case 2:
                    if (a_23[al + 1][am + 1][0] < 0)
                        result = b(6, pos);
                    break;
            }
            break;
    }

    return result;
}

// Steps the grid cursor in the direction of the previous tile and stores the new tile there.
private static int b(int tile, int pos) {
    // Steps out of the previous tile's cell in that tile's exit direction, including end tiles
    // 20-23. Any other previous value, such as the 0xFF fill, leaves the cursor in place, so the
    // current cell is overwritten.
    switch (s_2[pos - 1]) {
        default:
            break;

        case 1: case 6: case 10: case 14: case 17: case 21:
            ++am;
            break;

        case 0: case 4: case 8: case 12: case 16: case 20:
            --am;
            break;

        case 3: case 9: case 11: case 13: case 19: case 23:
            ++al;
            break;

        case 2: case 5: case 7: case 15: case 18: case 22:
            --al;
            break;
    }
    s_2[pos] = (byte)tile;
    a_23[al][am][0] = (byte)tile;
    // The position is stored as a byte and reads back correctly only below 128.
    a_23[al][am][1] = (byte)pos;
    return tile;
}

/**
 * i_3 must already be a row 0..5 of a_15; its initial -1 would throw.
 */
public static void h() {
    a(
        i_3, true, 0,
        a_15[i_3][0], a_15[i_3][1],
        a_15[i_3][2], a_15[i_3][3],
        j_3, k_3, 0);

    // m_2 requests a fresh opponent draw; otherwise the ids saved in i_4[1..3][0] are rebuilt with
    // roles 1-3. Clearing m_2 makes later calls reuse the same roster.
    if (m_2) {
        i_4[0][0] = i_3;
        k();
    } else {
        b_5(i_4[1][0], 0);
        b_5(i_4[2][0], 1);
        b_5(i_4[3][0], 2);
    }
    m_2 = false;
}

public static void i() {
    d();
    System.gc();

    // Restores the default bounds each race. ag and ah are their midpoints, 320 and 240.
    ac = 260;
    ad = 380;
    ae = 160;
    af = 320;
    ag = ac + (ad - ac) / 2;
    ah = ae + (af - ae) / 2;
    i = 0;
    j = 0;

    try {
        // If this throws, g_7 keeps its previous value (null on the first race), and g_7[0] below
        // is read from it.
        if (q_3) {
            f(s_4);
            o_2 = h_5[s_4];
        } else {
            g_7 = a_8(a_11(20, 60));
            o_2 = 0;
        }
    } catch (Exception e) {
        // ignore
    }

    f();
    g();
    System.gc();

    // j() zeroes a_4 and b_2, so it must run before the a(racer, slot) calls that set them.
    j();
    i = 256;
    j = 96;

    // The start tile sets the player's e and shifts the bounds. 17 lowers ae/af by 160 in total
    // (to 0 and 160). 18 moves ac/ad to 320/440 and 19 to 200/320, and both lower ae/af by 80.
    // Tile 16 keeps the defaults.
    switch (g_7[0]) {
        case 16:
            a_28.e = 0;
            break;
        case 17:
            a_28.e = 4;
            ae -= 80;
            af -= 80;
            ae -= 80;
            af -= 80;
            break;
        case 18:
            a_28.e = 6;
            ac += 60;
            ad += 60;
            ae -= 80;
            af -= 80;
            break;
        case 19:
            a_28.e = 2;
            ac -= 60;
            ad -= 60;
            ae -= 80;
            af -= 80;
            break;
    }

    f(a_28);

    // The player's slot is not reduced mod 4. a(racer, slot) ignores values outside 0..3, leaving
    // a_4/b_2 at 0.
    int startSlot = a_11(0, p_3 ? 3 : 0);
    // Both top scores being 0 means there is no earlier result, so slots come from startSlot
    // instead of the standings.
    boolean noRanking = c_8[0][1] == 0 && c_8[1][1] == 0;

    for (int i = 0; i < c_8.length; i++)
        if (a_28.d == c_8[i][0] && !noRanking)
            startSlot = i;
    a(a_28, startSlot);

    // Opponents copy the player's e and take the slot after the previous one, wrapping at 4,
    // unless a ranking places them.
    for (int i = 0; i < ab; i++) {
        a_29[i].e = a_28.e;
        f(a_29[i]);
        startSlot++;

        for (int j = 0; j < c_8.length; j++)
            if (a_29[i].d == c_8[j][0] && !noRanking)
                startSlot = j;
        a(a_29[i], startSlot % 4);
    }

    n();
    l_2 = false;
    n_2 = 40;
    ai = 0;
    System.gc();
    A();

    // Built once and kept across races: the left cap at x 0, a_18[9] at every x from 8 to 631, and
    // the right cap at 632. Anchor 20 is TOP|LEFT. If drawing throws, the partly drawn image is
    // still kept.
    if (a_22 == null) {
        int i;
        a_22 = Image.createImage(640, 9);
        Graphics g = a_22.getGraphics();

        try {
            g.drawImage(a_18[8], 0, 0, 20);
            for (i = 8; i < 632; i++)
                g.drawImage(a_18[9], i, 0, 20);
            g.drawImage(a_18[10], a_22.getWidth() - 8, 0, 20);
        } catch (Exception e) {
            // ignore
        }
    }

    System.gc();
}

/**
 * Clears per-race fields of the player and the first ab opponents. h, f_2, h_2, q, u and v use -1
 * as their unset value.
 */
public static void j() {
    a_28.c = 0;
    a_28.a_4 = 0;
    a_28.b_2 = 0;
    a_28.c_2 = 0;
    a_28.f = 0;
    a_28.d_2 = 0;
    a_28.e_2 = 0;
    a_28.b_3 = false;
    a_28.c_3 = false;
    a_28.e_3 = false;
    a_28.h = -1;
    a_28.f_2 = -1;
    a_28.h_2 = -1;
    a_28.q = -1;
    a_28.s = 0;
    a_28.t = 0;
    a_28.f_3 = false;
    a_28.g_3 = false;
    a_28.u = -1;
    a_28.v = -1;

    for (int i = 0; i < ab; i++) {
        a_29[i].c = 0;
        a_29[i].a_4 = 0;
        a_29[i].b_2 = 0;
        a_29[i].c_2 = 0;
        a_29[i].f = 0;
        a_29[i].d_2 = 0;
        a_29[i].e_2 = 0;
        a_29[i].b_3 = false;
        a_29[i].c_3 = false;
        a_29[i].e_3 = false;
        a_29[i].h = -1;
        a_29[i].f_2 = -1;
        a_29[i].h_2 = -1;
        a_29[i].q = -1;
        a_29[i].s = 0;
        a_29[i].t = 0;
        a_29[i].f_3 = false;
        a_29[i].g_3 = false;
        a_29[i].u = -1;
        a_29[i].v = -1;
    }
}

/**
 * Each opponent call grows a_29 by one and copies the old entries. Nothing here shrinks it, so
 * repeating the calls for one race appends more.
 */
public static void a(
    int id, boolean isPlayer, int role, int stat1, int stat2, int starChoice,
    int rank, int itemA, int itemB, int knockback) {

    D d0 = new D();
    int insertAt = 0;

    if (isPlayer) {
        a_28 = new D();
    } else {
        if (a_29 == null) {
            a_29 = new D[1];
        } else {
            D[] old = new D[a_29.length + 1];
            for (int i = 0; i < a_29.length; i++)
                old[i] = a_29[i];
            a_29 = old;
            insertAt = a_29.length - 1;
        }
    }

    d0.d = (byte)id;
    d0.a = isPlayer;
    d0.a_3 = (byte)role;
    d0.c = 0;
    d0.e = 0;
    d0.f = 0;
    d0.i = (byte)stat1;
    d0.j = (byte)stat1;
    d0.k = (byte)stat2;
    d0.l = 0;
    d0.m = (byte)starChoice;
    d0.s = 0;
    d0.t = 0;
    d0.a_5[0] = (byte)rank;
    d0.a_5[1] = (byte)itemA;
    d0.a_5[2] = (byte)itemB;
    d0.g_2 = 0;
    d0.w = (byte)knockback;

    if (isPlayer)
        a_28 = d0;
    else
        a_29[insertAt] = d0;
}

/**
 * With no j_4 entry equal to 1, both drawn values stay 0; with one, only the first is drawn. The
 * loops reject the racer's own column-3 value and, for the second draw, the first value.
 */
public static void b_5(int id, int role) {
    int unlockedCount = 0;

    for (int i = 0; i < j_4.length; i++)
        if (j_4[i] == 1)
            unlockedCount++;

    int stat1 = 0;
    if (unlockedCount > 0)
        do {
            stat1 = a_11(-1, 5);
        } while (stat1 == a_15[id][3]);

    int stat2 = 0;
    if (unlockedCount > 1)
        do {
            stat2 = a_11(-1, 5);
        } while (stat2 == a_15[id][3] || stat2 == stat1);

    a(
        id, false, role + 1, a_15[id][0], a_15[id][1],
        a_15[id][2], a_15[id][3], stat1, stat2, 1 + role);
}

/**
 * Picks ab opponent ids that differ from the player and from each other. A repeat is mapped to the
 * player's id so the do-while retries. Id 5 is eligible only when i_5[5] is nonzero. Drawn values
 * default to -1 here, not 0 as in b_5. ab must not exceed 3, since ids go to i_4[i + 1].
 */
public static void k() {
    for (int i = 0; i < ab; i++) {
        int id;

        do {
            int max = i_5[5] == 0 ? 4 : 5;
            id = a_11(0, max);

            if (ab > 1 && i > 0) {
                for (int j = 0; j < a_29.length; j++)
                    if (id == a_29[j].d)
                        id = a_28.d;
            }
        } while (id == a_28.d);

        int unlockedCount = 0;
        for (int j = 0; j < j_4.length; j++)
            if (j_4[j] == 1)
                unlockedCount++;

        int stat1 = -1;
        if (unlockedCount > 0)
            do {
                stat1 = a_11(-1, 5);
            } while (stat1 == a_15[id][3]);

        int stat2 = -1;
        if (unlockedCount > 1)
            do {
                stat2 = a_11(-1, 5);
            } while (stat2 == a_15[id][3] || stat2 == stat1);

        a(
            id, false, i + 1, a_15[id][0], a_15[id][1],
            a_15[id][2], a_15[id][3], stat1, stat2, 1 + i);
        i_4[i + 1][0] = (byte)id;
    }
}

/**
 * i_4 rows are [id, score], with row 0 the player. When both first scores are 0, c_8 is the same
 * array as i_4, so the -1 writes below change i_4 too. For example, ab = 1 clears rows 2 and 3.
 */
public static void l() {
    if (i_4[0][1] == 0 && i_4[1][1] == 0) {
        c_8 = i_4;
        if (ab < 3)
            for (int i = 0; i < c_8.length; i++)
                if (i > ab)
                    c_8[i][0] = -1;
    } else {
        c_8 = new byte[4][2];
        int[] values = new int[i_4.length];

        for (int i = 0; i < values.length; i++)
            values[i] = i_4[i][1];

        int[] indices = new int[i_4.length];
        for (int i = 0; i < indices.length; i++)
            indices[i] = i;

        a(values, indices);
        int rank = 0;

        // Reads indices from last to first, so c_8[0] takes the row named by indices[3].
        for (int i = values.length - 1; i >= 0; i--) {
            c_8[rank][0] = i_4[indices[i]][0];
            c_8[rank][1] = i_4[indices[i]][1];
            rank++;
        }
    }
}

/**
 * Four start spots per start tile. An unknown tile or a slot outside 0..3 leaves a_4 and b_2
 * unchanged.
 */
public static void a(D racer, int slot) {
    switch (g_7[0]) {
        case 16:
            switch (slot) {
                case 0:
                    racer.a_4 = 304;
                    racer.b_2 = 128;
                    break;
                case 1:
                    racer.a_4 = 336;
                    racer.b_2 = 128;
                    break;
                case 2:
                    racer.a_4 = 304;
                    racer.b_2 = 176;
                    break;
                case 3:
                    racer.a_4 = 336;
                    racer.b_2 = 176;
                    break;
            }
            break;
        case 17:
            switch (slot) {
                case 0:
                    racer.a_4 = 336;
                    racer.b_2 = 193;
                    break;
                case 1:
                    racer.a_4 = 304;
                    racer.b_2 = 193;
                    break;
                case 2:
                    racer.a_4 = 336;
                    racer.b_2 = 144;
                    break;
                case 3:
                    racer.a_4 = 304;
                    racer.b_2 = 144;
                    break;
            }
            break;
        case 18:
            switch (slot) {
                case 0:
                    racer.a_4 = 288;
                    racer.b_2 = 176;
                    break;
                case 1:
                    racer.a_4 = 288;
                    racer.b_2 = 144;
                    break;
                case 2:
                    racer.a_4 = 336;
                    racer.b_2 = 176;
                    break;
                case 3:
                    racer.a_4 = 336;
                    racer.b_2 = 144;
                    break;
            }
            break;
        case 19:
            switch (slot) {
                case 0:
                    racer.a_4 = 353;
                    racer.b_2 = 144;
                    break;
                case 1:
                    racer.a_4 = 353;
                    racer.b_2 = 176;
                    break;
                case 2:
                    racer.a_4 = 304;
                    racer.b_2 = 144;
                    break;
                case 3:
                    racer.a_4 = 304;
                    racer.b_2 = 176;
                    break;
            }
            break;
    }
}

/**
 * && binds tighter than ||. A new interval starts when i_2 and g_2 are both 0 or p and r are
 * outside the listed values, provided e_3 is false. Each interval lasts 75 calls and costs one l.
 * Once l hits 0 it is clamped and d_2 stays 0, so the test repeats on every call.
 */
public static void a(D racer) {
    if (racer.d_2 == 0) {
        if ((racer.i_2 == 0 && racer.g_2 == 0
                || racer.p != 5 && racer.r != 4 && racer.p != 0 && racer.p != 3
                    && racer.p != 2 && racer.r != 1 && racer.r != 5)
                && !racer.e_3) {
            racer.d_2 = 75;
            racer.l--;
            if (racer.l <= 0) {
                racer.l = 0;
                racer.d_2 = 0;
            }
        }
        b(racer);
    } else {
        b(racer);
        racer.d_2--;
    }
}
}
