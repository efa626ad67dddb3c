package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class TownsmenRacing extends MIDlet
implements CommandListener, ItemCommandListener
{
        
    private static Vector c;
    private static Vector d;
    
    public static int f = 0;
    
    /** The current X offset of the track */
    public static int i;
    /** The current Y offset of the track */
    public static int j;
    /** Positions of the road segments */
    public static int[][] a_19;
    public static int k = 0;
    /**
     * For segment types 12 to 15, each entry holds two segment indices that e can jump to.
     */
    public static byte[][] b_10;
    /**
     * One turn table per car, indexed by the car's a_3 and rebuilt by f whenever the car's segment
     * changes.
     */
    public static byte[][] d_6;
    public static int D = 0;
    /** Holds the segment codes containing the types of road segments */
    public static byte[] g_7;
    /**
     * The only car whose segment advances count Y down.
     */
    public static D a_28;
    /**
     * Lowered by one for each advance of a_28 and never below 0 in e.
     */
    public static int Y = 0;
    
    /**
     * These are moved only in pairs, by 60 for ac and ad and by 80 for ae and af. The gaps ad - ac
     * = 120 and af - ae = 160 therefore keep their starting values.
     */
    public static int ac = 260, ad = 380, ae = 160, af = 320;
    
    
    /**
     * Turns the car one step by raising its direction index (0..7, wrapping).
     * @param f_El the car
     */
    public static void c(D f_El)
    {
        // The old direction is saved so that, when e_3 is set, the new one goes into h and e is
        // put back. e then stays unchanged by this call.
        byte l_I = f_El.e;
        f_El.e++;
        if (f_El.e > 7)
        {
            f_El.e = 0;
        }
        // Any turn clears the f_3 state: u and v go back to -1, c_2 to 0, and g_3 to false.
        if (f_El.f_3)
        {
            f_El.u = -1;
            f_El.v = -1;
            f_El.f_3 = false;
            f_El.c_2 = 0;
            f_El.g_3 = false;
        }
        
        if (f_El.e_3)
        {
            f_El.h = f_El.e;
            f_El.e = l_I;
        }
        else if (f_El.a)
        {
            // No bound shift happens on the last segment, where s == g_7.length - 1.
            if (f_El.s != g_7.length - 1)
            {
                // The shift depends on the new direction. 0 and 1 lower ac and ad by 60, 2 and 3
                // lower ae and af by 80, 4 and 5 raise ac and ad, and 6 and 7 raise ae and af.
                switch (f_El.e)
                {
                case 0:
                case 1:
                    ac -= 60;
                    ad -= 60;
                    break;
                case 2:
                case 3:
                    ae -= 80;
                    af -= 80;
                    break;
                case 4:
                case 5:
                    ac += 60;
                    ad += 60;
                    break;
                case 6:
                case 7:
                    ae += 80;
                    af += 80;
                    break;
                }
            }
        }
    }

    /**
     * Turns the car one step by lowering its direction index (0..7, wrapping).
     * @param f_El the car
     */
    public static void d(D f_El)
    {
        byte l_I = f_El.e;
        f_El.e--;
        if (f_El.e < 0)
        {
            f_El.e = 7;
        }
        if (f_El.f_3){
            f_El.u = -1;
            f_El.v = -1;
            f_El.f_3 = false;
            f_El.c_2 = 0;
            f_El.g_3 = false;
        }
        if (f_El.e_3)
        {
            f_El.h = f_El.e;
            f_El.e = l_I;
        }
        else if (f_El.a)
        {
            if (f_El.s != g_7.length - 1)
            {
                // The groups here differ from c. 0 and 7 raise ac and ad, 1 and 2 raise ae and af,
                // 3 and 4 lower ac and ad, and 5 and 6 lower ae and af.
                switch (f_El.e)
                {
                case 0:
                case 7:
                    ac += 60;
                    ad += 60;
                    break;
                case 1:
                case 2:
                    ae += 80;
                    af += 80;
                    break;
                case 3:
                case 4:
                    ac -= 60;
                    ad -= 60;
                    break;
                case 5:
                case 6:
                    ae -= 80;
                    af -= 80;
                    break;
                }
            }
        }
    }

    /**
     * Moves the car to the next or previous track segment when its position
     * has left the current one, and keeps its direction in line with the segment.
     * @param f_El the car
     */
    public static void e(D f_El)
    {
        // Each segment fills a 128 by 128 cell starting at (a_19[s][0] + i, a_19[s][1] + j),
        // checked against the car's a_4 and b_2. The type picks the exit edge, and leaving by any
        // other edge steps back. Example: with a_19[s][1] = 256 and j = -40, the cell spans y 216
        // to 343. Type 0 advances at b_2 < 216 and steps back at b_2 > 343.
        switch (g_7[f_El.s])
        {
        case 0:
        case 4:
        case 8:
        case 20:
            if (f_El.b_2 < a_19[f_El.s][1] + j)
            {
                // Every advance follows the same order. t follows s only when s is exactly one
                // past it, so t holds the furthest segment reached in sequence, and a jump through
                // b_10 never moves it. The turn table is then rebuilt, q reset to -1 and k run,
                // and for a_28 only, Y counts down but not below 0.
                f_El.s++;
                if (f_El.t + 1 == f_El.s)
                {
                    f_El.t = f_El.s;
                }
                f(f_El);
                f_El.q = -1;
                k(f_El);
                if (f_El == a_28)
                {
                    Y--;
                    if (Y < 0)
                    {
                        Y = 0;
                    }
                }
            }
            else if ((f_El.b_2 > a_19[f_El.s][1] + j + 128 - 1) || (f_El.a_4 < a_19[f_El.s][0] + i) || (f_El.a_4 > a_19[f_El.s][0] + i + 128 - 1))
            {
                // A step back rebuilds the turn table and resets q only. t, k and Y are left
                // alone, and s is floored at 0.
                f_El.s--;
                if (f_El.s < 0)
                {
                    f_El.s = 0;
                }
                f(f_El);
                f_El.q = -1;
            }
            break;
        case 1:
        case 6:
        case 10:
        case 21:
            if (f_El.b_2 > a_19[f_El.s][1] + j + 128 - 1)
            {
                f_El.s++;
                if (f_El.t + 1 == f_El.s)
                {
                    f_El.t = f_El.s;
                }
                f(f_El);
                f_El.q = -1;
                k(f_El);
                if (f_El == a_28)
                {
                    Y--;
                    if (Y < 0)
                    {
                        Y = 0;
                    }
                }
            }
            else if ((f_El.b_2 < a_19[f_El.s][1] + j) || (f_El.a_4 < a_19[f_El.s][0] + i) || (f_El.a_4 > a_19[f_El.s][0] + i + 128 - 1))
            {
                f_El.s--;
                if (f_El.s < 0)
                {
                    f_El.s = 0;
                }
                f(f_El);
                f_El.q = -1;
            }
            break;
        case 2:
        case 5:
        case 7:
        case 22:
            if (f_El.a_4 < a_19[f_El.s][0] + i)
            {
                f_El.s++;
                if (f_El.t + 1 == f_El.s)
                {
                    f_El.t = f_El.s;
                }
                f(f_El);
                f_El.q = -1;
                k(f_El);
                if (f_El == a_28)
                {
                    Y--;
                    if (Y < 0)
                    {
                        Y = 0;
                    }
                }
            }
            else if ((f_El.a_4 > a_19[f_El.s][0] + i + 128 - 1) || (f_El.b_2 < a_19[f_El.s][1] + j) || (f_El.b_2 > a_19[f_El.s][1] + j + 128 - 1))
            {
                f_El.s--;
                if (f_El.s < 0)
                {
                    f_El.s = 0;
                }
                f(f_El);
                f_El.q = -1;
            }
            break;
        case 3:
        case 9:
        case 11:
        case 23:
            if (f_El.a_4 > a_19[f_El.s][0] + i + 128 - 1)
            {
                f_El.s++;
                if (f_El.t + 1 == f_El.s)
                {
                    f_El.t = f_El.s;
                }
                f(f_El);
                f_El.q = -1;
                k(f_El);
                if (f_El == a_28)
                {
                    Y--;
                    if (Y < 0)
                    {
                        Y = 0;
                    }
                }
            }
            else if ((f_El.a_4 < a_19[f_El.s][0] + i) || (f_El.b_2 < a_19[f_El.s][1] + j) || (f_El.b_2 > a_19[f_El.s][1] + j + 128 - 1))
            {
                f_El.s--;
                if (f_El.s < 0)
                {
                    f_El.s = 0;
                }
                f(f_El);
                f_El.q = -1;
            }
            break;
        case 12:
        case 13:
        case 14:
        case 15:
            // Types 12 to 15 have exits on every edge. Depending on the type, an edge either
            // advances, steps back, or jumps to one of the two segments held in b_10[s]. A jump
            // only rebuilds the turn table. It leaves q, t and Y as they were and does not call k.
            if (f_El.b_2 < a_19[f_El.s][1] + j)
            {
                switch (g_7[f_El.s])
                {
                case 12:
                    f_El.s++;
                    if (f_El.t + 1 == f_El.s)
                    {
                        f_El.t = f_El.s;
                    }
                    f(f_El);
                    f_El.q = -1;
                    k(f_El);
                    if (f_El == a_28)
                    {
                        Y--;
                        if (Y < 0)
                        {
                            Y = 0;
                        }
                    }
                    break;
                case 13:
                case 15:
                	// If the segment after b_10[s][0] has type 14, a top exit goes to b_10[s][0]
                	// and a bottom exit goes to b_10[s][1]. Otherwise the two are swapped. Index
                	// b_10[s][0] + 1 must lie inside g_7.
                	if (g_7[b_10[f_El.s][0]+1] == 14)
                		{ f_El.s = b_10[f_El.s][0]; f(f_El); }
                     else
                     	{ f_El.s = b_10[f_El.s][1]; f(f_El); }
                     break;
                case 14:
                    f_El.s--;
                    if (f_El.s < 0)
                    {
                        f_El.s = 0;
                    }
                    f(f_El);
                    f_El.q = -1;
                    break;
                }
            }
            else if (f_El.b_2 > a_19[f_El.s][1] + j + 128 - 1)
            {
                switch (g_7[f_El.s])
                {
                case 12:
                    f_El.s--;
                    if (f_El.s < 0)
                    {
                        f_El.s = 0;
                    }
                    f(f_El);
                    f_El.q = -1;
                    break;
                case 13:
                case 15:
                	if (g_7[b_10[f_El.s][0]+1] == 14)
                	{ f_El.s = b_10[f_El.s][1]; f(f_El); }
                	else
                	{ f_El.s = b_10[f_El.s][0]; f(f_El); }
                    break;
                case 14:
                    f_El.s++;
                    if (f_El.t + 1 == f_El.s)
                    {
                        f_El.t = f_El.s;
                    }
                    f(f_El);
                    f_El.q = -1;
                    k(f_El);
                    if (f_El == a_28)
                    {
                        Y--;
                        if (Y < 0)
                        {
                            Y = 0;
                        }
                    }
                    break;
                }
            }
            else if (f_El.a_4 < a_19[f_El.s][0] + i)
            {
                switch (g_7[f_El.s])
                {
                case 12:
                case 14:
                    // The left and right edges use the same rule, keyed on type 13 instead of 14:
                    // a left exit takes b_10[s][0] when that test holds, and a right exit takes
                    // b_10[s][1].
                    if (g_7[b_10[f_El.s][0]+1] == 13)
                		{ f_El.s = b_10[f_El.s][0]; f(f_El); }
                     else
                     	{ f_El.s = b_10[f_El.s][1]; f(f_El); }
                	break;
                case 13:
                    f_El.s--;
                    if (f_El.s < 0)
                    {
                        f_El.s = 0;
                    }
                    f(f_El);
                    f_El.q = -1;
                    break;
                case 15:
                    f_El.s++;
                    if (f_El.t + 1 == f_El.s)
                    {
                        f_El.t = f_El.s;
                    }
                    f(f_El);
                    f_El.q = -1;
                    k(f_El);
                    if (f_El == a_28)
                    {
                        Y--;
                        if (Y < 0)
                        {
                            Y = 0;
                        }
                    }
                    break;
                }
            }
            else if (f_El.a_4 > a_19[f_El.s][0] + i + 128 - 1)
            {
                switch (g_7[f_El.s])
                {
                case 12:
                case 14:
                	if (g_7[b_10[f_El.s][0]+1] == 13)
                		{ f_El.s = b_10[f_El.s][1]; f(f_El); }
                     else
                     	{ f_El.s = b_10[f_El.s][0]; f(f_El); }
                     break;
                case 13:
                	f_El.s++;
                    if (f_El.t + 1 == f_El.s)
                    {
                        f_El.t = f_El.s;
                    }
                    f(f_El);
                    f_El.q = -1;
                    k(f_El);
                    if (f_El == a_28)
                    {
                        Y--;
                        if (Y < 0)
                        {
                            Y = 0;
                        }
                    }
                    break;
                case 15:
                    f_El.s--;
                    if (f_El.s < 0)
                    {
                        f_El.s = 0;
                    }
                    f(f_El);
                    f_El.q = -1;
                    break;
                }
            }
            break;
        case 16:
            // Types 16 to 19 compare against the bare offsets j or i, not against a_19, and they
            // never step back. Types 17 and 19 need strictly more than j + 128 or i + 128, one
            // further than the +127 used by the other types.
            if (f_El.b_2 < j)
            {
                f_El.s++;
                if (f_El.t + 1 == f_El.s)
                {
                    f_El.t = f_El.s;
                }
                f(f_El);
                f_El.q = -1;
                k(f_El);
                if (f_El == a_28)
                {
                    Y--;
                    if (Y < 0)
                    {
                        Y = 0;
                    }
                }
            }
            break;
        case 17:
            if (f_El.b_2 > j + 128)
            {
                f_El.s++;
                if (f_El.t + 1 == f_El.s)
                {
                    f_El.t = f_El.s;
                }
                f(f_El);
                f_El.q = -1;
                k(f_El);
                if (f_El == a_28)
                {
                    Y--;
                    if (Y < 0)
                    {
                        Y = 0;
                    }
                }
            }
            break;
        case 18:
            if (f_El.a_4 < i)
            {
                f_El.s++;
                if (f_El.t + 1 == f_El.s)
                {
                    f_El.t = f_El.s;
                }
                f(f_El);
                f_El.q = -1;
                k(f_El);
                if (f_El == a_28)
                {
                    Y--;
                    if (Y < 0)
                    {
                        Y = 0;
                    }
                }
            }
            break;
        case 19:
            if (f_El.a_4 > i + 128)
            {
                f_El.s++;
                if (f_El.t + 1 == f_El.s)
                {
                    f_El.t = f_El.s;
                }
                f(f_El);
                f_El.q = -1;
                k(f_El);
                if (f_El == a_28)
                {
                    Y--;
                    if (Y < 0)
                    {
                        Y = 0;
                    }
                }
            }
            break;
        }
        // With e_2 == 0 the direction is kept in line with the new segment. Straight types keep
        // three directions around their axis and force any other to one value: for type 0,
        // directions 7, 0 and 1 stay and the rest become 1. Types 4 to 11 work the other way and
        // replace three listed directions: for type 4, directions 4, 5 and 6 become 7.
        if (f_El.e_2 == 0)
        {
            switch (g_7[f_El.s])
            {
            case 0:
            case 12:
            case 16:
            case 20:
                if ((f_El.e == 0) || (f_El.e == 7) || (f_El.e == 1))
                {
                    break;
                }
                else
                {
                    f_El.e = 1;
                }
                break;
            case 1:
            case 14:
            case 17:
            case 21:
                if ((f_El.e == 4) || (f_El.e == 5) || (f_El.e == 3))
                {
                    break;
                }
                else
                {
                    f_El.e = 3;
                }
                break;
            case 2:
            case 15:
            case 18:
            case 22:
                if ((f_El.e == 6) || (f_El.e == 7) || (f_El.e == 5))
                {
                    break;
                }
                else
                {
                    f_El.e = 5;
                }

                break;
            case 3:
            case 13:
            case 19:
            case 23:
                if ((f_El.e == 2) || (f_El.e == 1) || (f_El.e == 3))
                {
                    break;
                }
                else
                {
                    f_El.e = 3;
                }
                break;
            case 4:
                if ((f_El.e == 6) || (f_El.e == 4) || (f_El.e == 5))
                {
                    f_El.e = 7;
                }
                break;
            case 5:
                if ((f_El.e == 2) || (f_El.e == 0) || (f_El.e == 1))
                {
                    f_El.e = 7;
                }
                break;
            case 6:
                if ((f_El.e == 6) || (f_El.e == 0) || (f_El.e == 7))
                {
                    f_El.e = 5;
                }
                break;
            case 7:
                if ((f_El.e == 2) || (f_El.e == 4) || (f_El.e == 3))
                {
                    f_El.e = 5;
                }
                break;
            case 8:
                if ((f_El.e == 2) || (f_El.e == 4) || (f_El.e == 3))
                {
                    f_El.e = 1;
                }
                break;
            case 9:
                if ((f_El.e == 6) || (f_El.e == 0) || (f_El.e == 7))
                {
                    f_El.e = 1;
                }
                break;
            case 10:
                if ((f_El.e == 2) || (f_El.e == 0) || (f_El.e == 1))
                {
                    f_El.e = 3;
                }
                break;
            case 11:
                if ((f_El.e == 6) || (f_El.e == 4) || (f_El.e == 5))
                {
                    f_El.e = 3;
                }
                break;
            }
        }
    }

    /**
     * Fills the car's turn table for the type of its current track segment.
     * @param driver the car
     */
    public static void f(D driver)
    {
        // Each car owns one row of d_6, chosen by a_3. Entries the switch does not write stay -1,
        // and the row needs at least 16 entries because index 15 is written.
        for (int segment = 0; segment < d_6[driver.a_3].length; segment++)
        {
            // clear every entry first
            d_6[driver.a_3][segment] = -1;
        }

        // Segment types share tables in groups: 0/1, 2/3, 4/5, 6/7, 8/9, 10/11, 12 to 15, 16/21,
        // 17/20, 18/23 and 19/22. Written values lie in 0 to 4.
        switch (g_7[driver.s])
        {
        case 0:
        case 1:
            d_6[driver.a_3][0] = 3;
            d_6[driver.a_3][3] = 3;
            d_6[driver.a_3][4] = 3;
            d_6[driver.a_3][7] = 3;
            d_6[driver.a_3][8] = 3;
            d_6[driver.a_3][11] = 3;
            d_6[driver.a_3][12] = 3;
            d_6[driver.a_3][15] = 3;
            break;
        case 2:
        case 3:
            d_6[driver.a_3][0] = 1;
            d_6[driver.a_3][1] = 1;
            d_6[driver.a_3][2] = 1;
            d_6[driver.a_3][3] = 1;
            d_6[driver.a_3][12] = 1;
            d_6[driver.a_3][13] = 1;
            d_6[driver.a_3][14] = 1;
            d_6[driver.a_3][15] = 1;
            break;
        case 4:
        case 5:
            d_6[driver.a_3][0] = 0;
            d_6[driver.a_3][3] = 3;
            d_6[driver.a_3][7] = 3;
            d_6[driver.a_3][11] = 4;
            d_6[driver.a_3][12] = 1;
            d_6[driver.a_3][13] = 1;
            d_6[driver.a_3][14] = 4;
            break;
        case 6:
        case 7:
            d_6[driver.a_3][0] = 1;
            d_6[driver.a_3][1] = 1;
            d_6[driver.a_3][2] = 2;
            d_6[driver.a_3][7] = 2;
            d_6[driver.a_3][11] = 3;
            d_6[driver.a_3][12] = 0;
            d_6[driver.a_3][15] = 3;
            break;
        case 8:
        case 9:
            d_6[driver.a_3][0] = 3;
            d_6[driver.a_3][3] = 0;
            d_6[driver.a_3][4] = 3;
            d_6[driver.a_3][8] = 2;
            d_6[driver.a_3][13] = 2;
            d_6[driver.a_3][14] = 1;
            d_6[driver.a_3][15] = 1;
            break;
        case 10:
        case 11:
            d_6[driver.a_3][1] = 4;
            d_6[driver.a_3][2] = 1;
            d_6[driver.a_3][3] = 1;
            d_6[driver.a_3][4] = 4;
            d_6[driver.a_3][8] = 3;
            d_6[driver.a_3][12] = 3;
            d_6[driver.a_3][15] = 0;
            break;
        case 12:
        case 13:
        case 14:
        case 15:
            d_6[driver.a_3][0] = 0;
            d_6[driver.a_3][3] = 0;
            d_6[driver.a_3][12] = 0;
            d_6[driver.a_3][15] = 0;
            break;
        case 16:
        case 21:
            d_6[driver.a_3][0] = 3;
            d_6[driver.a_3][3] = 3;
            d_6[driver.a_3][4] = 3;
            d_6[driver.a_3][7] = 3;
            d_6[driver.a_3][8] = 2;
            d_6[driver.a_3][11] = 4;
            d_6[driver.a_3][13] = 2;
            d_6[driver.a_3][14] = 4;
            break;
        case 17:
        case 20:
            d_6[driver.a_3][1] = 4;
            d_6[driver.a_3][2] = 2;
            d_6[driver.a_3][4] = 4;
            d_6[driver.a_3][7] = 2;
            d_6[driver.a_3][8] = 3;
            d_6[driver.a_3][11] = 3;
            d_6[driver.a_3][12] = 3;
            d_6[driver.a_3][15] = 3;
            break;
        case 18:
        case 23:
            d_6[driver.a_3][0] = 1;
            d_6[driver.a_3][1] = 1;
            d_6[driver.a_3][2] = 2;
            d_6[driver.a_3][7] = 2;
            d_6[driver.a_3][11] = 4;
            d_6[driver.a_3][12] = 1;
            d_6[driver.a_3][13] = 1;
            d_6[driver.a_3][14] = 4;
            break;
        case 19:
        case 22:
            d_6[driver.a_3][1] = 4;
            d_6[driver.a_3][2] = 1;
            d_6[driver.a_3][3] = 1;
            d_6[driver.a_3][4] = 4;
            d_6[driver.a_3][8] = 2;
            d_6[driver.a_3][13] = 2;
            d_6[driver.a_3][14] = 1;
            d_6[driver.a_3][15] = 1;
            break;
        }
    }

}
