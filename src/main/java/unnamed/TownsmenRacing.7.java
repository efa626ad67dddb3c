package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

/**
 * A MIDlet that takes both screen and item commands. The race state is kept in static fields
 * shared by all racers.
 */
public class TownsmenRacing
extends MIDlet
implements CommandListener, ItemCommandListener {
    private static Vector b;
    private static Vector c;
    private static A a_4;
    private static boolean s;
    public static int b_2;
    public static short[][] c_2 = {{136, 142}, {137, 143}, {138, 144}, {139, 145}, {140, 146}, {141, 147}};
    public static short[][] d_2 = {{87, 93}, {88, 94}, {89, 95}, {90, 96}, {91, 97}, {92, 98}};
    private static boolean[] c_3 = new boolean[60];
    public static int e_2 = 1;
    public static int f = 0;
    public static boolean e_3 = false;
    public static boolean f_2 = false;
    public static int h;
    /**
     * b adds i to every tile origin x when measuring a racer, and shifts it opposite to a
     * scrolling racer's x move. j does the same for y.
     */
    public static int i;
    public static int j;
    /**
     * Indexed by r.track. Entries 0 and 1 are the x and y origins that b measures tile offsets
     * from.
     */
    public static int[][] a_19;
    public static int l = 72;
    public static boolean g_2 = false;
    private static String g_3;
    public static int r = 0;
    public static int u = 0;
    public static int v = 0;
    public static int D = 0;
    public static boolean i_2 = false;
    /**
     * Indexed by r.track. b switches on this value to choose the walls for a racer's heading.
     */
    public static byte[] g_7;
    /**
     * b shifts only the first ab entries with the view. Entries from ab onward are left untouched.
     */
    public static D[] a_29;
    /**
     * Z, aa, p_2, q_2 and r_2 hold the last values computed by b: the tile offset, the column, the
     * row and the cell index.
     */
    public static int Z;
    public static int aa;
    public static byte p_2;
    public static byte q_2;
    public static byte r_2;
    public static int ab;

    // Moves a racer one step along its heading, scrolls the view with the racer that drives it
    // and pushes it back onto the road of the track tile it is on.
    public static void b(D r) {
        if (r.speed > 0) {
            // The divisor is 1 on both sides of the conditional, so n is always speed + 1. A racer
            // that does not scroll the view covers twice that distance. Example: speed 3 gives n =
            // 4, or 8 without scrolls.
            int n = r.speed / (r.scrolls ? 1 : 1) + 1;
            if (!r.scrolls) {
                n *= 2;
            }
            // The headings follow from the moves: 0 is up (y decreases), then clockwise: 1
            // up-right, 2 right, 3 down-right, 4 down, 5 down-left, 6 left and 7 up-left.
            switch (r.direction) {
                case 5: {
                    // A diagonal step moves each axis by half of n, rounded half up. Example: n =
                    // 4 gives (20 + 5) / 10 = 2, n = 3 gives 2, and n = 1 gives 1. A diagonal step
                    // is therefore never zero on either axis.
                    r.y += (((n * 10) / 2) + 5) / 10;
                    r.x -= (((n * 10) / 2) + 5) / 10;
                    if (r.scrolls) {
                        // The view offsets move opposite to the scrolling racer by the same
                        // amount. Every entry of a_29 below ab is shifted the same way, so all
                        // racers are kept in step with the view.
                        j -= (((n * 10) / 2) + 5) / 10;
                        i += (((n * 10) / 2) + 5) / 10;
                        // The loop variable shadows the static i, so inside the loop i is the
                        // index and not the view offset.
                        for (int i = 0; i < ab; ++i) {
                            a_29[i].y -= (((n * 10) / 2) + 5) / 10;
                            a_29[i].x += (((n * 10) / 2) + 5) / 10;
                        }
                    }
                    // The animation frame cycles through 0, 1 and 2.
                    r.frame = (byte)(r.frame + 1);
                    if (r.frame >= 3) {
                        r.frame = 0;
                    }
                    // This is the racer's offset from its tile origin after the view offsets are
                    // added. A tile spans 128 pixels, or four 32-pixel cells, on each axis.
                    Z = r.x - (a_19[r.track][0] + i);
                    aa = r.y - (a_19[r.track][1] + j);
                    // Java division truncates toward zero, so offsets from -31 to 31 all give 0.
                    // Offsets of -32 or less give negative values and are not clamped. Only values
                    // above 3 wrap to 0. Example: Z = 70 gives 2, and Z = 130 gives 4, which wraps
                    // to 0.
                    p_2 = (byte)(Z / 32);
                    q_2 = (byte)(aa / 32);
                    if (p_2 > 3) {
                        p_2 = 0;
                    }
                    if (q_2 > 3) {
                        q_2 = 0;
                    }
                    // Cell index in a 4 by 4 grid of 32-pixel cells, row-major. Example: column 2,
                    // row 3 gives 14. A negative column or row can make it negative, and -1 then
                    // equals the "none" value used by lastCell.
                    r_2 = (byte)(q_2 * 4 + p_2);
                    // The tile type of the racer's track picks which walls apply to this heading.
                    // Tile types not listed here get no wall check for this heading.
                    switch (g_7[r.track]) {
                        case 1: 
                        case 9: 
                        case 14: 
                        case 17: 
                        case 21: {
                            // An uncontrolled racer is held at x = 48 inside the tile. A
                            // controlled one gets 16 pixels of slack and is only caught below 32,
                            // but it is still put back at 48.
                            if (r.x < a_19[r.track][0] + i + 32 + 16 && !r.controlled
                                    || r.x < a_19[r.track][0] + i + 32 && r.controlled) {
                                // This is the same as setting r.x to the wall. Example: with a
                                // tile origin x of 256 and i = -100, the wall is at 204, so r.x =
                                // 195 becomes 204.
                                r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                // A controlled racer that crosses the wall loses control and is
                                // fully stopped: speed 0, state 12, boost and step counters
                                // cleared. Kinds 2 and 12 keep their penalty and skip i(r).
                                if (r.controlled) {
                                    r.controlled = false;
                                    r.lane = -1;
                                    r.targetLane = -1;
                                    if (r.kind != 2 && r.kind != 12) {
                                        r.penalty = 0;
                                        TownsmenRacing.i(r);
                                    }
                                    r.boost = 0;
                                    TownsmenRacing.j(r);
                                    r.moving = false;
                                    r.turnCount = 0;
                                    r.speed = 0;
                                    r.state = 12;
                                    r.stepCount = 0;
                                    r.lane = -1;
                                }
                                d(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 2: 
                        case 8: 
                        case 15: 
                        case 18: 
                        case 22: {
                            // Same rule on y: an uncontrolled racer is held at 80, and a
                            // controlled one is only caught at 96 or more.
                            if (r.y > j + a_19[r.track][1] + 64 + 16 && !r.controlled
                                    || r.y >= j + a_19[r.track][1] + 96 && r.controlled) {
                                r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                if (r.controlled) {
                                    r.controlled = false;
                                    r.lane = -1;
                                    r.targetLane = -1;
                                    if (r.kind != 2 && r.kind != 12) {
                                        r.penalty = 0;
                                        TownsmenRacing.i(r);
                                    }
                                    r.boost = 0;
                                    TownsmenRacing.j(r);
                                    r.moving = false;
                                    r.turnCount = 0;
                                    r.speed = 0;
                                    r.state = 12;
                                    r.stepCount = 0;
                                    r.lane = -1;
                                }
                                c(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 5: {
                            // The branches are ordered: the first one applies only within the 48
                            // to 64 band near the tile's left edge and drops control. The else
                            // branch handles anything past 80.
                            if (r.x <= a_19[r.track][0] + i + 16 && r.y < j + a_19[r.track][1] + 64
                                    && r.y > j + a_19[r.track][1] + 32 + 16) {
                                r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                r.controlled = false;
                                c(r);
                                r.bumped = false;
                                r.lane = -1;
                                r.targetLane = -1;
                            } else if (r.y > j + a_19[r.track][1] + 64 + 16) {
                                r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                c(r);
                            }
                            // The first branch above clears bumped, so this extra snap only
                            // applies after the else branch or when neither branch ran.
                            if (r.bumped && r.y > j + a_19[r.track][1] + 32 + 16
                                    && r.x < a_19[r.track][0] + i + 64 + 16) {
                                r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                c(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 6: {
                            if (r.x < a_19[r.track][0] + i + 32 + 16 && r.y > j + a_19[r.track][1] + 96 + 16) {
                                r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                d(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 7: {
                            if (r.x < a_19[r.track][0] + i + 16 && r.y > j + a_19[r.track][1] + 64 + 16) {
                                r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                c(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 10: {
                            if (r.x < a_19[r.track][0] + i + 32 + 16) {
                                r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                d(r);
                            } else if (r.y >= j + a_19[r.track][1] + 96 + 16 && r.x > a_19[r.track][0] + i + 64
                                    && r.x < a_19[r.track][0] + i + 64 + 16) {
                                // Dropping control here also clears the lane targets, so the racer
                                // stays uncontrolled after this corner snap.
                                r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                r.controlled = false;
                                d(r);
                                r.bumped = false;
                                r.lane = -1;
                                r.targetLane = -1;
                            }
                            if (r.bumped && r.y > j + a_19[r.track][1] + 32 + 16
                                    && r.x < a_19[r.track][0] + i + 64 + 16) {
                                r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                d(r);
                                r.bumped = false;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 7: {
                    r.y -= (((n * 10) / 2) + 5) / 10;
                    r.x -= (((n * 10) / 2) + 5) / 10;
                    if (r.scrolls) {
                        j += (((n * 10) / 2) + 5) / 10;
                        i += (((n * 10) / 2) + 5) / 10;
                        for (int i = 0; i < ab; ++i) {
                            a_29[i].y += (((n * 10) / 2) + 5) / 10;
                            a_29[i].x += (((n * 10) / 2) + 5) / 10;
                        }
                    }
                    r.frame = (byte)(r.frame + 1);
                    if (r.frame >= 3) {
                        r.frame = 0;
                    }
                    Z = r.x - (a_19[r.track][0] + i);
                    aa = r.y - (a_19[r.track][1] + j);
                    p_2 = (byte)(Z / 32);
                    q_2 = (byte)(aa / 32);
                    if (p_2 > 3) {
                        p_2 = 0;
                    }
                    if (q_2 > 3) {
                        q_2 = 0;
                    }
                    r_2 = (byte)(q_2 * 4 + p_2);
                    // This is the heading 5 scheme with the y direction reversed: the lower walls
                    // move to 48, and the upper slack limit moves to 32.
                    switch (g_7[r.track]) {
                        case 0: 
                        case 11: 
                        case 12: 
                        case 16: 
                        case 20: {
                            if (r.x < a_19[r.track][0] + i + 32 + 16 && !r.controlled
                                    || r.x < a_19[r.track][0] + i + 32 && r.controlled) {
                                r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                if (r.controlled) {
                                    r.controlled = false;
                                    r.lane = -1;
                                    r.targetLane = -1;
                                    if (r.kind != 2 && r.kind != 12) {
                                        r.penalty = 0;
                                        TownsmenRacing.i(r);
                                    }
                                    r.boost = 0;
                                    TownsmenRacing.j(r);
                                    r.moving = false;
                                    r.turnCount = 0;
                                    r.speed = 0;
                                    r.state = 12;
                                    r.stepCount = 0;
                                    r.lane = -1;
                                }
                                c(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 2: 
                        case 10: 
                        case 15: 
                        case 18: 
                        case 22: {
                            if (r.y < j + a_19[r.track][1] + 32 + 16 && !r.controlled
                                    || r.y < j + a_19[r.track][1] + 32 && r.controlled) {
                                r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                if (r.controlled) {
                                    r.controlled = false;
                                    r.lane = -1;
                                    r.targetLane = -1;
                                    if (r.kind != 2 && r.kind != 12) {
                                        r.penalty = 0;
                                        TownsmenRacing.i(r);
                                    }
                                    r.boost = 0;
                                    TownsmenRacing.j(r);
                                    r.moving = false;
                                    r.turnCount = 0;
                                    r.speed = 0;
                                    r.state = 12;
                                    r.stepCount = 0;
                                    r.lane = -1;
                                }
                                d(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 4: {
                            if (r.x < a_19[r.track][0] + i + 32 + 16 && r.y < j + a_19[r.track][1] + 16) {
                                r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                c(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 5: {
                            if (r.x < a_19[r.track][0] + i + 16 && r.y < j + a_19[r.track][1] + 32 + 16) {
                                r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                d(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 7: {
                            if (r.x <= a_19[r.track][0] + i + 16 && r.y > j + a_19[r.track][1] + 64
                                    && r.y < j + a_19[r.track][1] + 64 + 16) {
                                r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                r.controlled = false;
                                d(r);
                                r.bumped = false;
                                r.lane = -1;
                                r.targetLane = -1;
                            } else if (r.y < j + a_19[r.track][1] + 32 + 16) {
                                r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                d(r);
                            }
                            if (r.bumped && r.y < j + a_19[r.track][1] + 64 + 16
                                    && r.x < a_19[r.track][0] + i + 64 + 16) {
                                r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                d(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 8: {
                            if (r.x < a_19[r.track][0] + i + 32 + 16) {
                                r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                c(r);
                            } else if (r.y <= j + a_19[r.track][1] + 16 && r.x > a_19[r.track][0] + i + 64
                                    && r.x < a_19[r.track][0] + i + 64 + 16) {
                                r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                r.controlled = false;
                                c(r);
                                r.bumped = false;
                                r.lane = -1;
                                r.targetLane = -1;
                            }
                            if (r.bumped && r.y < j + a_19[r.track][1] + 64 + 16
                                    && r.x < a_19[r.track][0] + i + 64 + 16) {
                                r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                c(r);
                                r.bumped = false;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    r.y += (((n * 10) / 2) + 5) / 10;
                    r.x += (((n * 10) / 2) + 5) / 10;
                    if (r.scrolls) {
                        j -= (((n * 10) / 2) + 5) / 10;
                        i -= (((n * 10) / 2) + 5) / 10;
                        for (int i = 0; i < ab; ++i) {
                            a_29[i].y -= (((n * 10) / 2) + 5) / 10;
                            a_29[i].x -= (((n * 10) / 2) + 5) / 10;
                        }
                    }
                    r.frame = (byte)(r.frame + 1);
                    if (r.frame >= 3) {
                        r.frame = 0;
                    }
                    Z = r.x - (a_19[r.track][0] + i);
                    aa = r.y - (a_19[r.track][1] + j);
                    p_2 = (byte)(Z / 32);
                    q_2 = (byte)(aa / 32);
                    if (p_2 > 3) {
                        p_2 = 0;
                    }
                    if (q_2 > 3) {
                        q_2 = 0;
                    }
                    r_2 = (byte)(q_2 * 4 + p_2);
                    // This is the heading 5 scheme with the x direction reversed: the walls move
                    // to 80, and the controlled slack limit moves to 96.
                    switch (g_7[r.track]) {
                        case 1: 
                        case 5: 
                        case 14: 
                        case 17: 
                        case 21: {
                            if (r.x > a_19[r.track][0] + i + 64 + 16 && !r.controlled
                                    || r.x >= a_19[r.track][0] + i + 96 && r.controlled) {
                                r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                if (r.controlled) {
                                    r.controlled = false;
                                    r.lane = -1;
                                    r.targetLane = -1;
                                    if (r.kind != 2 && r.kind != 12) {
                                        r.penalty = 0;
                                        TownsmenRacing.i(r);
                                    }
                                    r.boost = 0;
                                    TownsmenRacing.j(r);
                                    r.moving = false;
                                    r.turnCount = 0;
                                    r.speed = 0;
                                    r.state = 12;
                                    r.stepCount = 0;
                                    r.lane = -1;
                                }
                                c(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 3: 
                        case 4: 
                        case 13: 
                        case 19: 
                        case 23: {
                            if (r.y > j + a_19[r.track][1] + 64 + 16 && !r.controlled
                                    || r.y >= j + a_19[r.track][1] + 96 && r.controlled) {
                                r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                if (r.controlled) {
                                    r.controlled = false;
                                    r.lane = -1;
                                    r.targetLane = -1;
                                    if (r.kind != 2 && r.kind != 12) {
                                        r.penalty = 0;
                                        TownsmenRacing.i(r);
                                    }
                                    r.boost = 0;
                                    TownsmenRacing.j(r);
                                    r.moving = false;
                                    r.turnCount = 0;
                                    r.speed = 0;
                                    r.state = 12;
                                    r.stepCount = 0;
                                    r.lane = -1;
                                }
                                d(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 6: {
                            if (r.y >= j + a_19[r.track][1] + 96 + 16 && r.x < a_19[r.track][0] + i + 64
                                    && r.x > a_19[r.track][0] + i + 32 + 16) {
                                r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                r.controlled = false;
                                c(r);
                                r.bumped = false;
                                r.lane = -1;
                                r.targetLane = -1;
                            } else if (r.x > a_19[r.track][0] + i + 64 + 16) {
                                r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                c(r);
                            }
                            if (r.bumped && r.y > j + a_19[r.track][1] + 32 + 16
                                    && r.x > a_19[r.track][0] + i + 32 + 16) {
                                r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                c(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 9: {
                            if (r.x >= a_19[r.track][0] + i + 96 + 16 && r.y < j + a_19[r.track][1] + 64
                                    && r.y > j + a_19[r.track][1] + 32 + 16) {
                                r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                r.controlled = false;
                                d(r);
                                r.bumped = false;
                                r.lane = -1;
                                r.targetLane = -1;
                            } else if (r.y > j + a_19[r.track][1] + 64 + 16) {
                                r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                d(r);
                            }
                            if (r.bumped && r.y > j + a_19[r.track][1] + 32 + 16
                                    && r.x > a_19[r.track][0] + i + 32 + 16) {
                                r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                d(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 10: {
                            if (r.x > a_19[r.track][0] + i + 64 + 16 && r.y > j + a_19[r.track][1] + 96 + 16) {
                                r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                c(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 11: {
                            if (r.x > a_19[r.track][0] + i + 96 + 16 && r.y > j + a_19[r.track][1] + 64 + 16) {
                                r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                d(r);
                                r.bumped = false;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 1: {
                    r.y -= (((n * 10) / 2) + 5) / 10;
                    r.x += (((n * 10) / 2) + 5) / 10;
                    if (r.scrolls) {
                        j += (((n * 10) / 2) + 5) / 10;
                        i -= (((n * 10) / 2) + 5) / 10;
                        for (int i = 0; i < ab; ++i) {
                            a_29[i].y += (((n * 10) / 2) + 5) / 10;
                            a_29[i].x -= (((n * 10) / 2) + 5) / 10;
                        }
                    }
                    r.frame = (byte)(r.frame + 1);
                    if (r.frame >= 3) {
                        r.frame = 0;
                    }
                    Z = r.x - (a_19[r.track][0] + i);
                    aa = r.y - (a_19[r.track][1] + j);
                    p_2 = (byte)(Z / 32);
                    q_2 = (byte)(aa / 32);
                    if (p_2 > 3) {
                        p_2 = 0;
                    }
                    if (q_2 > 3) {
                        q_2 = 0;
                    }
                    r_2 = (byte)(q_2 * 4 + p_2);
                    // This combines the reversed x walls of heading 3 with the reversed y walls of
                    // heading 7.
                    switch (g_7[r.track]) {
                        case 0: 
                        case 7: 
                        case 12: 
                        case 16: 
                        case 20: {
                            if (r.x > a_19[r.track][0] + i + 64 + 16 && !r.controlled
                                    || r.x >= a_19[r.track][0] + i + 96 && r.controlled) {
                                r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                if (r.controlled) {
                                    r.controlled = false;
                                    r.lane = -1;
                                    r.targetLane = -1;
                                    if (r.kind != 2 && r.kind != 12) {
                                        r.penalty = 0;
                                        TownsmenRacing.i(r);
                                    }
                                    r.boost = 0;
                                    TownsmenRacing.j(r);
                                    r.moving = false;
                                    r.turnCount = 0;
                                    r.speed = 0;
                                    r.state = 12;
                                    r.stepCount = 0;
                                    r.lane = -1;
                                }
                                d(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 3: 
                        case 6: 
                        case 13: 
                        case 19: 
                        case 23: {
                            if (r.y < j + a_19[r.track][1] + 32 + 16 && !r.controlled
                                    || r.y < j + a_19[r.track][1] + 32 && r.controlled) {
                                r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                if (r.controlled) {
                                    r.controlled = false;
                                    r.lane = -1;
                                    r.targetLane = -1;
                                    if (r.kind != 2 && r.kind != 12) {
                                        r.penalty = 0;
                                        TownsmenRacing.i(r);
                                    }
                                    r.boost = 0;
                                    TownsmenRacing.j(r);
                                    r.moving = false;
                                    r.turnCount = 0;
                                    r.speed = 0;
                                    r.state = 12;
                                    r.stepCount = 0;
                                    r.lane = -1;
                                }
                                c(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 4: {
                            if (r.y <= j + a_19[r.track][1] + 16 && r.x < a_19[r.track][0] + i + 64
                                    && r.x > a_19[r.track][0] + i + 32 + 16) {
                                r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                r.controlled = false;
                                d(r);
                                r.bumped = false;
                                r.lane = -1;
                                r.targetLane = -1;
                            } else if (r.x > a_19[r.track][0] + i + 64 + 16) {
                                r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                d(r);
                            }
                            if (r.bumped && r.y < j + a_19[r.track][1] + 64 + 16
                                    && r.x > a_19[r.track][0] + i + 32 + 16) {
                                r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                d(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 8: {
                            if (r.x > a_19[r.track][0] + i + 64 + 16 && r.y < j + a_19[r.track][1] + 16) {
                                r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                d(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 9: {
                            if (r.x > a_19[r.track][0] + i + 96 + 16 && r.y < j + a_19[r.track][1] + 32 + 16) {
                                r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                c(r);
                                r.bumped = false;
                            }
                            break;
                        }
                        case 11: {
                            if (r.y < j + a_19[r.track][1] + 32 + 16) {
                                r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                c(r);
                            } else if (r.x >= a_19[r.track][0] + i + 64 && r.y > j + a_19[r.track][1] + 64
                                    && r.y < j + a_19[r.track][1] + 64 + 16) {
                                r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                r.controlled = false;
                                c(r);
                                r.bumped = false;
                                r.lane = -1;
                                r.targetLane = -1;
                            }
                            if (r.bumped && r.y < j + a_19[r.track][1] + 64 + 16
                                    && r.x > a_19[r.track][0] + i + 32 + 16) {
                                r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                c(r);
                                r.bumped = false;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 6: {
                    // A straight step moves the full n on one axis, unlike the halved diagonal
                    // step.
                    r.x -= n;
                    if (r.scrolls) {
                        i += n;
                        for (int i = 0; i < ab; ++i) {
                            a_29[i].x += n;
                        }
                    }
                    r.frame = (byte)(r.frame + 1);
                    if (r.frame >= 3) {
                        r.frame = 0;
                    }
                    Z = r.x - (a_19[r.track][0] + i);
                    aa = r.y - (a_19[r.track][1] + j);
                    p_2 = (byte)(Z / 32);
                    q_2 = (byte)(aa / 32);
                    if (p_2 > 3) {
                        p_2 = 0;
                    }
                    if (q_2 > 3) {
                        q_2 = 0;
                    }
                    r_2 = (byte)(q_2 * 4 + p_2);
                    // Straight headings only check corner tile types. A controlled racer is not
                    // moved by these checks, but c(r) or d(r) still runs.
                    switch (g_7[r.track]) {
                        case 8: {
                            if (r.x <= a_19[r.track][0] + i + 96 + 16 && r.y < j + a_19[r.track][1] + 64) {
                                // If the first check matches, the break skips the second one, so
                                // only one correction applies per step.
                                if (!r.controlled) {
                                    r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                }
                                c(r);
                                break;
                            }
                            if (r.x <= a_19[r.track][0] + i + 64 + 16 && r.y > j + a_19[r.track][1] + 64) {
                                if (!r.controlled) {
                                    r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                }
                                c(r);
                            }
                            break;
                        }
                        case 10: {
                            if (r.x <= a_19[r.track][0] + i + 64 + 16 && r.y < j + a_19[r.track][1] + 64) {
                                if (!r.controlled) {
                                    r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                }
                                d(r);
                                break;
                            }
                            if (r.x <= a_19[r.track][0] + i + 96 + 16 && r.y > j + a_19[r.track][1] + 64) {
                                if (!r.controlled) {
                                    r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                }
                                d(r);
                            }
                            break;
                        }
                    }
                    break;
                }
                case 4: {
                    r.y += n;
                    if (r.scrolls) {
                        j -= n;
                        for (int i = 0; i < ab; ++i) {
                            a_29[i].y -= n;
                        }
                    }
                    r.frame = (byte)(r.frame + 1);
                    if (r.frame >= 3) {
                        r.frame = 0;
                    }
                    Z = r.x - (a_19[r.track][0] + i);
                    aa = r.y - (a_19[r.track][1] + j);
                    p_2 = (byte)(Z / 32);
                    q_2 = (byte)(aa / 32);
                    if (p_2 > 3) {
                        p_2 = 0;
                    }
                    if (q_2 > 3) {
                        q_2 = 0;
                    }
                    r_2 = (byte)(q_2 * 4 + p_2);
                    switch (g_7[r.track]) {
                        case 5: {
                            if (r.y >= j + a_19[r.track][1] + 32 + 16 && r.x > a_19[r.track][0] + i + 64) {
                                if (!r.controlled) {
                                    r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                }
                                c(r);
                                break;
                            }
                            if (r.y >= j + a_19[r.track][1] + 16 && r.x < a_19[r.track][0] + i + 64) {
                                if (!r.controlled) {
                                    r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                }
                                c(r);
                            }
                            break;
                        }
                        case 9: {
                            if (r.y >= j + a_19[r.track][1] + 32 + 16 && r.x < a_19[r.track][0] + i + 64) {
                                if (!r.controlled) {
                                    r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                }
                                d(r);
                                break;
                            }
                            if (r.y >= j + a_19[r.track][1] + 16 && r.x > a_19[r.track][0] + i + 64) {
                                if (!r.controlled) {
                                    r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                }
                                d(r);
                            }
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    r.x += n;
                    if (r.scrolls) {
                        i -= n;
                        for (int i = 0; i < ab; ++i) {
                            a_29[i].x -= n;
                        }
                    }
                    r.frame = (byte)(r.frame + 1);
                    if (r.frame >= 3) {
                        r.frame = 0;
                    }
                    Z = r.x - (a_19[r.track][0] + i);
                    aa = r.y - (a_19[r.track][1] + j);
                    p_2 = (byte)(Z / 32);
                    q_2 = (byte)(aa / 32);
                    if (p_2 > 3) {
                        p_2 = 0;
                    }
                    if (q_2 > 3) {
                        q_2 = 0;
                    }
                    r_2 = (byte)(q_2 * 4 + p_2);
                    switch (g_7[r.track]) {
                        case 4: {
                            if (r.x >= a_19[r.track][0] + i + 16 && r.y < j + a_19[r.track][1] + 64) {
                                if (!r.controlled) {
                                    r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                }
                                d(r);
                                break;
                            }
                            if (r.x >= a_19[r.track][0] + i + 32 + 16 && r.y > j + a_19[r.track][1] + 64) {
                                if (!r.controlled) {
                                    r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                }
                                d(r);
                            }
                            break;
                        }
                        case 6: {
                            if (r.x >= a_19[r.track][0] + i + 32 + 16 && r.y < j + a_19[r.track][1] + 64) {
                                if (!r.controlled) {
                                    r.y += j + a_19[r.track][1] + 32 + 16 - r.y;
                                }
                                c(r);
                                break;
                            }
                            if (r.x >= a_19[r.track][0] + i + 16 && r.y > j + a_19[r.track][1] + 64) {
                                if (!r.controlled) {
                                    r.y += j + a_19[r.track][1] + 64 + 16 - r.y;
                                }
                                c(r);
                            }
                            break;
                        }
                    }
                    break;
                }
                case 0: {
                    r.y -= n;
                    if (r.scrolls) {
                        j += n;
                        for (int i = 0; i < ab; ++i) {
                            a_29[i].y += n;
                        }
                    }
                    r.frame = (byte)(r.frame + 1);
                    if (r.frame >= 3) {
                        r.frame = 0;
                    }
                    Z = r.x - (a_19[r.track][0] + i);
                    aa = r.y - (a_19[r.track][1] + j);
                    p_2 = (byte)(Z / 32);
                    q_2 = (byte)(aa / 32);
                    if (p_2 > 3) {
                        p_2 = 0;
                    }
                    if (q_2 > 3) {
                        q_2 = 0;
                    }
                    r_2 = (byte)(q_2 * 4 + p_2);
                    switch (g_7[r.track]) {
                        case 7: {
                            if (r.y <= j + a_19[r.track][1] + 64 + 16 && r.x > a_19[r.track][0] + i + 64) {
                                if (!r.controlled) {
                                    r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                }
                                d(r);
                                break;
                            }
                            if (r.y <= j + a_19[r.track][1] + 96 + 16 && r.x < a_19[r.track][0] + i + 64) {
                                if (!r.controlled) {
                                    r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                }
                                d(r);
                            }
                            break;
                        }
                        case 11: {
                            if (r.y <= j + a_19[r.track][1] + 64 + 16 && r.x < a_19[r.track][0] + i + 64) {
                                if (!r.controlled) {
                                    r.x += a_19[r.track][0] + i + 32 + 16 - r.x;
                                }
                                c(r);
                                break;
                            }
                            if (r.y <= j + a_19[r.track][1] + 96 + 16 && r.x > a_19[r.track][0] + i + 64) {
                                if (!r.controlled) {
                                    r.x += a_19[r.track][0] + i + 64 + 16 - r.x;
                                }
                                c(r);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
            // The cell is computed again after e(r) runs, because the snaps above can move r after
            // the per-heading cell was computed.
            TownsmenRacing.e(r);
            Z = r.x - (a_19[r.track][0] + i);
            aa = r.y - (a_19[r.track][1] + j);
            p_2 = (byte)(Z / 32);
            q_2 = (byte)(aa / 32);
            if (p_2 > 3) {
                p_2 = 0;
            }
            if (q_2 > 3) {
                q_2 = 0;
            }
            r_2 = (byte)(q_2 * 4 + p_2);
            // A cell change is only examined while the racer is moving and has a pending markerB.
            // When markerB is -1 this block is skipped and the stop check below decides instead.
            if (r.moving && r.markerB != r_2 && r.markerB != -1) {
                // For headings 1 and 5 the cell change is accepted only when (Z + aa + 2) / 2 is a
                // multiple of 8. For headings 3 and 7 it is accepted only when (128 - Z + aa + 1)
                // / 2 is a multiple of 8. Straight headings are always accepted. Example: heading
                // 1 with Z = 47 and aa = 15 gives 64 / 2 = 32, so it is accepted; Z = 50 gives 33,
                // so it is not. A rejected change sets wasTurning, so the next cell change is
                // accepted whatever the position.
                if (r.wasTurning || (r.direction != 1 && r.direction != 5 || (Z + 1 + aa + 1) / 2 % 8 == 0) && (r.direction != 3 && r.direction != 7 || (128 - Z + aa + 1) / 2 % 8 == 0)) {
                    r.markerB = -1;
                    r.lastCell = r_2;
                } else {
                    r.wasTurning = true;
                    r.markerB = r_2;
                }
            }
            // Once markerB is -1, leaving lastCell ends the step: moving, stepCount and wasTurning
            // are reset. This check does not look at moving, so it also runs on racers that are
            // already stopped.
            if (r.markerB == -1 && r.lastCell != r_2) {
                r.lastCell = -1;
                r.moving = false;
                r.stepCount = 0;
                r.wasTurning = false;
            }
        } else if (r.moving) {
            r.speed = 1;
        }
    }

}
