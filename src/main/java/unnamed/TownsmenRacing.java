package unnamed;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * MIDlet whose game state lives in static fields. It handles both screen commands and item
 * commands itself.
 */
public class TownsmenRacing extends MIDlet implements CommandListener, ItemCommandListener {

    private static int[] e = {49152032, 1025, 49152064, 1026, 786, 4, -16512683, 1028, -16301275, 4, -16677259, 1028,
            -16661963, 1028, -16646139, 1028, -16758875, 4, 801, 5, -16776395, 5, 65635, 1049605, 16941267, 1029, 209,
            10, -16777147, 10, 16894883, 10, 83267, 1049610, 26418, 6, -16775099, 6, -16774747, 6, 65635, 1049606, 8978,
            7, -16449483, 7, -16432875, 7, -16416235, 7, -16398667, 7, -16383835, 7, -16365067, 7, -16349067, 7,
            -16333467, 7, -16315707, 7, 65635, 1049607, 49, 23, -16776635, 23, 114787, 1049623, 273, 24, 114787,
            1049624, 529, 25, -16776619, 25, 114787, 1049625, 1713, 26, -16776571, 26, 114787, 1049626, 161, 30,
            -16776427, 30, 114787, 1049630, 2545, 27, -16776491, 27, 114787, 1049627, 2161, 28, -16776523, 28, 114787,
            1049628, 1377, 29, -16776603, 29, 114787, 1049629, 2753, 31, -16776475, 31, 114787, 1049631, 1, 8, 65635,
            1049608, 0, 4107, 225, 12, -16777147, 12, 16911267, 12, 181571, 1049612, 0, 4109, 8722, 16, -16528971, 16,
            -16463403, 1040, 65635, 1049616, 39698, 17, -16695051, 17, -16448203, 1041, 262243, 1049617, 1329, 20,
            -16775547, 20, 17042339, 20, 279875, 1049620, 3090, 19, -16546475, 19, -16546235, 19, -16546219, 19,
            -16546203, 19, 262243, 1049619, 39698, 18, -16742523, 18, -16742459, 18, 278627, 1048594, 40210, 21, 295011,
            1049621, 241, 22, -16776955, 22, 17091491, 1046, 132419, 1048598};
    public static int a_7;
    private static Vector b;
    private static Vector c;
    private static int aj;
    public static boolean a_3;
    private static A a_4;
    private static boolean s;
    private static int ak;
    public static int b_2;
    public static boolean[] a_5;
    public static E a_6;
    private static Displayable a_8;
    private static List a_9;
    private static Vector d;
    private static Form a_10;
    public static byte[] a_11;
    public static byte a_12 = 0;
    public static String a_13 = "";
    public static String[][] a_14 = null;
    /**
     * This table has six rows, like a_16, b_3, c_2, d_2, b_11, c_11, g_5 and e_5. The fourth byte
     * of each row equals its row index, as does the third value in each a_16 row.
     */
    public static byte[][] a_15 = {{2, 2, 2, 0, 0, 10}, {1, 3, 2, 1, 0, 12}, {3, 1, 2, 2, 13, 14}, {1, 2, 3, 3, 0, 15},
            {2, 3, 1, 4, 0, 16}, {3, 3, 3, 5, 0, 17}};
    public static short[][] a_16 = {{117, 118, 0}, {151, 152, 1}, {8, 9, 2}, {30, 31, 3}, {81, 82, 4}, {76, 77, 5}};
    public static short[][] b_3 = {{160, 166}, {161, 167}, {162, 168}, {163, 169}, {164, 170}, {165, 171}};
    public static short[][] c_2 = {{136, 142}, {137, 143}, {138, 144}, {139, 145}, {140, 146}, {141, 147}};
    public static short[][] d_2 = {{87, 93}, {88, 94}, {89, 95}, {90, 96}, {91, 97}, {92, 98}};
    // groups of five: sprite id, width, height, x offset, y offset
    public static short[] a_17 = {0, 32, 32, 0, -32, 1, 64, 64, 0, 0, 2, 32, 32, 0, 0, 3, 32, 32, 0, 0, 4, 24, 24, -12,
            -12, 5, 24, 24, 0, 0, 7, 24, 24, -12, -12, 8, 8, 9, 0, 0, 9, 1, 9, 0, 0, 10, 8, 9, 0, 0, 14, 32, 32, 0, -32,
            15, 24, 24, -2, -52, 16, 32, 32, 0, -32, 17, 32, 32, 0, -32, 18, 32, 32, 0, -32, 19, 32, 32, 0, -32, 20, 32,
            32, 0, -32, 21, 32, 32, 0, -32, 31, 64, 64, 0, 0, 32, 64, 64, 0, 0, 36, 32, 32, 0, 0, 37, 32, 32, 0, 0, 44,
            32, 24, -16, 0, 45, 32, 32, 0, 0, 46, 32, 32, 0, 0, 47, 22, 22, 0, 0, 48, 31, 35, 0, 0, 38, 7, 7, 0, 0, 39,
            7, 14, 0, 0, 58, 80, 80, 0, 0, 6, 24, 24, 0, 0, 59, 18, 18, 0, 0, 55, 24, 24, 0, 0, 12, 20, 20, 0, 0, 34, 8,
            8, 0, 0, 13, 80, 80, 0, 0, 11, 20, 20, 0, 0, 22, 10, 10, 0, 0, 23, 80, 80, 0, 0, 24, 22, 10, 0, 0, 25, 10,
            6, 0, 0, 26, 18, 16, 0, 0, 27, 32, 18, 0, 0, 28, 54, 60, 0, 0, 29, 11, 14, 0, 0, 30, 16, 18, 0, 0, 33, 14,
            14, 0, 0, 35, 175, 159, 0, 0, 40, 1, 131, 0, 0, 41, 50, 22, 0, 0, 42, 50, 22, 0, 0, 43, 18, 18, 0, 0, 49,
            24, 24, 0, 0, 50, 7, 23, 0, 0, 51, 66, 23, 0, 0, 52, 27, 19, 0, 0, 53, 19, 16, 0, 0, 54, 80, 80, 0, 0, 56,
            32, 24, 0, 0, 57, 11, 18, 0, 0};
    /**
     * The sprite ids in a_17 all lie in 0..59, so they fit these 60-slot arrays.
     */
    public static Image[] a_18 = new Image[60];
    public static boolean[] b_4 = new boolean[60];
    public static boolean b_5 = false;
    private static boolean[] c_3 = new boolean[60];
    public static byte[] b_6 = new byte[60];
    public static short[] b_7 = new short[60];
    public static short[] c_4 = new short[60];
    public static int c_5 = 0;
    public static boolean c_6 = false;
    public static boolean d_3 = true;
    public static int d_4 = 0;
    public static int e_2 = 1;
    public static int f = 0;
    public static boolean e_3 = false;
    public static boolean f_2 = false;
    public static String b_8;
    public static String c_7;
    public static int g_4;
    public static int h;
    public static int i;
    public static int j;
    public static int[][] a_19;
    public static int k = 0;
    public static int l = 72;
    public static int m = 504;
    public static int n = -128;
    public static int o = 448;
    public static Vector a_20;
    public static int[] a_21;
    public static boolean g_2 = false;
    public static String d_5;
    public static byte b_9;
    public static int p = 4;
    public static Image a_22;
    private static String g_3;
    public static byte[][] b_10;
    private static int al;
    private static int am;
    private static int an;
    private static byte[] s_2;
    private static byte[][][] a_23;
    public static byte[][] c_8;
    public static byte[][] d_6;
    public static int[] b_11 = {150, 100, 75, 150, 100, 150};
    public static int[] c_9;
    public static byte c_10 = -1;
    public static byte d_7 = -1;
    public static byte e_4 = -1;
    /**
     * Rows 0, 1, 3, 4 and 5 hold the same values; only row 2 differs.
     */
    public static byte[][] e_5 = {{3, -19, 0, -25, 1, -22, 0, -21, 0, -24, 0, -24, 13, -14, 12, -20, 11, -18, 12, -19,
            15, -20, 10, -18, 20, -9, 19, -14, 16, -10, 20, -9, 19, -11, 17, -15, 14, -1, 11, -5, 15, -9, 13, -1, 18,
            -4, 10, -7, 3, 3, 1, 2, 1, -3, 2, 3, 0, 1, 1, -7, -16, -1, -7, -5, -6, -9, -9, -4, -12, -4, -12, -7, -22,
            -9, -14, -14, -7, -10, -15, -9, -12, -11, -18, -14, -14, -14, -5, -20, -1, -18, -5, -19, -5, -20, -13, -17},
            {3, -19, 0, -25, 1, -22, 0, -21, 0, -24, 0, -24, 13, -14, 12, -20, 11, -18, 12, -19, 15, -20, 10, -18, 20,
            -9, 19, -14, 16, -10, 20, -9, 19, -11, 17, -15, 14, -1, 11, -5, 15, -9, 13, -1, 18, -4, 10, -7, 3, 3, 1, 2,
            1, -3, 2, 3, 0, 1, 1, -7, -16, -1, -7, -5, -6, -9, -9, -4, -12, -4, -12, -7, -22, -9, -14, -14, -7, -10,
            -15, -9, -12, -11, -18, -14, -14, -14, -5, -20, -1, -18, -5, -19, -5, -20, -13, -17},
            {4, -18, 1, -23, 2, -23, 0, -20, 1, -23, 1, -23, 12, -18, 11, -22, 13, -20, 10, -18, 11, -21, 11, -16, 17,
            -8, 13, -15, 15, -13, 15, -8, 16, -10, 12, -14, 12, -4, 12, -9, 16, -10, 11, -5, 16, -6, 8, -8, 1, 6, -1, 4,
            -1, -2, 0, 3, -2, -5, -1, -3, -15, -4, -8, -9, -8, -10, -7, -3, -8, -6, -11, -8, -19, -8, -11, -15, -7, -13,
            -13, -8, -8, -10, -14, -14, -12, -18, -3, -22, -2, -21, -2, -18, -2, -21, -11, -16},
            {3, -19, 0, -25, 1, -22, 0, -21, 0, -24, 0, -24, 13, -14, 12, -20, 11, -18, 12, -19, 15, -20, 10, -18, 20,
            -9, 19, -14, 16, -10, 20, -9, 19, -11, 17, -15, 14, -1, 11, -5, 15, -9, 13, -1, 18, -4, 10, -7, 3, 3, 1, 2,
            1, -3, 2, 3, 0, 1, 1, -7, -16, -1, -7, -5, -6, -9, -9, -4, -12, -4, -12, -7, -22, -9, -14, -14, -7, -10,
            -15, -9, -12, -11, -18, -14, -14, -14, -5, -20, -1, -18, -5, -19, -5, -20, -13, -17},
            {3, -19, 0, -25, 1, -22, 0, -21, 0, -24, 0, -24, 13, -14, 12, -20, 11, -18, 12, -19, 15, -20, 10, -18, 20,
            -9, 19, -14, 16, -10, 20, -9, 19, -11, 17, -15, 14, -1, 11, -5, 15, -9, 13, -1, 18, -4, 10, -7, 3, 3, 1, 2,
            1, -3, 2, 3, 0, 1, 1, -7, -16, -1, -7, -5, -6, -9, -9, -4, -12, -4, -12, -7, -22, -9, -14, -14, -7, -10,
            -15, -9, -12, -11, -18, -14, -14, -14, -5, -20, -1, -18, -5, -19, -5, -20, -13, -17},
            {3, -19, 0, -25, 1, -22, 0, -21, 0, -24, 0, -24, 13, -14, 12, -20, 11, -18, 12, -19, 15, -20, 10, -18, 20,
            -9, 19, -14, 16, -10, 20, -9, 19, -11, 17, -15, 14, -1, 11, -5, 15, -9, 13, -1, 18, -4, 10, -7, 3, 3, 1, 2,
            1, -3, 2, 3, 0, 1, 1, -7, -16, -1, -7, -5, -6, -9, -9, -4, -12, -4, -12, -7, -22, -9, -14, -14, -7, -10,
            -15, -9, -12, -11, -18, -14, -14, -14, -5, -20, -1, -18, -5, -19, -5, -20, -13, -17}};
    public static byte[][] f_3 = {{-13, 17, -10, 15, -11, 17, -10, 13, -10, 16, -10, 15, -9, 16, -9, 15, -14, 17, -12,
            12, -15, 15, -9, 15, -12, 15, -13, 15, -15, 16, -16, 14, -14, 20, -13, 15, -10, 16, -9, 18, -16, 17, -13,
            17, -15, 18, -10, 15, -12, 14, -10, 17, -10, 15, -11, 13, -9, 15, -10, 15, -10, 16, -17, 17, -15, 17, -15,
            17, -16, 17, -9, 15, -9, 15, -14, 15, -16, 15, -11, 15, -16, 20, -10, 15, -10, 16, -18, 14, -16, 17, -14,
            12, -15, 15, -10, 15},
            {-13, 17, -10, 15, -11, 17, -10, 13, -11, 16, -10, 15, -10, 16, -10, 15, -14, 17, -13, 12, -15, 15, -10, 15,
            -13, 15, -11, 15, -15, 16, -14, 14, -14, 20, -11, 15, -10, 16, -10, 18, -16, 17, -14, 14, -14, 18, -10, 15,
            -12, 14, -10, 17, -10, 15, -11, 13, -9, 15, -10, 15, -10, 16, -17, 18, -15, 17, -13, 16, -17, 17, -10, 14,
            -8, 15, -14, 15, -16, 16, -11, 14, -17, 21, -10, 15, -10, 16, -18, 15, -16, 17, -15, 12, -15, 15, -9, 14}};
    public static byte[] c_11 = {39, 40, 42, 43, 44, 45};
    public static byte[][] g_5 = {{56, 44, 23, 46, 29, 52, 14, 3, 62, 52, 29, 1, 36, 36},
            {55, 33, 14, 48, 29, 52, 12, 2, 63, 44, 28, 5, 34, 36},
            {56, 41, 12, 36, 29, 52, 12, 2, 61, 49, 29, 6, 36, 34},
            {58, 43, 17, 42, 29, 52, 17, 4, 66, 52, 34, 3, 39, 32},
            {55, 36, 9, 43, 29, 52, 12, 3, 63, 46, 27, 4, 40, 33},
            {56, 29, 12, 42, 29, 52, 13, 2, 63, 40, 20, 3, 40, 32}};
    public static Random a_24 = new Random();
    private static int[] f_4;
    public static int q = 0;
    public static int r = 0;
    public static byte[] d_8;
    public static byte f_5 = 0;
    public static int s_3 = 0;
    public static Image b_12;
    public static int t = -51;
    public static int u = 0;
    public static int v = 0;
    public static int w = 641;
    public static int x = 0;
    public static int y = 0;
    public static int z = 641;
    public static int A = 0;
    public static int B = 0;
    public static int C = 0;
    public static int D = 0;
    public static int E = 0;
    public static int F = 0;
    public static int G = 0;
    public static int H = 0;
    public static int I = 0;
    public static int J = 0;
    public static byte[] e_6;
    private static int ao = 0;
    private static int ap = 0;
    private static int aq = 0;
    private static int ar = 0;
    public static String e_7;
    public static int K = 0;
    public static int L = 0;
    private static int as = -1;
    private static int at = -1;
    public static byte g_6 = 0;
    public static byte h_2 = 0;
    public static int M = 0;
    public static int N = 0;
    public static int O = 0;
    public static int P = 0;
    public static Image c_12;
    public static int[] d_9 = null;
    public static int Q = 0;
    public static byte[] f_6 = null;
    public static int R = 0;
    public static String[] a_25;
    public static int S;
    public static int T;
    public static boolean h_3 = false;
    public static String f_7;
    public static String[] b_13 = {""};
    public static int U = 0;
    public static int V = 0;
    public static boolean i_2 = false;
    public static int W = 0;
    /**
     * In zero-based rows, rows 1 to 6 repeat b_3, rows 7 to 12 repeat c_2 and rows 13 to 18 repeat
     * d_2 in their first two columns, with that table's row index in the last column. A change to
     * one of those tables needs the same change here.
     */
    public static int[][] b_14 = {{107, 40, 33, 0}, {160, 166, 30, 0}, {161, 167, 30, 1}, {162, 168, 30, 2},
            {163, 169, 30, 3}, {164, 170, 30, 4}, {165, 171, 30, 5}, {136, 142, 5, 0}, {137, 143, 5, 1},
            {138, 144, 5, 2}, {139, 145, 5, 3}, {140, 146, 5, 4}, {141, 147, 5, 5}, {87, 93, 3, 0}, {88, 94, 3, 1},
            {89, 95, 3, 2}, {90, 96, 3, 3}, {91, 97, 3, 4}, {92, 98, 3, 5}, {172, 46, 37, 0}};
    public static boolean j_2 = false;
    public static Class a_26;
    public static TownsmenRacing a_27;
    public static boolean k_2 = false;
    public static boolean l_2 = true;
    public static boolean m_2 = false;
    public static byte i_3 = -1;
    public static byte j_3 = -1;
    public static byte k_3 = -1;
    public static byte l_3 = -1;
    public static byte m_3 = -1;
    private static boolean t_2 = false;
    public static Image d_10 = null;
    public static int X;
    public static byte n_2 = 0;
    public static byte[] g_7;
    public static byte[][] h_4;
    public static byte o_2 = 0;
    public static int[][] c_13 = {{1, 3, 2, 2, 30532, 4980593}, {18, 20, 23, 0, 11970149, 16763786},
            {19, 21, 24, 0, 42239, 9109502}};
    public static byte[] h_5 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static D a_28;
    public static D[] a_29;
    public static boolean n_3 = false;
    public static boolean o_3 = false;
    public static int Y = 0;
    public static int Z;
    public static int aa;
    public static byte p_2;
    public static byte q_2;
    public static byte r_2;
    public static int ab;
    public static boolean p_3 = false;
    public static boolean q_3 = false;
    public static byte s_4;
    public static byte[][] i_4 = new byte[4][2];
    public static int[][] d_11 = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
    public static byte[] i_5 = {1, 1, 1, 0, 0, 0};
    public static byte[] j_4 = {0, 0, 0, 0, 0, 0};
    public static byte[] k_4 = {4, 4, 3, 5, 5, 6};
    /**
     * This array is sized from k_4, so k_4 must stay declared above it, since static fields
     * initialize in text order. The same holds for n_4 and p_4.
     */
    public static byte[] l_4 = new byte[k_4.length];
    public static boolean r_3 = false;
    public static byte[] m_4 = {3, 2, 7, 8, 2, 2};
    public static byte[] n_4 = new byte[m_4.length];
    public static byte[] o_4 = {2, 8, 7, 8, 3, 7};
    public static byte[] p_4 = new byte[o_4.length];
    public static byte t_3 = 0;
    public static byte u_2 = -1;
    public static byte[] q_4 = {3, 2, 1, 0};
    public static byte[] r_4 = {0, 0, 0, 1, 0, 0, 1, 2, 1};
    public static Font a_30;
    public static int ac = 260;
    public static int ad = 380;
    public static int ae = 160;
    public static int af = 320;
    /**
     * This is the midpoint of ac and ad: 260 + (380 - 260) / 2 = 320. It is computed once at class
     * load, so later changes to ac or ad leave it unchanged.
     */
    public static int ag = ac + (ad - ac) / 2;
    /**
     * This is the midpoint of ae and af: 160 + (320 - 160) / 2 = 240. It is also fixed at class
     * load.
     */
    public static int ah = ae + (af - ae) / 2;
    public static int ai = 0;
    private boolean u_3;

    // Tells whether the byte record store with this index exists.
    private static boolean b(int index) {
        RecordStore rs = null;
        try {
            // Opening without create throws when the store is missing, which is the false case. A
            // store that did open is closed again, so each open is matched by a close.
            rs = RecordStore.openRecordStore("ByteStorage" + index, false);
        } catch (Exception e) {
            return false;
        }
        if (rs != null) try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return true;
    }

    // Deletes the byte record store with this index, if it exists.
    private static void p(int index) {
        if (!b(index)) {
            return;
        }
        try {
            RecordStore rs = RecordStore.openRecordStore("ByteStorage" + index, false);
            if (rs.getNumRecords() == 1) {
                rs.deleteRecord(1);
            }
            // This close must come before deleteRecordStore, which fails on a store that is still
            // open.
            rs.closeRecordStore();
            RecordStore.deleteRecordStore("ByteStorage" + index);
        } catch (Exception e) {
        }
    }

    // Reads the first record of the byte store; a single zero byte when it cannot be read.
    private static byte[] b_2(int index) {
        RecordStore rs = null;
        byte[] _r;
        try {
            rs = RecordStore.openRecordStore("ByteStorage" + index, false);
            // A missing store or a missing record 1 yields the same single zero byte as a stored
            // {0}, so callers cannot tell the two apart.
            _r = rs.getRecord(1);
        } catch (Exception e) {
            _r = new byte[1];
            _r[0] = 0;
        }
        // The store is also closed when it opened but reading record 1 failed.
        if (rs != null) try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return _r;
    }

    // Writes the data as the first record of the byte store; a store that was
    // just created but could not take the data is deleted again.
    private static void a(byte[] data, int index) {
        // rs stays null when the open itself fails, so nothing is closed or deleted then.
        RecordStore rs = null;
        boolean delNew = false;
        try {
            rs = RecordStore.openRecordStore("ByteStorage" + index, true);
            if (rs.getNumRecords() < 1) {
                // A new store has no record 1 yet, so one byte is added first to create that id
                // for setRecord. An empty array makes this call throw, and the new store is then
                // kept with no records.
                rs.addRecord(data, 0, 1);
                delNew = true;
            }
            // The data is written only when twice its length is still free; for example, 100 bytes
            // need 200 free. Otherwise an existing store keeps its old record, and a new store
            // keeps its one-byte placeholder, which delNew then removes.
            if (rs.getSizeAvailable() >= (data.length * 2)) {
                rs.setRecord(1, data, 0, data.length);
                delNew = false;
            }
        } catch (Exception e) {
            if (e.getMessage() != null
                    && e.getMessage().compareTo("javax/microeditions/rms/RecordStoreNotFoundException") == 0) {
            }
        }
        // The store is closed before p runs, because a record store that is still open cannot be
        // deleted.
        if (rs != null) try {
            rs.closeRecordStore();
            if (delNew) {
                p(index);
            }
        } catch (Exception e) {
        }
    }

    // Reads count flags from the boolean store; a zero byte means true, and all
    // flags are true when the store cannot be read.
    private static boolean[] a(int index, int count) {
        // Flags start false. A negative count throws before the try and reaches the caller, and a
        // count of zero gives an empty array.
        boolean[] result = new boolean[count];
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("BooleanStorage" + index, false);
            byte[] _r = rs.getRecord(1);
            for (int i = 0; i < count; i++) {
                // Any non-zero byte leaves the flag false. A record shorter than count throws
                // here, and the catch then sets every flag true, including the ones already read.
                if (_r[i] == 0) {
                    result[i] = true;
                }
            }
        } catch (Exception e) {
            for (int i = 0; i < count; i++) {
                result[i] = true;
            }
            int index2 = 0;
            index2++;
        }
        if (rs != null) try {
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return result;
    }
}
